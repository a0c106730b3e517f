/*
 * Feeds a ListView from one of two paged remote lists, info entries or shops, chosen by the
 * ITEM_TYPE given to a constructor. Each constructor builds only the action for that type, and
 * most public methods branch on type to reach it, so the other action stays null. loadData submits
 * the action through ProtocolManager. Its listener hands the reply to setInfoCacheData or
 * setShopCacheData, which fill mList, store a first page in FileCache and, on error, read it back.
 * getView then builds rows: one shop per row, or an info header row followed by rows of two
 * entries, while setListView wires pull-to-refresh and the footer to paging.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.adapter.ArrayListAdapter;
import com.jaldevex.leqingshenghuo.protocol.action.InfoListAction;
import com.jaldevex.leqingshenghuo.protocol.action.ShopListAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.InfoItem;
import com.jaldevex.leqingshenghuo.protocol.result.InfoItemsResult;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItemsResult;
import com.jaldevex.leqingshenghuo.utils.FileCache;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.Log;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.widget.HeadlineScrollView;
import com.jaldevex.leqingshenghuo.widget.PullRefenceList;

/*
 * 信息
 */
public class InfolistAdapter_13 extends ArrayListAdapter {
	private InfoListAction mInfoAction;
	private ShopListAction mShopAction;
	private boolean theme4Home;
	/**
	 * Fixed at construction; decides which action exists, how rows are built and which cache keys
	 * are used.
	 */
	private ITEM_TYPE type;
	/**
	 * Set through setOnClickListener; when non-null, getView puts it on each whole row, on top of
	 * the per-item listeners infoView adds.
	 */
	private View.OnClickListener mOnClickListener;
	private boolean isShowdistance=false;
	/**
	 * Optional; only the constructor that takes it sets it, and after each info load, success or
	 * error, it is scrolled to (0, 20).
	 */
	private HeadlineScrollView headlineScroll;
	
	/**
	 * Each *_HEADLINE_TYPE shares its plain variant's action and rows; they differ in cache keys
	 * and, for info, in the list height set after loading.
	 */
	public enum ITEM_TYPE {
		INFO_TYPE, INFO_HEADLINE_TYPE, SHOP_HEADLINE_TYPE, SHOP_TYPE
	}
	
