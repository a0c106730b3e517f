/*
 * Fetches either info items or shop items through one protocol action and shows them two to a row
 * in a list. The constructor builds an InfoListAction or a ShopListAction according to the item
 * type, and every later call goes to that action. loadData submits the action through
 * ProtocolManager. On success the listener fills the list and saves the result to FileCache; on
 * error it falls back to the result last saved under the same key. getView builds each row from
 * the items at indices position*2 and position*2+1. setListView ties pull-to-refresh and the
 * footer click to a page reset or a next-page load, and request parameters set through
 * addJsonParam, setType, setTypeId or setKeyword go out with the next submit.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.adapter.ArrayListAdapter;
import com.jaldevex.leqingshenghuo.newview.es.SearchActivity_13.SizeCallback;
import com.jaldevex.leqingshenghuo.protocol.action.InfoListAction;
import com.jaldevex.leqingshenghuo.protocol.action.ShopListAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction.ACTION_TYPE;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction.ActionListener;
import com.jaldevex.leqingshenghuo.protocol.result.InfoItem;
import com.jaldevex.leqingshenghuo.protocol.result.InfoItemsResult;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItemsResult;
import com.jaldevex.leqingshenghuo.utils.FileCache;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.ImageLoader.Imager;
import com.jaldevex.leqingshenghuo.utils.Log;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.widget.HeadlineScrollView;
import com.jaldevex.leqingshenghuo.widget.PullRefenceList;

public class ShopListAdatper_13  extends ArrayListAdapter {
	
	/**
	 * Picks both the action that is built and the row layout that getView uses; it is set only in
	 * the constructors.
	 */
	private ITEM_TYPE type;
	/**
	 * INFO_TYPE and INFO_HEADLINE_TYPE share the info path and SHOP_TYPE and SHOP_HEADLINE_TYPE
	 * share the shop path; the headline variants differ only in cache keys and, for info, in
	 * resizing the list.
	 */
	public enum ITEM_TYPE  {
		INFO_TYPE,  INFO_HEADLINE_TYPE, SHOP_HEADLINE_TYPE, SHOP_TYPE
	}
	
	private  boolean isShowdistance = false;
	/**
	 * Set only by the constructor that takes it; after each info load, success or error, it is
	 * scrolled to (0,20) when present.
	 */
	private  HeadlineScrollView headlineScroll;


	

	/**
	 * Builds only one of mInfoAction and mShopAction, so the other stays null for the adapter's
	 * lifetime, and starts the chosen action at its first page.
	 */
	public ShopListAdatper_13(ITEM_TYPE type, Context context) {
		super(context);
		
		this.type = type;
		if(type == ITEM_TYPE.INFO_TYPE ||type == ITEM_TYPE.INFO_HEADLINE_TYPE  ){
			mInfoAction = new InfoListAction(ACTION_TYPE.ACTION_COMMON, "getmessinfo");
			mInfoAction.moveToFristPage();
		}  else if(type == ITEM_TYPE.SHOP_TYPE  || type ==  ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction = new ShopListAction(ACTION_TYPE.ACTION_COMMON, "shopinfo");
			mShopAction.moveToFristPage();
		}
	}


	/**
	 * Same setup as the two-argument constructor, and also keeps the scroll view that info loads
	 * scroll after finishing.
	 */
	public ShopListAdatper_13(ITEM_TYPE type, Context context,HeadlineScrollView headlineScroll) {
		super(context);
		this.type = type;
		this.headlineScroll=headlineScroll;
		if(type == ITEM_TYPE.INFO_TYPE ||type == ITEM_TYPE.INFO_HEADLINE_TYPE  ){
			mInfoAction = new InfoListAction(ACTION_TYPE.ACTION_COMMON, "getmessinfo");
			mInfoAction.moveToFristPage();
		}  else if(type == ITEM_TYPE.SHOP_TYPE  || type ==  ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction = new ShopListAction(ACTION_TYPE.ACTION_COMMON, "shopinfo");
			mShopAction.moveToFristPage();
		}
		
		
	}

	/**
	 * Here actionName names the protocol action in place of the fixed names the other constructors use. In
	 * the shop branch the action is not moved to its first page.
	 */
	public ShopListAdatper_13(ITEM_TYPE type, Context context,String actionName) {
		super(context);
		
		this.type = type;
		if(type == ITEM_TYPE.INFO_TYPE ||type == ITEM_TYPE.INFO_HEADLINE_TYPE  ){
			mInfoAction = new InfoListAction(ACTION_TYPE.ACTION_COMMON, actionName);
			mInfoAction.moveToFristPage();
		}  else if(type == ITEM_TYPE.SHOP_TYPE  || type ==  ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction = new ShopListAction(ACTION_TYPE.ACTION_COMMON, actionName);
		}
	}
	// Each row shows two items side by side
	@Override
	public int getCount() {
		// Rounds up so an odd last item still gets a row, e.g. 5 items give 5/2 + 5%2 = 2 + 1 = 3
		// rows, the third holding only index 4; a null list gives 0 rows.
		return mList == null ? 0 : (mList.size()/2+mList.size()%2);
	}

	/**
	 * When set, it is attached to the whole row view in getView, in addition to the per-slot
	 * listeners that open detail screens.
	 */
	private OnClickListener mOnClickListener;
	/**
	 * These row view fields are reassigned on every infoView call, so they only ever refer to the
	 * views of the row built last.
	 */
	private TextView tv1;
	private TextView tv2;
	private LinearLayout ll1;
	private LinearLayout ll2;
	private ImageView image1;
	private ImageView image2;
	private TextView content1;
	private TextView content2;
	private boolean theme4Home;
	/**
	 * Forwards to whichever action the type selected; the parameter goes with the next submit, and
	 * for info types an "mtype" parameter also names the cache key.
	 */
	public void addJsonParam(String name,  Object object){
		if(type == ITEM_TYPE.INFO_TYPE ||type == ITEM_TYPE.INFO_HEADLINE_TYPE  ){
			mInfoAction.addJsonParam(name, object);
		}
		else if(type == ITEM_TYPE.SHOP_TYPE  || type ==  ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction.addJsonParam(name, object);
		}
	}
	
	
	/**
	 * Receives the item count of each loaded or cached result page, not the total held in the
	 * list.
	 */
	private SizeCallback mSizeCallback;

	public void setmSizeCallback(SizeCallback mSizeCallback) {
		this.mSizeCallback = mSizeCallback;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both row builders inflate a new view on every call, so the passed convertView is never
		// reused.
		if(type == ITEM_TYPE.INFO_TYPE ||type == ITEM_TYPE.INFO_HEADLINE_TYPE  ){
			convertView = infoView(position, convertView);
		}  else if(type == ITEM_TYPE.SHOP_TYPE  || type ==  ITEM_TYPE.SHOP_HEADLINE_TYPE){
			convertView = shopView(position, convertView);
		}
		if(mOnClickListener != null)
			convertView.setOnClickListener(mOnClickListener);
		return convertView;
	}

	/**
	 * Replaces the whole list rather than appending to it.
	 */
	public void loadData(){
		loadData(false);
	}
	

	/**
	 * With addItems the page is appended and the per-type cache is left alone; otherwise the list
	 * is replaced and, when isSaveInfo is set, saved under "info_" plus the mtype parameter. A
	 * null result or null list only ends the refresh with null.
	 */
	private void setInfoCacheData(InfoItemsResult result, boolean addItems, boolean isSaveInfo){
	    if (result != null && result.list != null) {
			if(addItems){
				addItems(result.list);
			}
			else
			{
				setList(result.list);
				if (isSaveInfo)
					FileCache.getInstance().put("info_"+mInfoAction.getJsonParam("mtype"), result, true);
			}
			// The headline cache is written on both append and replace, and the height uses only
			// this page's size, times the item count rather than the row count.
			if(ITEM_TYPE.INFO_HEADLINE_TYPE == type){
				if (isSaveInfo)
					FileCache.getInstance().put("headline_info", result, true);
				// Size the list to fit every headline row
				int width=((WindowManager) mContext.getSystemService(
        				Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
				// Worked example for a 720-pixel display: (720-18)/4 = 175 with integer division,
				// then 175*60/80 = 131, plus 10 gives 141 pixels, so 3 items make the list 423
				// pixels high.
				width=(width-18)/4*60/80;
				width=width+10;
				mListView.getLayoutParams().height = width * result.list.size();
        		mListView.requestLayout();
			}
			// Ends the refresh with this page's items before reporting the page size to the
			// callback.
			refenceComplete(result.list);
			if(mSizeCallback != null)
				mSizeCallback.backSize( result.list.size());
	    } else
        	refenceComplete(null);
	}
	
	/**
	 * Unlike the info path, a null result does nothing here and refenceComplete is not called.
	 * Shop headlines are cached under a fixed key, while other shop types are cached under "shop_"
	 * plus the "type" parameter.
	 */
	private void setShopCacheData(ShopItemsResult result, boolean addItems, boolean isSaveInfo)
	{
		if(result != null){
			if(addItems){
				addItems(result.list);
			}
			else
			{
				setList(result.list);
				if (isSaveInfo)
				{
					if(type == ITEM_TYPE.SHOP_HEADLINE_TYPE)
						FileCache.getInstance().put("shop_" + "HEADLINE", result, true);
					else
						FileCache.getInstance().put("shop_"+mShopAction.getJsonParam("type"), result, true);
				}
			}
			refenceComplete(result.list);
			if(mSizeCallback != null)
				mSizeCallback.backSize( result.list.size());
		}
	}
	
	
	
	/**
	 * Shows progress, installs a fresh listener that captures this call's addItems, and submits
	 * the action. Errors reapply cached data with isSaveInfo false, so a fallback never rewrites
	 * the cache.
	 */
	public void loadData(final boolean  addItems){
 		 
		showProgress();
		if(type == ITEM_TYPE.INFO_TYPE ||type == ITEM_TYPE.INFO_HEADLINE_TYPE  ){
			
			mInfoAction.setActionListener(new ActionListener<InfoItemsResult>() {

				@Override
				public void onError(int resultCode) {
		    		Log.w("InfoListAction", "resultCode"+resultCode);
		    		// Uses the same key that setInfoCacheData writes on success, so the last good
		    		// page for this mtype is shown again.
		    		setInfoCacheData((InfoItemsResult)FileCache.getInstance().get("info_" + mInfoAction.getJsonParam("mtype")), addItems, false);
		    		// Runs after the cache fallback, so the refresh is always ended, even when the
		    		// cache held nothing.
		    		refenceComplete(null);
		    		if(headlineScroll!=null){
	                	headlineScroll.smoothScrollTo(0,20);
	                }
				}

				@Override
				public void onSucceed(InfoItemsResult info) {	
					setInfoCacheData(info, addItems, true);
					if(headlineScroll!=null){
	                	headlineScroll.smoothScrollTo(0,20);
	                }
				}
			});
			
			ProtocolManager.getProtocolManager().submitAction(mInfoAction);
		}
		else if(type == ITEM_TYPE.SHOP_TYPE  || type ==  ITEM_TYPE.SHOP_HEADLINE_TYPE){
			
			mShopAction.setActionListener(new ActionListener<ShopItemsResult>(){
				@Override
				public void onError(int resultCode) {
		    		Log.w("ShopItemsResult", "resultCode"+resultCode);
		    		if(type == ITEM_TYPE.SHOP_HEADLINE_TYPE)
		    			setShopCacheData((ShopItemsResult)FileCache.getInstance().get("shop_" + "HEADLINE"), addItems, false);
		    		else
		    		{
		    			// Any exception raised while reading or applying the cached shop page is
		    			// swallowed, so the error path still reaches refenceComplete.
		    			try { 
			    			setShopCacheData((ShopItemsResult)FileCache.getInstance().get("shop_" + mShopAction.getJsonParam("type")), addItems, false);	
		    			} catch (Exception e) {
		    			}
		    		}
		    		refenceComplete(null);
				}
				@Override
				public void onSucceed(ShopItemsResult shopresult) {
					setShopCacheData(shopresult, addItems, true);
				}
			});
			ProtocolManager.getProtocolManager().submitAction(mShopAction);
		}
	}
	
	
	

	/**
	 * Row position p shows list items 2p and 2p+1. With 5 items, row 2 shows index 4, and since 5
	 * is not less than 5 the second slot repeats index 4 and is hidden.
	 */
	private View infoView(final int position,   View convertView){
		  View info_item=null;
		  final InfoItem item1 = (InfoItem) mList.get(position*2);
		  final InfoItem item2;
		  info_item = inflater.inflate(R.layout.fc_info_list_item, null);

	

		  	ll1 = (LinearLayout) info_item.findViewById(R.id.info_item_ll);
		  	image1 = (ImageView) info_item.findViewById(R.id.info_item_img);
		  	tv1 = (TextView) info_item.findViewById(R.id.info_item_title);
		  	content1 = (TextView) info_item.findViewById(R.id.info_item_content);
		  	
		  	ll2 = (LinearLayout) info_item.findViewById(R.id.info_item_ll2);
		  	image2 = (ImageView) info_item.findViewById(R.id.info_item_img2);
		  	tv2 = (TextView) info_item.findViewById(R.id.info_item_title2);
		  	content2 = (TextView) info_item.findViewById(R.id.info_item_content2);
		  	
		  	// Sizes both image views through Util before any image is set into them.
		  	Util.theme12_info_imgSize(inflater.getContext() ,image1);
		  	Util.theme12_info_imgSize(inflater.getContext() ,image2);
		  	if(position*2+1<mList.size()){
			     item2 = (InfoItem) mList.get(position*2+1);
		  	}else{
		  		item2=(InfoItem) mList.get(position*2);
		  		// INVISIBLE keeps the hidden slot's layout space, so the lone first item keeps its
		  		// usual place in the row.
		  		ll2.setVisibility(View.INVISIBLE);
		  	}
		  	tv1.setText(item1.tilte);
		  	tv2.setText(item2.tilte);
		  	content1.setText(Html.fromHtml(item1.content));
		  	content2.setText(Html.fromHtml(item2.content));
		  	
		  	// Each slot opens InfoDetailsActivity_13 with its own item passed under "info.entry";
		  	// the items are final so the listeners can capture them.
		  	ll1.setOnClickListener(new OnClickListener() {
		  		public void onClick(View v) {
		  			Intent intentDetails = new Intent(inflater.getContext(), InfoDetailsActivity_13.class);
		  			intentDetails.putExtra("info.entry", item1);
		  			inflater.getContext().startActivity(intentDetails);
		  		}
		  	});
		  	ll2.setOnClickListener(new OnClickListener() {
		  		public void onClick(View v) {
		  			Intent intentDetails = new Intent(inflater.getContext(), InfoDetailsActivity_13.class);
		  			intentDetails.putExtra("info.entry", item2);
		  			inflater.getContext().startActivity(intentDetails);
		  		}
		  	});
		  	
		  	// Media types "0" and "1" load iconURL and "2" loads the video image URL. A URL of
		  	// five characters or fewer counts as absent and shows the default image, and any other
		  	// media type leaves the image from the layout.
		  	if (item1.getMediaType().equals("0")) {
		  		if(item1.iconURL != null && item1.iconURL.length() > 5){
		  			ImageLoader.getInstance().DisplayImage(new Imager(item1.iconURL, image1));	
		  		}else {
		  			image1.setImageResource(R.drawable.info_default);
		  		}
		  	}else if (item1.getMediaType().equals("1")) {
		  		if(item1.iconURL != null && item1.iconURL.length() > 5){
		  			ImageLoader.getInstance().DisplayImage(new Imager(item1.iconURL, image1));	
		  		}else {
		  			image1.setImageResource(R.drawable.info_default);
		  		}
		  	}else if (item1.getMediaType().equals("2")) {
		  		if(item1.getVideoImgUrl() != null && item1.getVideoImgUrl().length() > 5){
		  			ImageLoader.getInstance().DisplayImage(new Imager(item1.getVideoImgUrl(), image1));	
		  		}else {
		  			image1.setImageResource(R.drawable.info_default);
		  		}
		  	}
		  	
		  	// Same image choice as for the first slot, applied to the second item; when the second
		  	// slot is hidden it repeats the first item.
		  	if (item2.getMediaType().equals("0")) {
		  		if(item2.iconURL != null && item2.iconURL.length() > 5){
		  			ImageLoader.getInstance().DisplayImage(new Imager(item2.iconURL, image2));	
		  		}else {
		  			image2.setImageResource(R.drawable.info_default);
		  		}
		  	}else if (item2.getMediaType().equals("1")) {
		  		if(item2.iconURL != null && item2.iconURL.length() > 5){
		  			ImageLoader.getInstance().DisplayImage(new Imager(item2.iconURL, image2));	
		  		}else {
		  			image2.setImageResource(R.drawable.info_default);
		  		}
		  	}else if (item2.getMediaType().equals("2")) {
		  		if(item2.getVideoImgUrl() != null && item2.getVideoImgUrl().length() > 5){
		  			ImageLoader.getInstance().DisplayImage(new Imager(item2.getVideoImgUrl(), image2));	
		  		}else {
		  			image2.setImageResource(R.drawable.info_default);
		  		}
		  	}  
		 
		 
		  return info_item;
	}
	
	 
	/**
	 * Only the action that matches type is ever created; all type-switching methods check type
	 * before using one of these two.
	 */
	private  InfoListAction mInfoAction;
	private  ShopListAction mShopAction;

	
	/**
	 * Builds a shop row with the same pairing as infoView: items 2p and 2p+1, with the second slot
	 * repeating the first and set INVISIBLE when the list has an odd count.
	 */
	private View shopView(final int position,   View convertView){
	   View shop_item=null;
	   final ShopItem item1 = (ShopItem) mList.get(position*2);
	   final ShopItem item2;
		     shop_item = inflater.inflate(R.layout.sc_shop_item_13, null);
		 
		     ImageView shopIcon = (ImageView) shop_item.findViewById(R.id.shop_icon);
		     ImageView vipIcon = (ImageView) shop_item.findViewById(R.id.vip_icon);
		     TextView title = (TextView) shop_item.findViewById(R.id.title); 
		     ImageView shopIcon2 = (ImageView) shop_item.findViewById(R.id.shop_icon2);
		     ImageView vipIcon2 = (ImageView) shop_item.findViewById(R.id.vip_icon2);
		     TextView title2 = (TextView) shop_item.findViewById(R.id.title2); 
		     LinearLayout shop_ll=(LinearLayout)shop_item.findViewById(R.id.shop_ll);
		     LinearLayout shop_ll2=(LinearLayout)shop_item.findViewById(R.id.shop_ll2);
		     if(position*2+1<mList.size()){
			     item2 = (ShopItem) mList.get(position*2+1);
		     }else{
		    	 item2=(ShopItem) mList.get(position*2);
		    	 shop_ll2.setVisibility(View.INVISIBLE);
		     }
		     // Sizes both shop icons through Util before loading logos into them.
		     Util.theme13_shop_img_measureSize(inflater.getContext(), shopIcon);
		     Util.theme13_shop_img_measureSize(inflater.getContext(), shopIcon2);
			
		     // Opens ShopDetailsActivity_13 with the item passed under "info.entry", the same
		     // extra key the info rows use.
		     shop_ll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
                            if(item1!=null){
						     Intent intent = new Intent(inflater.getContext(), ShopDetailsActivity_13.class);
						     intent.putExtra("info.entry", item1);
						     inflater.getContext().startActivity(intent);
                            }
					}
				});
		   
		     shop_ll2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(inflater.getContext(), ShopDetailsActivity_13.class);
						intent.putExtra("info.entry", item2);
						inflater.getContext().startActivity(intent);
					}
				});
				// A logo URL longer than five characters is loaded through ImageLoader; otherwise
				// the default image is set and the view redrawn.
				if (item1.logoImageUrl != null && item1.logoImageUrl.length() > 5) {	  
					ImageLoader.getInstance().DisplayImage(new Imager(item1.logoImageUrl, shopIcon));	
				}else {
					shopIcon.setImageResource(R.drawable.ec_image_default);
					shopIcon.invalidate();
				}
				if (item2.logoImageUrl != null && item2.logoImageUrl.length() > 5) {	  
					ImageLoader.getInstance().DisplayImage(new Imager(item2.logoImageUrl, shopIcon2));	
				}else {
					shopIcon2.setImageResource(R.drawable.ec_image_default);
					shopIcon2.invalidate();
				}
				// Levels 2, 3 and 4 get silver, golden and diamond badges, and any other level
				// leaves the badge background from the layout.
				if(item1.level==2){
				 	vipIcon.setBackgroundResource(R.drawable.ec_shop_silver);
				}else if(item1.level==3){
				 	vipIcon.setBackgroundResource(R.drawable.ec_shop_golden);
				}else if(item1.level==4){
				 	vipIcon.setBackgroundResource(R.drawable.ec_shop_diamond);
				}
				if(item2.level==2){
				 	vipIcon2.setBackgroundResource(R.drawable.ec_shop_silver);
				}else if(item2.level==3){
				 	vipIcon2.setBackgroundResource(R.drawable.ec_shop_golden);
				}else if(item2.level==4){
				 	vipIcon2.setBackgroundResource(R.drawable.ec_shop_diamond);
				}
				 
				// Both titles are set even when the second slot is hidden.
				title.setText(item1.shopName);
				title2.setText(item2.shopName);
	
	  
	  return shop_item;
}
	@Override
	public void moveToFristPage() {
		if(type == ITEM_TYPE.INFO_TYPE ||type == ITEM_TYPE.INFO_HEADLINE_TYPE  ){
			mInfoAction.moveToFristPage();
		}  else if(type == ITEM_TYPE.SHOP_TYPE  || type ==  ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction.moveToFristPage();
		}
	}
	
	@Override
	public void moveToNextPage() {
		if(type == ITEM_TYPE.INFO_TYPE ||type == ITEM_TYPE.INFO_HEADLINE_TYPE  ){
			mInfoAction.moveToNextPage();
		}  else if(type == ITEM_TYPE.SHOP_TYPE  || type ==  ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction.moveToNextPage();
		}
	}

	/**
	 * Binds this adapter to the list. For a PullRefenceList, a pull clears the items, returns to
	 * page one, hides the footer and reloads by replacing the list; a footer click advances the
	 * page and appends the new page.
	 */
	@Override
	public void setListView(ListView view) {
		super.setListView(view);
		mListView.setAdapter(this);
		if(mListView instanceof PullRefenceList){
			PullRefenceList list = (PullRefenceList)mListView;
			list.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
				
				@Override
				public void onRefresh() {
					removeAll();
					moveToFristPage();
					((PullRefenceList) mListView).hiddenFoot();
					loadData();
				}
			});
			list.setFootOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					moveToNextPage();
					loadData(true);
				}

			});
		}
	}

	/**
	 * Forwards only to the shop action.
	 */
	public void setKeyword(String keyword) {
		mShopAction.setKeyword(keyword);
	}


	public OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	public boolean isTheme4Home() {
		return theme4Home;
	}


	public void setIsShowDistance(boolean showDistance) {
		this.isShowdistance = showDistance;
	}

	public void setOnClickListener(OnClickListener onclickListener) {
		this.mOnClickListener = onclickListener;
	}
	 
	 
	public void setTheme4Home(boolean theme4Home) {
		this.theme4Home = theme4Home;
	}

	/**
	 * Sets the "type" JSON parameter on the active action; for SHOP_TYPE that same parameter names
	 * the cache key used on save and on error fallback.
	 */
	public void setType(int type) {
	
		if(this.type == ITEM_TYPE.INFO_TYPE ||this.type == ITEM_TYPE.INFO_HEADLINE_TYPE  ){
			mInfoAction.addJsonParam("type",type);
			
		}  else if(this.type == ITEM_TYPE.SHOP_TYPE  || this.type ==  ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction.addJsonParam("type",type);
		}
			
	}
	
	/**
	 * Forwards the id to the active action's setTypeId, which is separate from the "type" JSON
	 * parameter set by setType.
	 */
	public void setTypeId(int type) {
		
		if(this.type == ITEM_TYPE.INFO_TYPE ||this.type == ITEM_TYPE.INFO_HEADLINE_TYPE  ){
			mInfoAction.setTypeId(type);
			
		}  else if(this.type == ITEM_TYPE.SHOP_TYPE  || this.type ==  ITEM_TYPE.SHOP_HEADLINE_TYPE){
			mShopAction.setTypeId(type);
		}
			
	}

}
