/*
 * Shows a share screen that posts edited text, plus an optional cached image, to Tencent Weibo.
 * onCreate reads the "imgUrl" and "shareStr" extras and trims the text so that text, separator and
 * Constants.SHARE_URL fit in 140 characters. A live counter shows the remaining characters, or in
 * red the overflow. Send posts on a worker thread through QQWeiboUtil.sendQQWeibo. Only a return
 * of 0 posts MESSAGE to mHandler, which toasts success and closes the screen; other results give
 * no feedback.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.utils.Constants;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.QQWeiboUtil;

import java.io.File;

public class QQWeiboActivity extends Activity {

	/**
	 * 微博编辑框 分享按钮
	 */
	private Button mSend;
	/**
	 * 输入内容
	 */
	private EditText et_content;

	/**
	 * 剩余字数提示
	 */
	private TextView mTextNum;
	/**分享内容后附带的下载地址**/
	private TextView tv_urldownload;
	public static final int WEIBO_MAX_LENGTH = 140;
	private String imgUrl="";
	private String shareContent;
	/**
	 * The what code for the success message; arg1 carries the string resource to toast.
	 */
	private final int MESSAGE = 100;
	private String clientUrl ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qq_weibo_content);
		findViews();// 获得控件
		// initData must run before initViews, because setImg reads imgUrl; setViewEvent runs last
		// and reads shareContent.
		initData();// 获得数据
		initViews();// 初始化控件
		setViewEvent();
	}

	// get 传递过来的数据
	private void initData() {
		Intent intent = getIntent();
		imgUrl=intent.getStringExtra("imgUrl");
		shareContent = intent.getStringExtra("shareStr");
	}

	private void findViews() {
		mSend = (Button) findViewById(R.id.send_btn);
		et_content = (EditText) findViewById(R.id.content);
		mTextNum = (TextView) findViewById(R.id.tv_text_limit);
		tv_urldownload = (TextView) findViewById(R.id.tv_urldownload);
		
		ImageButton back = (ImageButton) findViewById(R.id.ec_back);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initViews() {
		// 隐藏收藏，分享，评论icon
		findViewById(R.id.title_share).setVisibility(View.GONE);
		findViewById(R.id.title_comment).setVisibility(View.GONE);
		findViewById(R.id.title_share).setVisibility(View.GONE);
		findViewById(R.id.title_collect).setVisibility(View.GONE);
		// 设置标题
		TextView title = (TextView) findViewById(R.id.ec_title);
		title.setText("分享到腾讯微博");
		// 设置地址下载
		TextView u =(TextView)findViewById(R.id.tv_urldownload);
		u.setText(clientUrl);
		setImg();
	}

	// 发送微博数据
	private void sendBlog() {
		// The text is read on the UI thread before the worker starts.
		final String content = et_content.getText().toString();
		new Thread(new Runnable() {
			@Override
			public void run() {

				System.out.println(imgUrl);
				// A separator and Constants.SHARE_URL are appended to the text.
				if (QQWeiboUtil.sendQQWeibo(QQWeiboActivity.this, content
						+ "\n 客户端查看:"+Constants.SHARE_URL, imgUrl) == 0) {
					// 分享成功 提示
					Message msg = Message.obtain();
					msg.what = MESSAGE;
					msg.arg1 = R.string.share_success;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void setImg(){
		// A null or empty imgUrl leaves the ImageView as laid out. Otherwise the file is looked up
		// in the ImageLoader cache, and the view is hidden if that file is not on disk.
		if(imgUrl!=null&&!"".equals(imgUrl)){
			ImageView imv = (ImageView) findViewById(R.id.qq_weibo_imv);
			File imgFile =ImageLoader.getInstance().getImgPath(imgUrl);
    		if(imgFile.exists()){
    			imv.setImageBitmap(BitmapFactory.decodeFile(imgFile.getPath()));
    		}else{
    			imv.setVisibility(View.GONE);
    		}
		}
	}
	
	/**
	 * 设置监听事件
	 */
	private void setViewEvent() {

		// send btn
		mSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendBlog();
			}
		});

		// edittext
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int mBeforeNum = 0;

				mBeforeNum = et_content.getText().toString().length();// 已输入字符

				int remainNum = 0;
				// The 8 reserved characters match the length of the separator that sendBlog
				// inserts. For example, with a 30-character URL and 50 typed characters,
				// 140-50-30-8 leaves 52 (gray). With 110 typed characters, the red counter shows
				// 110+30+8-140=8 over.
				if(mBeforeNum+Constants.SHARE_URL.length()+8<=WEIBO_MAX_LENGTH){
				remainNum = WEIBO_MAX_LENGTH - mBeforeNum-Constants.SHARE_URL.length()-8;
				mTextNum.setTextColor(getResources().getColor(R.color.text_num_gray));
				}
				else{
					remainNum = mBeforeNum+Constants.SHARE_URL.length()+8-WEIBO_MAX_LENGTH;
					mTextNum.setTextColor(Color.RED);
				}
				// 显示剩余字数
				mTextNum.setText(String.valueOf(remainNum));

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		int subIndex;
		// shareStr must be present. For example, 120 characters with a 30-character URL gives
		// 158-140=18 characters cut from the end, leaving 102. setText then fires the watcher,
		// which sets the initial counter.
		if(shareContent.length()+Constants.SHARE_URL.length()+8>WEIBO_MAX_LENGTH){
			subIndex = shareContent.length()+Constants.SHARE_URL.length()+8-WEIBO_MAX_LENGTH;
			shareContent = shareContent.substring(0,shareContent.length()-subIndex);
		}
		et_content.setText(shareContent);
		// This replaces the text that initViews set from clientUrl.
		tv_urldownload.setText(Constants.SHARE_URL);
	}

	// 更新ui
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE:
				// msg.arg1 is a string resource id, so the int overload of makeText is used.
				Toast.makeText(QQWeiboActivity.this, msg.arg1, Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			}
		}
	};



}
