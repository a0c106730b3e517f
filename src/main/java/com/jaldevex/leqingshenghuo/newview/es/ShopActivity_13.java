/*
 * Shows the shop section: a title and a horizontal row of category tabs taken from the cached home
 * result, plus a list of shops for the selected category. init builds the screen on create and
 * again whenever a main_shop broadcast arrives. Checking a tab uploads a view count for that
 * category, reloads the list and scrolls the row so the tab sits near the left edge. Intent extras
 * can preselect a category through "levels" and open a shop's detail screen through "detailId". If
 * no home result is cached yet, init leaves the screen unbuilt until the next broadcast.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.protocol.action.ShopListAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.view.ecommerce.HomeItem;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ShopActivity_13 extends Activity{
	private static String TAG = "ShopActivity_13";
	private ArrayList<HomeItem.MenuItem> items = new ArrayList<HomeItem.MenuItem>();
	private	 Context context = this;
	private ShopListAction mShopAction;
	private	ImageView mImageView;
	private TextView tv_title;
	private ImageButton ec_back, ec_person;
	private LinearLayout classify_ll;
	private RadioGroup mRadioGroup;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * Left edge of the last checked tab, used as the scroll target.
	 */
	private	float mCurrentCheckedRadioLeft;
	  
	/**
	 * Registered in onCreate and removed in onDestroy. Each main_shop broadcast rebuilds the
	 * title, tabs and list from the current home result.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {   
		@Override  
		public void onReceive(Context context, Intent intent) {   //重写onReceive方法  
			if("main_shop".equals(intent.getAction())){
				init();
			}
		}  
	};  
	
	private void init(){
		HomeResult homeResult = WiseSiteApplication.getContext().getHomeResult();
		if (homeResult != null) {
			tv_title = (TextView) findViewById(R.id.ec_title);
			tv_title.setText(homeResult.getShop().getTitle());
			
			ec_back = (ImageButton) findViewById(R.id.ec_back);
			ec_back.setVisibility(View.GONE);
			ec_person = (ImageButton) findViewById(R.id.ec_person);
			ec_person.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
			});
			
			// A null or empty menu list leaves the tabs and the list unbuilt.
			items = homeResult.getShop().getMenus();
			if(items != null && !items.isEmpty()){	
				
				ArrayList<Integer> levels = getIntent().getIntegerArrayListExtra("levels");
				int detailId = getIntent().getIntExtra("detailId", 0);
				String finish = getIntent().getStringExtra("finish");
				// With "levels", only the first level selects the tab and its list (a level with no
				// tab gets its list under the first tab), and tabs are built only when no "finish"
				// extra was given.
				if(levels != null && !levels.isEmpty()) {
		        	int levelId = levels.get(0);
		        	int index = homeResult.getShop().findIndexById(levelId);
		        	if(finish == null){ 
		        		// Example: levels [12] with no tab whose id is 12 gives index -1. The
		        		// first tab is checked, which loads its list, and then updateListView(12)
		        		// runs.
		        		shopClassifyItem(items, Math.max(index, 0));
		        		if (index < 0) updateListView(levelId);
		        	}
		        	
		        	// The detail screen opens whenever levels is given and detailId is nonzero,
		        	// whether or not tabs were built.
		        	if(detailId != 0){
						Intent intent = new Intent(this, ShopDetailsActivity_13.class);
						intent.putExtra("intent.id", detailId);
		        		// With this finish value the activity finishes before the detail screen
		        		// starts, so it is not left in the back stack behind it.
		        		if(finish != null && finish.equals("aaa")){
		        			finish();
		        		}
		        		startActivity(intent);
		        	}
		        	
		        }
		        else {
		        	// With no levels, the first tab is selected and the list is loaded for its id.
		        	shopClassifyItem(items, 0);
		        	updateListView(items.get(0).getId());
		        }
			}
		}
	}
	

	/** 分类项 */
	private void shopClassifyItem(ArrayList<HomeItem.MenuItem> itemlists, int checked) {
		// checked must be a valid tab index, because the tab at that position is clicked at the
		// end.
		mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
		classify_ll = (LinearLayout)findViewById(R.id.classify_ll);
		// A rebuild replaces the row of tabs an earlier call added.
		classify_ll.removeAllViews();
		mRadioGroup = new RadioGroup(this);
		mRadioGroup.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.MATCH_PARENT));
		mRadioGroup.setOrientation(LinearLayout.HORIZONTAL);
		classify_ll.addView(mRadioGroup);
		// Each listener captures its own item and button, so a check knows which category it
		// stands for.
		for (int i = 0; i < itemlists.size(); i++) {
			final HomeItem.MenuItem item = itemlists.get(i);
			final RadioButton radioButton = new RadioButton(this);
			radioButton.setTextColor(getResources().getColor(R.color.sc_classify_txt_color));
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setBackgroundResource(R.drawable.sc_classify_item_select); 
			radioButton.setText(item.getTitle());
			radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 17));
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setPadding(25, 20, 25, 23);
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						radioButton.setTextColor(getResources().getColor(R.color.sc_title_color)); 
						uploadCount(item.getParentId(), item.getId(), item.getTitle());
						updateListView(item.getId());
						// The scroll target is the tab's left edge minus the rdo2 dimension. For
						// example, a tab at 400px with rdo2 of 30px scrolls the row to 370.
						mCurrentCheckedRadioLeft = buttonView.getLeft();
						mHorizontalScrollView.smoothScrollTo((int) mCurrentCheckedRadioLeft - (int) getResources().getDimension(R.dimen.rdo2), 0);
					} else {
						radioButton.setTextColor(getResources().getColor(R.color.sc_classify_txt_color)); 
					}
				}
			});
			mRadioGroup.addView(radioButton);
		}
		// Clicking the tab at index checked checks it, which fires its listener: the count is
		// uploaded and its list is loaded.
		mRadioGroup.getChildAt(checked).performClick();
	}
	
	private void updateListView(int id) {
		ListView mListView = (ListView)findViewById(R.id.shop_listview);
		if(null != mListView) {
			// A new adapter is made on each call, bound to the same list view and given the
			// category id.
			ShopListAdatper_13 mShopAdapter = new ShopListAdatper_13(ShopListAdatper_13.ITEM_TYPE.SHOP_TYPE,  this);
			mShopAdapter.setListView(mListView);
			mShopAdapter.setTypeId(id);
			mShopAdapter.loadData();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_shop_13);
		WiseSiteApplication.getContext().addActivity(this);
		
		init();
		
		IntentFilter filter = new IntentFilter("main_shop");
		this.registerReceiver(mBroadcastReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; that case is only logged.
		try {
			this.unregisterReceiver(mBroadcastReceiver);
		}catch (IllegalArgumentException e) {
			Log.e(TAG+"onDestroy()", "[IllegalArgumentException]"+e.getMessage());
		}
	}

	/**
	 * One action object is reused for every count, and its parsed result is the integer under
	 * "flag".
	 */
	private SoapAction<Integer> mCountAction = new SoapAction<Integer>(
			SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {

		@Override
		public Integer parseJson(String jsonData) throws Exception {
			JSONObject json = new JSONObject(jsonData);
			return json.getInt("flag");
		}
	};

	/**
	 * Adds the category fields, a phone type of 1, an empty address and area, and the local time
	 * as yyyy-MM-dd HH:mm:ss, then submits the shared action through ProtocolManager.
	 */
	public void uploadCount(String parent, int id, String title) {
		mCountAction.addJsonParam("ParentId", parent);
		mCountAction.addJsonParam("TitleId", id);
		mCountAction.addJsonParam("TitleName", title);
		mCountAction.addJsonParam("PhoneType", 1);
		mCountAction.addJsonParam("IpAddress", "");
		mCountAction.addJsonParam("areaname", "");
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");			
		mCountAction.addJsonParam("createdate", formatter.format(new Date()));
		ProtocolManager.getProtocolManager().submitAction(mCountAction);
	}
}
