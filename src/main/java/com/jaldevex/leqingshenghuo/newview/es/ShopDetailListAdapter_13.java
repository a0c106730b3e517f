/*
 * Loads a paged list of entries through one BusinessAction request and shows them in a ListView.
 * Buy mode gives one entry a row; sale and favorite modes put two entries side by side with image,
 * title and price, and tapping one opens SupplyDetailsActivity_13. setListView wires
 * pull-to-refresh (clear, first page, load) and the footer (next page, append). loadData picks the
 * action type and submits the action, and the shared listener replaces or appends the list, caches
 * replacing results in FileCache and falls back to that cache on error. Setters such as stype,
 * member id, keyword and shop id write into the same action, so they must come before loadData.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.adapter.ArrayListAdapter;
import com.jaldevex.leqingshenghuo.protocol.action.BusinessAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapItem;
import com.jaldevex.leqingshenghuo.protocol.result.BussinesItemsResult;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.utils.FileCache;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.widget.PullRefenceList;

/******************************************************
 * 商圈--商家详情--供应\求购列表
 *
 ******************************************************/
public class ShopDetailListAdapter_13 extends ArrayListAdapter<SoapItem>
{

	/**
	 * Sale and favorite share the two-column layout; buy uses the one-column layout.
	 */
	public enum BUSINESS_TYPE
	{
		SALE_TYPE,BUY_TYPE,FAVORITE_TYPE
	};

	/**
	 * Chooses the row count and layout, and forms part of the FileCache key.
	 */
	private BUSINESS_TYPE type;
	private BusinessAction mAction;
	private Context context;
	private SearchActivity_13.SizeCallback mSizeCallback;
	/**
	 * Zero means the action type is derived from the business type in loadData; any other value is
	 * passed to the action as is.
	 */
	private int searchType;
	private int hasAlipayAccount = 0;

	/**
	 * Builds the "gqlist" action and attaches the listener, so every response to this action comes
	 * back to this adapter. The JSON "type" is "0" for sale and "1" for buy; favorite gets no
	 * "type" parameter.
	 */
	public ShopDetailListAdapter_13( BUSINESS_TYPE type , Context mcontext)
	{
		super(mcontext);
		this.context = mcontext;
		this.type = type;
		mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
		mAction.setActionListener(mActionListener);
		if(BUSINESS_TYPE.SALE_TYPE == type)
		{
			mAction.addJsonParam("type", "0");
		}
		else if(BUSINESS_TYPE.BUY_TYPE == type)
		{
			mAction.addJsonParam("type", "1");
		}
	}

//    商圈分类的搜索
	public ShopDetailListAdapter_13(BUSINESS_TYPE type, Context mcontext, String actionName) {
		// Same setup for a named action but with no "type" parameter, so the request carries only
		// what the setters add later.
		super(mcontext);
		this.context = mcontext;
		this.type = type;
		mAction = new BusinessAction(SoapAction.ACTION_TYPE.ACTION_COMMON, actionName);
		mAction.setActionListener(mActionListener);
	}

	public BUSINESS_TYPE getType()
	{
		return type;
	}

	@Override
	public int getCount()
	{
		// Buy rows show one entry each. Other rows show two entries side by side, so the row count
		// is the entry count halved and rounded up: 5 entries give 5/2+5%2 = 3 rows, and an empty
		// or null list gives 0.
		if (mList != null && type == BUSINESS_TYPE.BUY_TYPE) return mList.size();
		return (mList == null ? 0 : (mList.size()/2+mList.size()%2));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// In these two modes position is a row index, not a list index; saleView maps it to two
		// entries.
		if(BUSINESS_TYPE.SALE_TYPE == type || BUSINESS_TYPE.FAVORITE_TYPE == type)
		{
			return saleView( position,  convertView);
		}
		else if(BUSINESS_TYPE.BUY_TYPE == type)
		{
			return buyView(position, convertView);
		}
		return convertView;
	}

