/*
 * Shows the news section: a scrolling row of tabs built from the news menus of the shared
 * HomeResult, above a list whose content follows the checked tab. init drops the first menu of
 * type 1 and then, unless the "finish" extra is set, checks the tab that matches the "levels"
 * extra or else the first tab. Checking a tab reports the choice through the flowcount action and
 * reloads the list for that tab's id. The "detailId" extra can also open the detail screen at
 * once. init runs in onCreate and again on each "main_info" broadcast, and each run builds the
 * tabs anew.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.protocol.result.InfoItem;
import com.jaldevex.leqingshenghuo.view.ecommerce.HomeItem;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

/**
 * 资讯Activity
 */
public class InfoActivity_13 extends Activity{
	private TextView tv_title;
	private ImageButton ec_back;
	private ImageButton ec_person;
	private LinearLayout classify_ll;
	private RadioGroup mRadioGroup;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Left edge, in pixels, of the tab checked most recently; used to scroll that tab into view.
	 */
	private float mCurrentCheckedRadioLeft;
	private ArrayList<HomeItem.MenuItem> items = new ArrayList<HomeItem.MenuItem>();
	private ArrayList<InfoItem> infoitems = new ArrayList<InfoItem>();
	
	/**
	 * Reruns init on a "main_info" broadcast; abortBroadcast then keeps an ordered broadcast from
	 * reaching receivers of lower priority.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if("main_info".equals(intent.getAction())){
				init();
			}
			
               abortBroadcast();
		}
   };
   /**
    * The same action object serves every count report; only the integer "flag" is read from the
    * server's reply.
    */
   private SoapAction<Integer> mCountAction =new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {
		@Override
		public Integer parseJson(String jsonStr) throws Exception {
			JSONObject json = new JSONObject(jsonStr);
			return json.getInt("flag");
		}
	};

	private  void infoClassifyItem(final ArrayList<HomeItem.MenuItem> items, int checked) {
		
		mHorizontalScrollView= (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		classify_ll= (LinearLayout) findViewById(R.id.classify_ll);
		// Every call builds a new RadioGroup in place of the row an earlier call added.
		classify_ll.removeAllViews();
		mRadioGroup = new RadioGroup(this);
        RadioGroup.LayoutParams layoutparams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT);
    	mRadioGroup.setLayoutParams(layoutparams);
    	mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);  
    	classify_ll.addView(mRadioGroup);
    	for(int i=0;i<items.size();i++){
    		
    		final HomeItem.MenuItem item = items.get(i); 
    		
    		final RadioButton radioButton = new RadioButton(this);  
    		
    		radioButton.setTextColor(getResources().getColor(R.color.sc_classify_txt_color));
    		radioButton.setButtonDrawable(android.R.color.transparent);//不显示系统RaioButton自带的图片
    		radioButton.setBackgroundResource(R.drawable.sc_classify_item_select);
    		radioButton.setText(item.getTitle());
    		radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT,17));

    		radioButton.setGravity(Gravity.CENTER);
    		radioButton.setPadding(25, 20, 25, 23);
    		radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					// On check: change the text color, report the tab, reload the list for its id,
					// then scroll so the tab's left edge sits rdo2 from the left; e.g. a tab at
					// 300 px with an rdo2 of 40 px scrolls to 260 px, and smoothScrollTo clamps
					// results below zero.
					if (isChecked) {
						radioButton.setTextColor(getResources().getColor(
								R.color.sc_title_color));
						uploadCount(item.getParentId(),item.getId(),item.getTitle());
						updateListView(item.getId());
						mCurrentCheckedRadioLeft = buttonView.getLeft();// 获取当前被选中的RadioButton距离左侧的距离  
						mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
					} else {
						radioButton.setTextColor(getResources().getColor(
								R.color.sc_classify_txt_color));
					}

				}
			});
    		
    		mRadioGroup.addView(radioButton);//将RaioButton添加到RadioGroup当中  
    	}
    	// Clicking the tab at index checked checks it and fires the listener above. items must
    	// not be empty.
    	mRadioGroup.getChildAt(checked).performClick();
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.ec_title);
		ec_back = (ImageButton) findViewById(R.id.ec_back);
		ec_back.setVisibility(View.GONE);
		ec_person = (ImageButton) findViewById(R.id.ec_person);
		ec_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
			}
		});
		HomeResult result = WiseSiteApplication.getContext().getHomeResult();
		if(result!=null){
			tv_title.setText(result.getNews().getTitle());
			items = result.getNews().getMenus();
			if(items!=null && !items.isEmpty()){
				// Only the first type-1 menu is removed; the break right after remove stops the
				// for-each loop from reading the changed list, which would throw
				// ConcurrentModificationException.
				for (HomeItem.MenuItem item : items) {
					if(item.getType() == 1){
						items.remove(item);
						break;
					}
				}
				ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
				int detailId = getIntent().getIntExtra("detailId", 0);
				String finish = getIntent().getStringExtra("finish");
				if (levels!=null && !levels.isEmpty()) {
					// Only the first entry of levels is used; its position among the news menus
					// picks the tab, and a negative index means no tab matches it.
					Integer childId = levels.get(0);
					int index = result.getNews().findIndexById(childId);
					// The "finish" extra being absent means the tabs are built here, the child's
					// tab checked; a child with no tab gets its list under the first tab. When it
					// is present, no tabs or list are set up, and only the detail screen may open.
					if(finish==null && !items.isEmpty()){
						infoClassifyItem(items, Math.max(index, 0));
						if (index < 0) updateListView(childId);
					}
					// A nonzero detailId opens the detail screen; when finish equals the literal
					// checked below, this activity finishes first, so Back skips it.
					if (detailId!=0) {
						Intent intent = new Intent(InfoActivity_13.this, InfoDetailsActivity_13.class);
						intent.putExtra("intent.id", detailId);
						if (finish!=null&&finish.equals("aaa")) {
							finish();
						}
						startActivity(intent);
					}
				}else if(!items.isEmpty()){
					// Removing the type-1 item may empty the list: then no tabs are built.
					infoClassifyItem(items, 0);
					updateListView(items.get(0).getId());
				}
				
			}
				
		}
		
	}

	/**
	 * Each call builds a new adapter for the info list, sets its type id and starts loading; a
	 * layout with no info_list leaves this a no-op.
	 */
	private void updateListView(int typeId) {
		ListView infolist = (ListView) findViewById(R.id.info_list);
		if (infolist != null) {
			InfolistAdapter_13 adapter = new InfolistAdapter_13(InfolistAdapter_13.ITEM_TYPE.INFO_TYPE,
					this);
			adapter.setListView(infolist);
			adapter.setTypeId(typeId);
			adapter.loadData();
		}
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view has to be set before init, which looks up its views; the receiver
		// registered here is unregistered in onDestroy, so it lasts exactly as long as the
		// activity.
		setContentView(R.layout.sc_activity_info_13);
		init();
		IntentFilter filter = new IntentFilter("main_info");
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	/**
	 * Fills the shared action with the tab's parent id, id and title, a phone type of 1, blank
	 * address and area fields and the current local time in the format below, then submits it
	 * through the protocol manager.
	 */
	public void uploadCount(String parentId,int id,String title){
		mCountAction.addJsonParam("ParentId", parentId);
		mCountAction.addJsonParam("TitleId", id);
		mCountAction.addJsonParam("TitleName",title);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress","");
		mCountAction.addJsonParam("areaname", "");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		mCountAction.addJsonParam("createdate", df.format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
}
