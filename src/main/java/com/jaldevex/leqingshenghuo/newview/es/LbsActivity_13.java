/*
 * Shows a paged list of nearby businesses for a chosen category and city, with a cycling advert
 * strip above it. init starts a Baidu LocationClient, and the first fix sets startPoint, asks the
 * server for the category tabs through LbsAction and requests page 1 through
 * GetLbsProductListTask. Each list response goes through listActionListener to parseProductList,
 * which fills lbsProductListitemList and rebinds the adapter. Requests share cityId, selectLbsId,
 * selectsortId and pageIndex, and the isUpdate and isLoadMore flags decide whether a response
 * replaces the list or is appended to it. A "main_lbs" broadcast or the area picker can change the
 * city later.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.adapter.AdvListAdapter;
import com.jaldevex.leqingshenghuo.object.LBSmappingObject;
import com.jaldevex.leqingshenghuo.protocol.action.LbsAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.Adv;
import com.jaldevex.leqingshenghuo.protocol.result.AdvResult;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.protocol.result.LbsResult;
import com.jaldevex.leqingshenghuo.protocol.task.GetLbsProductListTask;
import com.jaldevex.leqingshenghuo.utils.Constants;
import com.jaldevex.leqingshenghuo.utils.CycledThread;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.NetStateUtil;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.view.ecommerce.LbsAreaActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.LbsItem;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.WebViewActivity;
import com.jaldevex.leqingshenghuo.widget.PullRefenceList;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LbsActivity_13 extends Activity{

	private HomeResult home;
	private BMapManager mapManager;
	private LocationClient mLocationClient;
	/**
	 * Sent as the city with every list request; it is set by init, by each location fix, by the
	 * city-switch prompt and by the area picker result.
	 */
	private String cityId = "";
	/**
	 * Category tabs from the "LbsType" action; addAllItem puts an extra entry with id 0 at the
	 * front before the tabs are built.
	 */
	private ArrayList<LbsItem> items = new ArrayList<LbsItem>();
	private LinearLayout smallAd;
	protected AdvListAdapter mAdvAdapter;
	protected AdvResult adResult;
	/**
	 * Stays null unless initSmallAdv found a HomeResult and a working network; the slide thread
	 * and startAutoSlidAdv read it.
	 */
	private ArrayList<Adv> advs;
	private ArrayList<Integer> levels;
	private RadioGroup mRadioGroup; 

	protected CycledThread mSlidAdvThread;
	private PullRefenceList pullListview;
	/**
	 * Position of the last fix in microdegrees, so 22.543096 degrees is held as 22543096;
	 * getListData divides by 1E6 to get degrees back.
	 */
	private GeoPoint startPoint;
	/**
	 * Id of the checked tab; it is 0 until a tab is checked, and 0 is also the id of the prepended
	 * entry.
	 */
	private int selectLbsId = 0;
	/**
	 * Sent as the order parameter of each list request; nothing in this class assigns it after the
	 * initial 0.
	 */
	private int selectsortId = 0;
	/**
	 * One-based page number of the last list request.
	 */
	private int pageIndex = 1;
	private TextView ec_title;
	private ImageView mImageView;
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout classify_ll;
	private LbsListAdapter_13 listadapter;
	private Context context = this;
	/**
	 * Position of the next advert the slide thread shows; it wraps to 0 after the last advert.
	 */
	protected int index;
	/**
	 * Set just before a pull-to-refresh or a footer load; parseProductList or onError clears it,
	 * so each flag covers one request.
	 */
	private boolean isUpdate = false;
	private boolean isLoadMore = false;
	/**
	 * Makes sure the city-switch prompt is shown only for the first location fix.
	 */
	private boolean isFirstDailog = true;
	private ProgressDialog mProgressDialog;
	
	/**
	 * Backing list handed to each new LbsListAdapter_13; a footer load adds to it, other responses
	 * clear it first.
	 */
	private ArrayList<BussnissItem> lbsProductListitemList = new ArrayList<BussnissItem>();
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			// The receiver reruns init, which stops the previous LocationClient and closes the
			// previous progress dialog before it builds a new client and shows a new dialog.
			if ("main_lbs".equals(i.getAction())) {
				init();
			}
			this.abortBroadcast();
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the application has no map manager yet it is created there, but this field stays
		// null, so onPause and onDestroy skip it.
		mapManager = WiseSiteApplication.getContext().getBMapMan();
		if(mapManager == null){
			WiseSiteApplication.getContext().initMapManager();
		} else {
			if (mapManager.start()) {
				mapManager.start();
			}
		}
		
		// The layout must be set before init, because init and the methods after it look views up
		// with findViewById.
		setContentView(R.layout.sc_activity_lbs_13);
		// init must run before initSmallAdv, which reads the home result that init stores.
		init();
		
		registerReceiver(mBroadcastReceiver, new IntentFilter("main_lbs"));
		initSmallAdv();
		setSelectCityEvent();
	}

	private void init() {
		home = WiseSiteApplication.getContext().getHomeResult();
		// Everything inside this block, including mLocationClient, is set up only when a
		// HomeResult exists. onResume, onPause and onDestroy check mLocationClient for null.
		if(home != null){
			if (mLocationClient != null) mLocationClient.stop();
			if (mProgressDialog != null) mProgressDialog.dismiss();
			// The client is built on the application context, and onDestroy stops it and detaches
			// the listener.
			mLocationClient = new LocationClient(WiseSiteApplication.getContext());
			 mLocationClient.setAK(Constants.MAP_KEY);
	         LocationClientOption option = new LocationClientOption();
	         option.setPriority(2);
	         // Address information makes result.getCity() available in the listener; "bd09ll" sets
	         // the coordinate system of the latitude and longitude it returns.
	         option.setAddrType("all");//返回的定位结果包含地址信息
	         option.setCoorType("bd09ll");
	         option.setScanSpan(500);
	         option.disableCache(true);//禁止启用缓存定位
	         option.setPoiExtraInfo(true);
	         option.setScanSpan(3000);
	         mLocationClient.setLocOption(option);
	         // BDListener receives the fixes; the handler detaches it once a fix carries a city
	         // name.
	         mLocationClient.registerLocationListener(BDListener);
	         if(mLocationClient != null && !mLocationClient.isStarted()){
	        	 mLocationClient.start();
	         }
	        // The handler calls requestLocation on the main thread after start has been called
	        // above.
	        stopReqCityHandler.sendEmptyMessage(LOCATION);
			levels = LBSmappingObject.getInstance().getLevels();
			cityId = getIntent().getStringExtra("cityId");
			// A default city code is used when the intent carries none.
			if(Util.isEmpty(cityId)) cityId = "440300";
			// The dialog is closed when the first list response arrives or when the user accepts
			// the city-switch prompt.
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
			mProgressDialog.setCancelable(true);
			
			findViewById(R.id.ec_personal).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}
	
	private void initSmallAdv() {
		smallAd = (LinearLayout) findViewById(R.id.adv_small);

		mAdvAdapter = new AdvListAdapter(this);  
		View.OnClickListener advClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				try {
					// The tag is the Adv that the slide thread last set as the strip background.
					Adv adv = (Adv) paramView.getTag();
					if (adv != null) {
						if (adv.url != null) {
							Intent intent = new Intent(LbsActivity_13.this,
									WebViewActivity.class);
							intent.putExtra("url", adv.url);
							intent.putExtra("title", adv.title);
							startActivity(intent);
						}
					}
				} catch (Exception e) {
				}
			}
		};
		mAdvAdapter.setAdClick(advClickListener);

		// Adverts are read only when a home result exists and the network is available. Otherwise
		// advs stays null and the advert strip is never shown.
		if(home != null && NetStateUtil.isConnectivityAvailable(this)) advs = home
				.getLbs().getAdvs();

		// An empty list is treated the same as null: the adapter gets nothing and the strip stays
		// hidden.
		if (advs != null && advs.size() != 0) {
			mAdvAdapter.setList(advs);
		}
		
		if (advs != null && advs.size() != 0 && smallAd != null) {
			smallAd.setVisibility(View.VISIBLE);
			// startAutoSlidAdv reads advs.size(), so it may only run once advs is known to be
			// non-null.
			startAutoSlidAdv();
			smallAd.setOnClickListener(advClickListener);
		}
	}
	
	/**
	 * Builds one radio button per category inside a fresh RadioGroup. Checking a button stores its
	 * id in selectLbsId, resets pageIndex to 1, loads that page and scrolls the strip so the
	 * button's left edge sits offset by the rdo2 dimension. mList must not be empty, because the
	 * first child is clicked at the end.
	 */
	private void lbsClassifyItem(ArrayList<LbsItem> mList) {
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		classify_ll = (LinearLayout) findViewById(R.id.classify_ll);
		mRadioGroup = new RadioGroup(this);
		mRadioGroup.setLayoutParams(new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		// A rebuilt row of tabs replaces the previous one.
		classify_ll.removeAllViews();
		classify_ll.addView(mRadioGroup);
		for (int i = 0; i < mList.size(); i++) {
			final LbsItem item = mList.get(i);
			final RadioButton radioButton = new RadioButton(this);
			radioButton.setTextColor(getResources().getColor(R.color.sc_classify_txt_color));
			radioButton.setButtonDrawable(android.R.color.transparent);
			radioButton.setBackgroundResource(R.drawable.sc_classify_item_select);
			radioButton.setText(item.getName());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 17);
			radioButton.setLayoutParams(params);
			radioButton.setGravity(Gravity.CENTER);
			radioButton.setPadding(25, 20, 25, 23);
			radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0,
						boolean isChecked) {
					if (isChecked) {
						radioButton.setTextColor(getResources().getColor(R.color.sc_title_color));
						selectLbsId = item.getId();
						pageIndex = 1;
						getListData(selectLbsId, selectsortId, 1);
						// getLeft is measured inside the RadioGroup, which fills the scroll view,
						// so it can be used as the scroll position directly.
						mCurrentCheckedRadioLeft = arg0.getLeft();
						mHorizontalScrollView.smoothScrollTo(
								(int) mCurrentCheckedRadioLeft -  (int)  getResources().getDimension(R.dimen.rdo2), 0);
					} else {
						radioButton.setTextColor(getResources().getColor(R.color.sc_classify_txt_color));
					}
				}
			});
			mRadioGroup.addView(radioButton);
		}
		// Clicking the first button, the prepended entry with id 0, checks it and so loads page 1
		// through its listener.
		mRadioGroup.getChildAt(0).performClick();
	}
	
	private float mCurrentCheckedRadioLeft;
	
  /**
   * Listener for location fixes; it loads the tabs and the list and offers to switch to the city
   * that was found.
   */
  BDLocationListener BDListener = new BDLocationListener() {
        @Override
        public void onReceivePoi(BDLocation arg0) {
        }
		@Override
		public void onReceiveLocation(final BDLocation result) {
			
			// Degrees are scaled by 1E6 and cut to int; a longitude of 113.93 becomes 113930000.
			startPoint = new GeoPoint((int) (result.getLatitude() * 1E6),
					(int) (result.getLongitude() * 1E6));
			cityId = "0";
			
			// The tab request goes out for every fix that arrives while this listener is still
			// registered.
			setListEvent();
			
			final String cityName = result.getCity();
			((TextView) findViewById(R.id.lbs_city)).setText("全国");
			
			if(cityName != null && !cityName.equals("")){
				// A fix that carries a city name detaches the listener through the handler, so
				// later fixes no longer reload tabs or list.
				stopReqCityHandler.sendEmptyMessage(GETCITY_RESULT);
			}
			
			// This is the first call where startPoint is set, so it is the first call to
			// getListData that sends a request.
			getListData(selectLbsId, selectsortId, pageIndex);
			
			if(isFirstDailog) {
			new AlertDialog.Builder(context).setTitle("提示").setMessage("是否要切换到当前城市？")
			.setPositiveButton("切换", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// The default code stays in place when getIdByCity finds no matching city or
					// returns early.
					cityId = "440300";
					mProgressDialog.setCancelable(true);
					final String cityName = result.getCity();
					getIdByCity(cityName);
					((TextView) findViewById(R.id.lbs_city)).setText(cityName);
					
					if(cityName != null && !cityName.equals("")){
						stopReqCityHandler.sendEmptyMessage(GETCITY_RESULT);
					}
					
					// Reloads with the current tab and page, now filtered by the city chosen in
					// the prompt.
					getListData(selectLbsId, selectsortId, pageIndex);
					
					if(mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				}

			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
			isFirstDailog = false;
			}
		}
		
		// Reads the bundled pcd XML with a pull parser and, at each "city" start tag, compares the
		// first two characters of its name attribute with those of mCity. The first match sets
		// cityId and ends the loop, so with "Shenzhen" in mCity an earlier "Shanghai" entry would
		// not match, but any entry whose name starts with "Sh" would. Parse errors are printed,
		// and the parser is closed in every case.
		private void getIdByCity(String mCity) {
			// The city is matched by its first two characters
			if (mCity == null || mCity.length() < 2) {
				return;
			}
     	   XmlResourceParser parserProvince = LbsActivity_13.this.getResources().getXml(R.xml.pcd);
     	   
			try {
				int eventType = parserProvince.getEventType();
				
				while (eventType != XmlPullParser.END_DOCUMENT) {  
	      	        if(eventType == XmlPullParser.START_TAG && parserProvince.getName().equals("city")) {
	      	        	String name = parserProvince.getAttributeValue(null, "name");
	      	        	if(mCity.substring(0, 2).equals(name.substring(0, 2))) {
	      	        	cityId = parserProvince.getAttributeValue(null, "id");
	      	        	break;
	      	        	}
	      	        }
	      	       eventType = parserProvince.next();
	      	      }
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				parserProvince.close();
			}
		}
    };
    
    /**
     * Builds a request for one page of ten results filtered by city, category, position and order,
     * and runs it; the response goes to listActionListener.
     */
    private void getListData(int lbsid, int order, int pindex){
    	pullListview = (PullRefenceList) findViewById(R.id.listview);
		
    	GetLbsProductListTask task = new GetLbsProductListTask(LbsActivity_13.this, listActionListener);
		
		task.setCityID(cityId);
		task.setLbsid(String.valueOf(lbsid));
		// startPoint is set only in onReceiveLocation. Before the first fix nothing is requested;
		// the fix then loads the list.
		if (startPoint == null) return;
		// Microdegrees go back to degrees as text: 22543096 / 1E6 gives "22.543096".
		task.setLatitude(String.valueOf(startPoint.getLatitudeE6() / 1E6));
		task.setLongitude(String.valueOf(startPoint.getLongitudeE6() / 1E6));
		task.setOrder(String.valueOf(order));
		task.setPage(String.valueOf(pindex));
		task.setPagesize("10");
		task.execute();
    }

    /**
     * Message codes for stopReqCityHandler; the handler is created with the activity on the main
     * thread, so its messages run there.
     */
    private final int GETCITY_RESULT = 100;
    private final int LOCATION = 101;
    private Handler stopReqCityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETCITY_RESULT:
				// Detaching the listener stops later fixes from reloading the tabs and the list.
				mLocationClient.unRegisterLocationListener(BDListener);
				break;
			case LOCATION:
				//实行定位
				mLocationClient.requestLocation();
				break;
			}
		}
	};

    /**
     * Prepends an entry with id 0 and an empty mark to items and replaces the field with the new
     * list. If building the JSON fails, the list is copied without the extra entry.
     */
    private void addAllItem() {
		ArrayList<LbsItem> mlist = new ArrayList<LbsItem>();
		JSONObject obj = new JSONObject();
		try {
			obj.put("id", "0");
			obj.put("name", "全部");
			obj.put("mark", "");
			mlist.add(new LbsItem(obj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for(int i=0; i<items.size(); i++){
			mlist.add(items.get(i));
		}
		
		
		items = mlist;
		
	}
	/**
	 * Handles one list response. A JSON array is expected; anything else ends in the catch block,
	 * which on page 1 shows an empty list. The flag that was set for the request picks append
	 * (footer load) or replace (refresh, tab change or city change), and it is cleared with the
	 * negation so it covers only this response.
	 */
	private void parseProductList(String json){
		
		try{

			if(mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
			
			// A body that is not a JSON array throws here, before the list is touched.
			JSONArray jsonarr = new JSONArray(json);
			
			if(isLoadMore){
				isLoadMore = !isLoadMore;
				for (int i = 0; i < jsonarr.length(); i++) {
					BussnissItem item = new BussnissItem();
					item.parse(jsonarr.getJSONObject(i));
					lbsProductListitemList.add(item);
				}
			} else if(isUpdate) {
				isUpdate = !isUpdate;
				pullListview.onRefreshComplete();
				lbsProductListitemList.clear();
				for (int i = 0; i < jsonarr.length(); i++) {
					BussnissItem item = new BussnissItem();
					item.parse(jsonarr.getJSONObject(i));
					lbsProductListitemList.add(item);
				}
			} else {
				lbsProductListitemList.clear();
				for (int i = 0; i < jsonarr.length(); i++) {
					BussnissItem item = new BussnissItem();
					item.parse(jsonarr.getJSONObject(i));
					lbsProductListitemList.add(item);
				}
			}
			
			// An empty array hides the footer.
			if (jsonarr.isNull(0)){
				pullListview.hiddenFoot();
			} else {
				pullListview.showFoot();
			}
			
			// A new adapter is bound on every response, and the refresh and footer listeners below
			// are set again each time.
			listadapter = new LbsListAdapter_13(lbsProductListitemList, LbsActivity_13.this);
			pullListview.setAdapter(listadapter);
			
			// A pull-to-refresh reloads page 1 with the current tab and order and replaces the
			// list.
			pullListview.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
				@Override
				public void onRefresh() {
					isUpdate = true;
					pageIndex = 1;
					getListData(selectLbsId, selectsortId, pageIndex);
				}
			});
			
			pullListview.setFootOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isLoadMore = true;
					// pageIndex is only incremented here. A refresh, a tab change and a city
					// change set it back to 1.
					pageIndex++;
					getListData(selectLbsId, selectsortId, pageIndex);
				}
			});
	
		}catch(JSONException e){
			// When the first page fails to parse, the old rows are cleared so the list does not
			// keep results from another filter.
			if(pageIndex == 1){
				lbsProductListitemList.clear();
				listadapter = new LbsListAdapter_13(lbsProductListitemList, LbsActivity_13.this);
				pullListview.setAdapter(listadapter);
				pullListview.hiddenFoot();
			} 
			
			if (isLoadMore) {
				isLoadMore = !isLoadMore;
				pullListview.hiddenFoot();
			} else if(isUpdate) {
				isUpdate = !isUpdate;
				pullListview.onRefreshComplete();
			}
		}
	}
	
	/**
	 * Receives every GetLbsProductListTask response started by getListData.
	 */
	private SoapAction.ActionListener<String> listActionListener= new SoapAction.ActionListener<String>() {

		@Override
		public void onError(int errorCode) {
			// On failure only the pending flag and footer or refresh state are reset; the list
			// keeps its rows, and pageIndex keeps the value it had before the request.
			if (isLoadMore) {
				isLoadMore = !isLoadMore;
				pullListview.hiddenFoot();
			} else if(isUpdate) {
				isUpdate = !isUpdate;
				pullListview.onRefreshComplete();
			}
		}

		@Override
		public void onSucceed(String result) {
			parseProductList(result);

		}

	};
	
	/**
	 * 获取lbs经营品
	 */
	private void setListEvent(){
		// Asks the server for the categories; errors are ignored, so no tabs appear when the
		// request fails.
		LbsAction action = new LbsAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "LbsType");

		action.setActionListener(new SoapAction.ActionListener<LbsResult>() {
			public void onSucceed(LbsResult body) {
				items = body.getItems();
				// Tabs are built only for a non-empty result, which keeps the first-child click in
				// lbsClassifyItem valid.
				if(items != null && !items.isEmpty()){
					addAllItem();
					lbsClassifyItem(items);
				}
			}

			public void onError(int errorCode) {

			}
		});
		
		ProtocolManager.getProtocolManager().submitAction(action);
	}


	private void setSelectCityEvent(){
		findViewById(R.id.select_city).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(LbsActivity_13.this, LbsAreaActivity.class);
				// Request code 1 is the case handled in onActivityResult.
				startActivityForResult(mIntent, 1);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Restarts the client that onPause stopped.
		if(mLocationClient != null && !mLocationClient.isStarted())
		mLocationClient.start();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (mapManager != null) {
			mapManager.destroy();
			mapManager = null;
		}
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		if (mSlidAdvThread != null) {
			// Ends the advert cycle created in startAutoSlidAdv.
			mSlidAdvThread.interrupt();
		}
		
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(BDListener);
			mLocationClient.stop();
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (mapManager != null) {
			mapManager.stop();
		}
		if (mLocationClient != null) mLocationClient.stop();
		super.onPause();
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
        	// If the area picker returns without data, the city and the list stay as they were.
        	if(data == null) {
        		return;
        	}
        	cityId = data.getStringExtra("cityId");
            
        	// An empty city id from the picker falls back to the same default code that init uses.
        	if(TextUtils.isEmpty(cityId)) cityId = "440300";
        	
        	String cityName = data.getStringExtra("cityName");
        	if(!Util.isEmpty(cityName)) {
        		((TextView) findViewById(R.id.lbs_city)).setText(cityName);
        	} 
        	// A city change reloads page 1 of the checked category and order.
        	pageIndex = 1;
        	getListData(selectLbsId, selectsortId, 1);
        	break;
        }
	}
    
	/**
	 * Adds one indicator dot per advert when there is more than one, then starts, once per
	 * activity, a CycledThread that is given 6000 with a task. Each run shows the next advert's
	 * image as the strip background, stores the advert as the strip's tag for the click listener
	 * and highlights its dot.
	 */
	protected void startAutoSlidAdv() {
		final LinearLayout ll = new LinearLayout(context);
		
		if (advs.size() > 1) {
			final LinearLayout.LayoutParams ccLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			ccLP.setMargins(5, 5, 10, 5);

			ll.setLayoutParams(ccLP);
			ll.setGravity(Gravity.RIGHT);
			for (int i = 0; i< advs.size(); i++) {
				ImageView iv = new ImageView(context);
				LinearLayout.LayoutParams IvP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				IvP.setMargins(3, 2, 3, 2);

				iv.setLayoutParams(IvP);
				iv.setBackgroundResource(com.jaldevex.leqingshenghuo.R.drawable.fc_circle_bt3);

				ll.addView(iv);
			}
			smallAd.addView(ll);
		}
		
		if (mSlidAdvThread == null) {
			mSlidAdvThread = new CycledThread(new Runnable() {

				@Override
				public void run() {
					// The bitmap and view changes are posted to the main thread, because the cycle
					// runs on its own thread.
					runOnUiThread(new Runnable() {

						private void setBkg(View v) {
							for (int i = 0; i < ll.getChildCount(); i++) {
								View imageView = ll.getChildAt(i);
								imageView.setBackgroundResource(com.jaldevex.leqingshenghuo.R.drawable.fc_circle_bt3);
							}
							v.setBackgroundResource(com.jaldevex.leqingshenghuo.R.drawable.sc_circle_green);
						}

						@Override
						public void run() {
							try {
								if (advs != null && advs.size() > 0) {
									// Post-increment shows advs[index] and then moves on; with
									// three adverts and index 2, advert 2 and dot 2 are shown and
									// index becomes 3, which wraps to 0 below.
									Adv item = advs.get( index++) ;
									if (item.imageUrl != null) {
										Bitmap srcBitmap = ImageLoader.getInstance().getBitmap(new ImageLoader.Imager(item.imageUrl, null));
										BitmapDrawable d = new BitmapDrawable(srcBitmap);
										smallAd.setBackgroundDrawable(d);
										smallAd.setTag(item);
										if(advs.size() > 1) {
											// index - 1 is the position of the advert just shown,
											// so its dot is the one highlighted.
											View v = ll.getChildAt( index - 1);
											setBkg(v);
										}
									}
									if (index >= advs.size()) {
										index = 0;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

				}
			}, 6000);
			mSlidAdvThread.start();
		}
	}

}
