/*
 * The share text and picture URL are read from the intent once, in onCreate, and shown as a
 * preview. A tap then sends the same title and text either to QQWeiboActivity, together with the
 * picture URL, or to the system chooser as a plain-text ACTION_SEND.
 */
package com.jaldevex.leqingshenghuo.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.view.ecommerce.QQWeiboActivity;

/** 分享: shows the title, text and picture handed in and passes them to 腾讯微博 or the system's share. */
public class DetailShareActivity extends Activity implements OnClickListener {

	private String title;
	private String content;
	private String image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_share);
		title = getIntent().getStringExtra("intent.title.s");
		content = getIntent().getStringExtra("intent.content.s");
		image = getIntent().getStringExtra("intent.image.s");
		// Some callers pass the picture under "videoImgUrl", so that key is read only when
		// "intent.image.s" is absent.
		if (image == null) {
			image = getIntent().getStringExtra("videoImgUrl");
		}
		((TextView) findViewById(R.id.ec_title)).setText("分享");
		// The header's person button is hidden. Only the back button and the two share buttons get
		// this activity as their click listener.
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		((TextView) findViewById(R.id.share_title)).setText(title);
		((TextView) findViewById(R.id.share_content)).setText(content);
		ImageLoader.getInstance().DisplayImage(
				new ImageLoader.Imager(image, (ImageView) findViewById(R.id.share_img)));
		findViewById(R.id.ec_back).setOnClickListener(this);
		findViewById(R.id.share_qqweibo).setOnClickListener(this);
		findViewById(R.id.share_more).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ec_back:
			finish();
			break;
		case R.id.share_qqweibo:
			Intent intent = new Intent(this, QQWeiboActivity.class);
			// Both share paths send the title and text joined by a line break; for example,
			// "Title" and "Body" are sent as "Title\nBody".
			intent.putExtra("shareStr", title + "\n" + content);
			intent.putExtra("imgUrl", image);
			startActivity(intent);
			break;
		case R.id.share_more:
			// ACTION_SEND gets only the subject and the text, so the picture does not go along on
			// this path.
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			send.putExtra(Intent.EXTRA_SUBJECT, title);
			send.putExtra(Intent.EXTRA_TEXT, title + "\n" + content);
			startActivity(Intent.createChooser(send, "分享到"));
			break;
		}
	}
}