	/**
	 * The buy layout indexes mList by position directly, one entry a row.
	 */
	private View buyView(int position, View convertView)
	{
		// Only the buy layout reuses convertView, which is safe because every field it shows is
		// set again below.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_buy_item, null);
		}
		BussnissItem purchaseEntry = (BussnissItem) mList.get(position);
		convertView.setTag(purchaseEntry);
		((TextView)convertView.findViewById(R.id.title)).setText(purchaseEntry.title);
		((TextView)convertView.findViewById(R.id.snipping)).setText(purchaseEntry.description);
		return convertView;
	}


	/**
	 * These hold only the views of the row being built, and each saleView call reassigns them.
	 */
	private TextView tv1, tv2;
	private TextView price1, price2;
	private LinearLayout ll1, ll2;
	private LinearLayout sc_lbs_ll, sc_lbs_ll2;

	private View saleView(int position, View convertView)
	{
		final BussnissItem purchaseEntry1;
		final BussnissItem purchaseEntry2;
		// Row p covers list indices 2p and 2p+1; row 2 shows entries 4 and 5.
		purchaseEntry1 = (BussnissItem) mList.get(position * 2);

		// A fresh view is inflated for every row and convertView is ignored, so no row inherits a
		// hidden right cell, a price state or listeners from an earlier row.
		View mView = LayoutInflater.from(context).inflate(R.layout.sc_lbs_list_item, null);

		ll1 = mView.findViewById(R.id.lbs_item_ll);
		image1 = mView.findViewById(R.id.lbs_item_img);
		tv1 = mView.findViewById(R.id.lbs_item_tv);
		price1 = mView.findViewById(R.id.lbs_item_price);
		sc_lbs_ll = mView.findViewById(R.id.sc_lbs_ll);
		ll2 = mView.findViewById(R.id.lbs_item_ll2);
		image2 = mView.findViewById(R.id.lbs_item_img2);
		tv2 = mView.findViewById(R.id.lbs_item_tv2);
		price2 = mView.findViewById(R.id.lbs_item_price2);
		sc_lbs_ll2 = mView.findViewById(R.id.sc_lbs_ll2);


		 hasAlipayAccount = purchaseEntry1.hasAlipayAccount;
		// Prices and both sc_lbs_ll blocks start hidden; the sc_lbs_ll blocks stay hidden for
		// every row.
		price1.setVisibility(View.GONE);
		price2.setVisibility(View.GONE);
		sc_lbs_ll.setVisibility(View.GONE);
		sc_lbs_ll2.setVisibility(View.GONE);

//		计算图片大小
		Util.theme13_lbs_img_measureSize(context, image1);
		Util.theme13_lbs_img_measureSize(context, image2);

		// With 5 entries, row 2 gives 2*2+1 = 5, which is not below 5. So the right cell reuses
		// entry 4 as filler, and INVISIBLE hides it while keeping its space.
		if (position * 2 + 1 < mList.size()) {
//			第二个条目
			purchaseEntry2 = (BussnissItem) mList.get(position * 2 + 1);
		} else {
//			没有第二个条目时隐藏右侧
			purchaseEntry2 = (BussnissItem) mList.get(position * 2);
			ll2.setVisibility(View.INVISIBLE);
		}

		// Each cell shows its price only when its own entry's hasAlipayAccount is nonzero.
		if (purchaseEntry1.hasAlipayAccount != 0) {
			price1.setVisibility(View.VISIBLE);
			price1.setText("￥" + purchaseEntry1.price);
		} else {
			price1.setVisibility(View.INVISIBLE);
		}
		// The filler entry's price is set too, but it stays unseen because the whole right cell is
		// invisible.
		price2.setVisibility(purchaseEntry2.hasAlipayAccount != 0 ? View.VISIBLE : View.INVISIBLE);
		price2.setText("￥" + purchaseEntry2.price);

		tv1.setText(purchaseEntry1.title);
		tv2.setText(purchaseEntry2.title);

		// Each listener captures its own final entry and passes it to the detail screen under
		// "info.entry"; the filler entry's listener sits on the hidden cell.
		ll1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SupplyDetailsActivity_13.class);
				intent.putExtra("info.entry", purchaseEntry1);
				context.startActivity(intent);
			}
		});

		ll2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, SupplyDetailsActivity_13.class);
				intent.putExtra("info.entry", purchaseEntry2);
				context.startActivity(intent);
			}
		});

		// Media types "0" and "1" both load the first icon URL when it is longer than 5
		// characters, and "2" loads the video thumbnail URL. A missing URL shows info_default. Any
		// other media type leaves the image as inflated. Loads pass the mult_ima_height dimension
		// in pixels.
		if (purchaseEntry1.getMediaType().equals("0")) {
			if (purchaseEntry1.iconURL != null
					&& purchaseEntry1.iconURL.length > 0
					&& purchaseEntry1.iconURL[0].length() > 5) {
				if (image1 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(purchaseEntry1.iconURL[0],
									image1, context.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image1.setImageResource(R.drawable.info_default);
				image1.invalidate();
			}
		} else if (purchaseEntry1.getMediaType().equals("1")) {
			if (purchaseEntry1.iconURL != null
					&& purchaseEntry1.iconURL.length > 0
					&& purchaseEntry1.iconURL[0].length() > 5) {
				if (image1 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(purchaseEntry1.iconURL[0],
									image1, context.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image1.setImageResource(R.drawable.info_default);
				image1.invalidate();
			}
		} else if (purchaseEntry1.getMediaType().equals("2")) {
			if (purchaseEntry1.getVideoImgUrl() != null) {
				if (image1 != null) {
					ImageLoader.getInstance()
							.DisplayImage(
									new ImageLoader.Imager(purchaseEntry1.getVideoImgUrl(),
											image1, context.getResources()
													.getDimensionPixelSize(
															R.dimen.mult_ima_height), 0));
				}
			} else {
				image1.setImageResource(R.drawable.info_default);
				image1.invalidate();
			}
		}


		// Same image rules for the right cell, applied to the filler entry as well when there is
		// no second entry.
		if (purchaseEntry2.getMediaType().equals("0")) {
			if (purchaseEntry2.iconURL != null
					&& purchaseEntry2.iconURL.length > 0
					&& purchaseEntry2.iconURL[0].length() > 5) {
				if (image2 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(purchaseEntry2.iconURL[0],
									image2, context.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image2.setImageResource(R.drawable.info_default);
				image2.invalidate();
			}
		} else if (purchaseEntry2.getMediaType().equals("1")) {
			if (purchaseEntry2.iconURL != null
					&& purchaseEntry2.iconURL.length > 0
					&& purchaseEntry2.iconURL[0].length() > 5) {
				if (image2 != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(purchaseEntry2.iconURL[0],
									image2, context.getResources()
											.getDimensionPixelSize(
													R.dimen.mult_ima_height), 0));
				}
			} else {
				image2.setImageResource(R.drawable.info_default);
				image2.invalidate();
			}
		} else if (purchaseEntry2.getMediaType().equals("2")) {
			if (purchaseEntry2.getVideoImgUrl() != null) {
				if (image2 != null) {
					ImageLoader.getInstance()
							.DisplayImage(
									new ImageLoader.Imager(purchaseEntry2.getVideoImgUrl(),
											image2, context.getResources()
													.getDimensionPixelSize(
															R.dimen.mult_ima_height), 0));
				}
			} else {
				image2.setImageResource(R.drawable.info_default);
				image2.invalidate();
			}
		}


		return mView;
	}

	private ImageView image1, image2;

	public void addJsonParam(String param, Object value)
	{
		mAction.addJsonParam(param, value);
	}

	/**
	 * Refresh and footer hooks are added only when the list is a PullRefenceList; a plain ListView
	 * just gets the adapter.
	 */
	@Override
	public void setListView(ListView listView)
	{
		super.setListView(listView);
		listView.setAdapter(this);
		if(mListView instanceof PullRefenceList)
		{
			((PullRefenceList)mListView).setonRefreshListener(new PullRefenceList.OnRefreshListener()
			{

				@Override
				public void onRefresh()
				{
					// Clears the rows and rewinds the page before loading with isAdd false, so the
					// response replaces the list.
					removeAll();
					moveToFristPage();
					loadData();
				}
			});
			((PullRefenceList)mListView).setFootOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Advances the page first, then loads with isAdd true, so the response is
					// appended.
					moveToNextPage();
					loadData(true);
				}
			});
		}
	}

	/**
	 * Set on each load and read by the listener when a response arrives, so it reflects the most
	 * recent loadData call.
	 */
	private boolean isAdd;

	public void loadData()
	{
		loadData(false);
	}

	public void loadData(boolean isAdd)
	{
		this.isAdd = isAdd;
		showProgress();
		// With searchType 0, sale sets action type 0 and favorite sets 1. Buy leaves whatever type
		// the action already holds.
		if(searchType == 0)
		{

			if(type == BUSINESS_TYPE.SALE_TYPE){
				mAction.setType(0);
			}
			else if(type == BUSINESS_TYPE.FAVORITE_TYPE)
			{
				mAction.setType(1);
			}
		}
		else
		{
			mAction.setType(searchType);
		}
		ProtocolManager.getProtocolManager().submitAction(mAction);
	}

	private SoapAction.ActionListener<BussinesItemsResult> mActionListener = new SoapAction.ActionListener<BussinesItemsResult>()
	{

		@Override
		public void onSucceed(BussinesItemsResult result)
		{
			// A null result sets nothing and reports no completion.
			if(result != null)
			{
				if(isAdd)
				{
					addItems(result.list);
				}
				else
				{
					setList(result.list);
					// Only replacing loads are cached, keyed by the business type name, an
					// underscore and the action's "stype" parameter, so each mode and stype keeps
					// its own first page.
					FileCache.getInstance().put(type+"_"+mAction.getJsonParam("stype"), result, true);
				}
				setCacheData(result);
			}
		}

		@Override
		public void onError(int errorCode)
		{
			// When the request fails, the last cached result for this type and stype is shown in
			// its place; a failed next page adds nothing, as the cache holds only the first page.
			// Either way the load is reported complete.
			Object object = FileCache.getInstance().get(type+"_"+mAction.getJsonParam("stype"));
			if(object != null && !isAdd)
			{
				BussinesItemsResult result = (BussinesItemsResult) object;
				setList(result.list);
				setCacheData(result);
			}
			refenceComplete(null);
		}
	};

	/**
	 * Completion is reported with the received list, and its size goes to the size callback.
	 */
	private void setCacheData(BussinesItemsResult result)
	{
		refenceComplete(result.list);
		if (mSizeCallback != null)
			mSizeCallback.backSize(result.list.size());
	}

	@Override
	public void moveToFristPage()
	{
		mAction.moveToFristPage();
	}

	@Override
	public void moveToNextPage()
	{
		mAction.moveToNextPage();
	}

	/**
	 * Changes both the request and the cache key used on success and on error.
	 */
	public void setStype(int stype)
	{
		mAction.setStype(stype);
	}

	public void setMemberID(int memberID)
	{
		mAction.setMemberID(memberID);
	}

	/**
	 * Only the mode and the shown entries change. The action's JSON "type" parameter stays as set
	 * in the constructor, and nothing reloads until loadData is called.
	 */
	public void setType(BUSINESS_TYPE type)
	{
		this.type = type;
		mList.clear();
		removeAll();
	}

	public void setKeyword(String keyword)
	{
		mAction.setKeyword(keyword);
	}

	public void setmSizeCallback(SearchActivity_13.SizeCallback mSizeCallback)
	{
		this.mSizeCallback = mSizeCallback;
	}

	public void setSearchType(int searchType)
	{
		this.searchType = searchType;
	}

	/**
	 * Added as a JSON parameter of the shared action, so it applies to every later load.
	 */
	public void setShopId(int shopId)
	{
		addJsonParam("ShopId", shopId);
	}

}