	/**
	 * Uses the fixed service names and starts the action at its first page.
	 */
	public InfolistAdapter_13(ITEM_TYPE type, Context context) {
		super(context);
		this.type = type;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
					"getmessinfo");
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
					"shopinfo");
			mShopAction.moveToFristPage();
		}
	}
	public InfolistAdapter_13(ITEM_TYPE type, Context context,HeadlineScrollView headlineScroll) {
		super(context);
		this.type = type;
		this.headlineScroll=headlineScroll;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
					"getmessinfo");
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,
					"shopinfo");
			mShopAction.moveToFristPage();
		}
	}
	/**
	 * Takes the service name from the caller instead of the fixed names used by the other two
	 * constructors.
	 */
	public InfolistAdapter_13(ITEM_TYPE type, Context context,String actionName) {
		super(context);
		this.type = type;
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction = new InfoListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,actionName);
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON,actionName);
		}
	}

	/**
	 * Views of the most recently inflated info row. infoView fills them in its first switch and
	 * reads them in its second, so each call must go through both switches in that order.
	 */
	private ImageView head_img,image1,image2;
	private TextView head_title,head_content,tv1,tv2,content1,content2;
	private LinearLayout head_ll,ll1,ll2;
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	@Override
	public int getItemViewType(int position) {
		// Applies to shop rows too, so position 0 always has its own view type even though
		// shopView uses a single layout.
		return position == 0 ? TYPE_1 : TYPE_2;
	}
	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	private View infoView(int position, View convertView) {
		// Row 0 shows the first item as a header; later rows show two items each
		InfoItem entity = null;
		// get(0) needs a non-empty list; getCount returns 0 rows when mList is empty, so no row
		// asks for it then.
		entity = (InfoItem) mList.get(0);
		int typeint = getItemViewType(position);
		switch (typeint) {    
		case TYPE_1:
			// A new row is inflated on every call; the convertView passed in is not reused.
			convertView = inflater.inflate(R.layout.sc_info_list_headitem,null);  
			head_ll = (LinearLayout) convertView.findViewById(R.id.info_item_headll);
			head_img = (ImageView) convertView.findViewById(R.id.info_item_headimg);
			head_title = (TextView) convertView.findViewById(R.id.info_item_headtitle);
			head_content = (TextView) convertView.findViewById(R.id.info_item_headcontent);
			// Header and pair images are sized by different Util helpers.
			Util.theme13_infoHeadimg_measureSize(inflater.getContext(), head_img);
			break;
		case TYPE_2:
			convertView = inflater.inflate(R.layout.sc_info_list_item, null);
			ll1 = (LinearLayout) convertView.findViewById(R.id.info_item_ll);
			image1 = (ImageView) convertView.findViewById(R.id.info_item_img);
			tv1 = (TextView) convertView.findViewById(R.id.info_item_title);
			content1 = (TextView) convertView.findViewById(R.id.info_item_content);
			ll2 = (LinearLayout) convertView.findViewById(R.id.info_item_ll2);
			image2 = (ImageView) convertView.findViewById(R.id.info_item_img2);
			tv2 = (TextView) convertView.findViewById(R.id.info_item_title2);
			content2 = (TextView) convertView.findViewById(R.id.info_item_content2);
			 
			Util.theme12_info_imgSize(inflater.getContext(), image1);
			Util.theme12_info_imgSize(inflater.getContext(), image2);
          
			break;
		}
		switch (typeint) {
		case TYPE_1:
			head_title.setText(entity.tilte);
			head_content.setText(entity.date);
			final InfoItem item = entity;
			head_ll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(inflater.getContext(),
							InfoDetailsActivity_13.class);
						intent.putExtra("info.entry", item);
					inflater.getContext().startActivity(intent);
				}
			});
			
      // Media types "0" and "1" load iconURL and "2" loads getVideoImgUrl(). A URL of five
      // characters or fewer counts as absent and shows info_default; any other media type leaves
      // the image as inflated.
      if(entity.getMediaType().equals("0")){
  		if(entity.iconURL != null && entity.iconURL.length() > 5){
  			ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entity.iconURL,head_img));
  		}else{
  			head_img.setImageResource(R.drawable.info_default);
  		}
         }else if(entity.getMediaType().equals("1")){
      	   if(entity.iconURL != null && entity.iconURL.length() > 5){
   				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entity.iconURL,head_img));
   			}else{
   				head_img.setImageResource(R.drawable.info_default);
   			}
         }else if(entity.getMediaType().equals("2")){
      	   if(entity.getVideoImgUrl() != null && entity.getVideoImgUrl().length() > 5){
  				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(entity.getVideoImgUrl(),head_img));
  			}else{
  				head_img.setImageResource(R.drawable.info_default);
  			}
         }
            
			break;
		case TYPE_2:
			InfoItem info1 =null;
			InfoItem info2 = null;
			if(position != -1){
				// Row p shows items 2p-1 and 2p. With 4 items, row 1 shows items 1 and 2; row 2
				// gets item 3, and since 4 is not below the size, info2 repeats item 3 and the
				// right half is made invisible.
				info1 = (InfoItem) mList.get(position * 2 - 1);
			}			
			if(position * 2 < mList.size()){
				info2 = (InfoItem) mList.get(position * 2 );
			}else{
				info2 = (InfoItem) mList.get(position * 2 - 1);
				ll2.setVisibility(View.INVISIBLE);
			}
		
			tv1.setText(info1.tilte);
			tv2.setText(info2.tilte);
			content1.setText(info1.date);
			content2.setText(info2.date);
			// Final copies let each click listener open InfoDetailsActivity_13 with its own entry
			// under "info.entry".
			final InfoItem item1 = info1;
			ll1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(inflater.getContext(),
							InfoDetailsActivity_13.class);
					intent.putExtra("info.entry",item1);
					inflater.getContext().startActivity(intent);
				}
			});
			final InfoItem item2 = info2;
			ll2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(inflater.getContext(),
							InfoDetailsActivity_13.class);
					intent.putExtra("info.entry",item2);
					inflater.getContext().startActivity(intent);
				}
			});		
			// Same media-type choice as the header, once for each half of the row.
			if(info1.getMediaType().equals("0")){
				if(info1.iconURL != null && info1.iconURL.length() > 5){
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(info1.iconURL,
							image1));
				}else{
					image1.setImageResource(R.drawable.info_default);
				}
               }else if(info1.getMediaType().equals("1")){
            	   if(info1.iconURL != null && info1.iconURL.length() > 5){
         				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(info1.iconURL,
         						image1));
         			}else{
         				image1.setImageResource(R.drawable.info_default);
         			}
               }else if(info1.getMediaType().equals("2")){
            	   if(info1.getVideoImgUrl() != null && info1.getVideoImgUrl().length() > 5){
        				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(info1.getVideoImgUrl(),
        						image1));
        			}else{
        				image1.setImageResource(R.drawable.info_default);
        			}
               }
			if(info2.getMediaType().equals("0")){
				if(info2.iconURL != null && info2.iconURL.length() > 5){
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(info2.iconURL,
							image2));
				}else{
					image2.setImageResource(R.drawable.info_default);
				}
              }else if(info2.getMediaType().equals("1")){
           	   if(info2.iconURL != null && info2.iconURL.length() > 5){
        				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(info2.iconURL,
        						image2));
        			}else{
        				image2.setImageResource(R.drawable.info_default);
        			}
              }else if(info2.getMediaType().equals("2")){
           	   if(info2.getVideoImgUrl() != null && info2.getVideoImgUrl().length() > 5){
       				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(info2.getVideoImgUrl(),
       						image2));
       			}else{
       				image2.setImageResource(R.drawable.info_default);
       			}
              }
			
			break;
		}
		return convertView;
	}

	/**
	 * With isAdd the page is appended; otherwise the list is replaced and, when isPutCache, stored
	 * under "info_" plus the action's mtype parameter, the key onError reads back. Calls made from
	 * the cache pass isPutCache false, so cached data is not written again. A null result or list
	 * only ends the refresh.
	 */
	private void setInfoCacheData(InfoItemsResult result, boolean isAdd,
			boolean isPutCache) {
		if (result != null && result.list != null) {
			if (isAdd) {
				addItems(result.list);
			} else {
				setList(result.list);
				if (isPutCache)
					FileCache.getInstance().put(
							"info_" + mInfoAction.getJsonParam("mtype"),
							result, true);
			}
			// The headline list sits inside a scroll view, so its height is set by hand to the
			// items shown × row height.
			if (ITEM_TYPE.INFO_HEADLINE_TYPE == type) {
				if (isPutCache)
					FileCache.getInstance().put("headline_info", result, true);
				WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				int width = windowManager.getDefaultDisplay().getWidth();
				// Row height scales with screen width in integer steps: at 1080 px, (1080-18)/4 =
				// 265, ×60 = 15900, /80 = 198, plus 10 gives 208 px per item.
				int height = (width-18) / 4 * 60 / 80;
				int mheight =  height + 10;
				mListView.getLayoutParams().height = mheight * mList.size();
				mListView.requestLayout();
			}
			
			// The size callback gets the size of this page only, not the total in mList.
			refenceComplete(result.list);
			if (mSizeCallback != null){
				mSizeCallback.backSize(result.list.size());
			}
		} else {
			refenceComplete(null);
		}		
	}

	/**
	 * Mirrors setInfoCacheData for shops. The cache key is shop_HEADLINE for the headline type,
	 * otherwise "shop_" plus the action's type parameter, which setType sets.
	 */
	private void setShopCacheData(ShopItemsResult result, boolean isAdd,
			boolean isPutCache) {
		if (result != null) {
			if (isAdd) {
				addItems(result.list);
			} else {
				setList(result.list);
				if (isPutCache){
					if(type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
						FileCache.getInstance().put("shop_HEADLINE", result, true);
					}else{
						FileCache.getInstance().put("shop_" + mShopAction.getJsonParam("type"), result, true);
					}						
				}	
			}
			refenceComplete(result.list);
			if (mSizeCallback != null){
				mSizeCallback.backSize(result.list.size());
			}
		}
	}
	
	private View shopView(int position, View convertView) {
		LayoutInflater inflater = this.inflater;
		convertView = inflater.inflate(R.layout.fc_shop_list_item,
				null);
		// Position indexes mList directly. The item is stored as the row's tag, so a listener from
		// setOnClickListener can read it from the clicked view.
		ShopItem dianpuItem = (ShopItem) mList.get(position);
		convertView.setTag(dianpuItem);
		ImageView iv = (ImageView) convertView.findViewById(R.id.shop_icon);
		ImageView vip_icon = (ImageView)convertView.findViewById(R.id.vip_icon);
		// Logo URLs of five characters or fewer count as absent and show shop_default.
		if(dianpuItem.logoImageUrl!=null&&dianpuItem.logoImageUrl.length()>5){
			ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager(dianpuItem.logoImageUrl, iv));
		}else{
			iv.setImageResource(R.drawable.shop_default);
			iv.invalidate();
		}
		Util.measureSize(inflater.getContext(), iv);
		
		// Levels 2 to 4 each get a badge background; any other level leaves vip_icon without one.
		if(dianpuItem.level == 2){
			vip_icon.setBackgroundResource(R.drawable.ec_shop_silver);
		}else if(dianpuItem.level == 3){
			vip_icon.setBackgroundResource(R.drawable.ec_shop_golden);
		}else if(dianpuItem.level == 4){
			vip_icon.setBackgroundResource(R.drawable.ec_shop_diamond);
		}
		
		TextView tv = (TextView) convertView.findViewById(R.id.title);
		tv.setText(dianpuItem.shopName);
		TextView phone = (TextView) convertView.findViewById(R.id.phone);
		phone.setText(dianpuItem.phone);
		TextView addr = (TextView) convertView.findViewById(R.id.addr);
		addr.setText(dianpuItem.address);
		
		return convertView;
	}

	/**
	 * Forwards the parameter to whichever action this type built.
	 */
	public void addJsonParam(String p, Object v) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.addJsonParam(p, v);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.addJsonParam(p, v);
		}
	}

	@Override
	public int getCount() {
		// Shops take one row each. For info, empty gives 0 rows; otherwise one header row plus n/2
		// pair rows. For example, 5 items give 3 rows: {0}, {1,2}, {3,4}.
		if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) return mList.size();
		return mList.size()==0? mList.size()/2:mList.size()/2+1;
	}

	public View.OnClickListener getOnClickListener() {
		return mOnClickListener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Dispatches on type; the row-wide listener below is added after the row is built, so it
		// sits on the returned view.
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			convertView = infoView(position, convertView);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			convertView = shopView(position, convertView);
		}
		if (mOnClickListener != null)
			convertView.setOnClickListener(mOnClickListener);
		return convertView;
	}

	public boolean isTheme4Home() {
		return theme4Home;
	}

	public void loadData() {
		loadData(false);
	}

	/**
	 * Each call replaces the action's listener, so the isAdd captured here decides how the reply
	 * is merged. The caller moves the page first: moveToFristPage before isAdd false,
	 * moveToNextPage before isAdd true, as setListView does.
	 */
	public void loadData(final boolean isAdd) {
		showProgress();	
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.setActionListener(new SoapAction.ActionListener<InfoItemsResult>() {
				public void onError(int resultCode) {
					Log.w("InfoListAction", "resultCode" + resultCode);
					// On a network error, falls back to the cached first page under the same key
					// the success path writes; a failed next page adds nothing, as the cache
					// holds only the first page.
					if (!isAdd)
						setInfoCacheData(
								(InfoItemsResult) FileCache.getInstance().get(
										"info_" + mInfoAction.getJsonParam("mtype")),
								isAdd, false);
					// Runs after any cache fallback, so the refresh is ended even when nothing was
					// cached.
					refenceComplete(null);
					if(headlineScroll != null){
						headlineScroll.smoothScrollTo(0, 20);
					}
				}

				public void onSucceed(InfoItemsResult result) {
					setInfoCacheData(result, isAdd, true);
					if(headlineScroll != null){
						headlineScroll.smoothScrollTo(0, 20);
					}
				}
			});
			ProtocolManager.getProtocolManager().submitAction(mInfoAction);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
				public void onError(int resultCode) {
					Log.w("ShopItemsResult", "resultCode" + resultCode);
					// As for info, a failed next page adds nothing.
					if(!isAdd && type == ITEM_TYPE.SHOP_HEADLINE_TYPE){
						setShopCacheData(
								(ShopItemsResult) FileCache.getInstance().get(
										"shop_HEADLINE"), isAdd, false);
					}else if(!isAdd){
						// The cache key depends on the action's type parameter, read when the
						// error arrives.
						try {
							setShopCacheData(
									(ShopItemsResult) FileCache.getInstance().get(
											"shop_" + mShopAction.getJsonParam("type")),
									isAdd, false);
						} catch (Exception e) {
						}
					}
					refenceComplete(null);
				}

				public void onSucceed(ShopItemsResult result) {
					setShopCacheData(result, isAdd, true);
				}
			});
			ProtocolManager.getProtocolManager().submitAction(mShopAction);
		}
	}

	@Override
	public void moveToFristPage() {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.moveToFristPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.moveToFristPage();
		}
	}

	@Override
	public void moveToNextPage() {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.moveToNextPage();
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.moveToNextPage();
		}
	}
	
	/**
	 * Only stores the flag.
	 */
	public void setIsShowDistance(boolean flag){
		isShowdistance = flag;	
	}

	public void setKeyword(String keyword) {
		// Applies only to the shop action.
		mShopAction.setKeyword(keyword);
	}

	@Override
	public void setListView(ListView lv) {
		super.setListView(lv);
		mListView.setAdapter(this);
		if (mListView instanceof PullRefenceList) {
			PullRefenceList pullList = (PullRefenceList) mListView;
			pullList.setonRefreshListener(new PullRefenceList.OnRefreshListener() {
				public void onRefresh() {
					// A pull refresh clears the items, returns to the first page, hides the footer
					// and reloads, replacing the list.
					removeAll();
					moveToFristPage();
					((PullRefenceList) mListView).hiddenFoot();
					loadData();
				}
			});
			pullList.setFootOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The footer fetches the next page and appends it.
					moveToNextPage();
					loadData(true);
				}
			});
		}
	}

	public void setOnClickListener(View.OnClickListener ocl) {
		mOnClickListener = ocl;
	}

	public void setTheme4Home(boolean theme4Home) {
		this.theme4Home = theme4Home;
	}

	/**
	 * Sets the "type" request parameter; for shops the same parameter also forms the cache key.
	 */
	public void setType(int childId) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.addJsonParam("type", childId);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.addJsonParam("type", childId);
		}
	}

	/**
	 * Passes the id to whichever action this type built.
	 */
	public void setTypeId(int typeId) {
		if (type == ITEM_TYPE.INFO_TYPE || type == ITEM_TYPE.INFO_HEADLINE_TYPE) {
			mInfoAction.setTypeId(typeId);
		} else if (type == ITEM_TYPE.SHOP_TYPE || type == ITEM_TYPE.SHOP_HEADLINE_TYPE) {
			mShopAction.setTypeId(typeId);
		}

	}
	/**
	 * Receives the item count of each loaded page after the list is updated.
	 */
	private SearchActivity_13.SizeCallback mSizeCallback;

	public void setmSizeCallback(SearchActivity_13.SizeCallback mSizeCallback) {
		this.mSizeCallback = mSizeCallback;
	}
}
