/*
 * Shows one product: its title, price, phone, description and sales, a swipeable image or
 * video-cover pager with indicator dots, and the shop's name and phone. The item comes from the
 * launching intent or, failing that, from a "gqlist" request by id. A separate "getShopDetail"
 * request fills the shop labels. Adding to the cart or buying first needs a spec chosen in
 * SupplyDetailChooseActivity_13; its answer returns through onActivityResult into ishasChoice,
 * attrjsonObject and fee, which addCart and buyProductNow then read. The hasAlipayAccount flag
 * hides the shop sections and switches the cart and person buttons between shop actions and share
 * or dial.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.adapter.CatalogAdvPagerAdapter;
import com.jaldevex.leqingshenghuo.detail.DetailShareActivity;
import com.jaldevex.leqingshenghuo.detail.NewsYoukuActivity;
import com.jaldevex.leqingshenghuo.protocol.action.AddCartAction;
import com.jaldevex.leqingshenghuo.protocol.action.BusinessAction;
import com.jaldevex.leqingshenghuo.protocol.action.ShopDetailAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction.ACTION_TYPE;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction.ActionListener;
import com.jaldevex.leqingshenghuo.protocol.result.AddCartResult;
import com.jaldevex.leqingshenghuo.protocol.result.BussinesItemsResult;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.protocol.result.ShopDetailResult;
import com.jaldevex.leqingshenghuo.utils.CollectorUtils;
import com.jaldevex.leqingshenghuo.utils.DataCache;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.view.ecommerce.CartActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.CreateOrder;
import com.jaldevex.leqingshenghuo.view.ecommerce.ECDetailCommentActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.MyOrdersActivity;
import com.jaldevex.leqingshenghuo.widget.HeadlineScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.OnScrollListener;

/**
 * The activity is the click listener for every view registered in initViews, so all those taps
 * meet in the single switch in onClick.
 */
public class SupplyDetailsActivity_13 extends Activity implements
		OnClickListener {

	/**
	 * Result code that retrunBack sets so the caller can read the item's updated favourite count.
	 */
	final static public int COLLECT_DO = 1;
	final static public int COMMENT_SUBMIT = 2;
	final static public int COMMENT_COUNT = 3;

	private TextView commentText;
	private LinearLayout commentLab;
	private LinearLayout shareLab;
	private LinearLayout collectLab;
	private LinearLayout btn_shop;
	private View buyBtn;
	private View addCartBtn;

	private ImageView img_collect;

	private ProgressDialog mProgressDialog;

	private HeadlineScrollView headlineScroll;

	/**
	 * Null until it arrives from the intent or the gqlist request, so most click cases check it
	 * before use.
	 */
	private BussnissItem mItem;

	private Button btn_play;

	/**
	 * Image URLs for the pager, rebuilt on each bindData; its size also fixes how many indicator
	 * dots indexYuandian creates.
	 */
	private List<String> list;

	private ViewFlow mViewFlow;
	/**
	 * One dot per entry in list, indexed like the pager pages, so onPageSelected can use the page
	 * index directly.
	 */
	private ImageView[] imageViews;
	private ImageView imageView;
	private ViewGroup viewPoints;
	private ViewPager viewPager;
	private RelativeLayout viewPagerContainer;
	
	private TextView supply_details_content;
	private LinearLayout btn_shopcart; //线上进货单
	private RelativeLayout supply_specification_ll;	//点击规格按钮.弹出选规格框
	/**
	 * onActivityResult matches this value against the result code the chooser returns.
	 */
	private final int CHOOSEATTR_REQUESTCODE =100;	//启动SupplyDetailChooseActivity_13所需要的requestCode
	/**
	 * Decides whether the add-to-cart and buy buttons act at once or open the chooser first; only
	 * the chooser result sets it.
	 */
	private boolean ishasChoice=false;	//是否已选择规格属性
	/**
	 * Sent as goodsattr to AddShopCar, and wrapped in a one-element array for CreateOrder.
	 */
	private JSONObject attrjsonObject; //本页选择规格属性JSON
	
	private TextView supply_details_sales;	//销量

	private Button btn_addnums;
	private Button btn_subnums;
	private EditText et_nums;
	
	/**
	 * Comes back from the chooser as a string and is passed unchanged to CreateOrder; null until a
	 * choice is made.
	 */
	private String fee;
	
	private ImageButton ec_person;
	
	//是否已经设置了支付宝账号
	private int hasAlipayAccount;

	private OnScrollListener mOnScrollListener = new OnScrollListener() {

		@Override
		public void onStartScroll(View disableview) {
		}

		@Override
		public void onScrollFinish(View disableview) {
		}
	};
	
	/**
	 * initViews must run before setViewEvent and bindData, because both use the views it looks up.
	 * The visibility of the shop sections is settled before any data is bound.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_supply_details);
		WiseSiteApplication.getContext().addActivity(this);
		mItem=(BussnissItem) getIntent().getSerializableExtra("info.entry");
		// 0 when no item was passed in. The later fetch sets mItem but not this field, so a
		// fetched item keeps the shop sections hidden.
		hasAlipayAccount = mItem != null ? mItem.hasAlipayAccount : 0;
		initViews();
		setViewEvent();
		// Without an account the sales line, the spec picker and the bottom buy bar are hidden.
		if(hasAlipayAccount==0) {
			findViewById(R.id.supply_sales_ll).setVisibility(View.GONE);
			findViewById(R.id.supply_specification_ll).setVisibility(View.GONE);
			findViewById(R.id.shop_bottom_ll).setVisibility(View.GONE);
		}
		if (mItem != null) {
			bindData(mItem);
		} else {
			// The dialog stays up until the request answers or the 16-second timer in showProgress
			// closes it.
			showProgress();
			// -1 when the extra is missing; it is still sent as the single subject id.
			int id = getIntent().getIntExtra("intent.id", -1);
			int stype = getIntent().getIntExtra("stype", -1);
			// subjectid takes an array, here holding one id, so the first entry of the result is
			// taken as the item.
			JSONArray array = new JSONArray();
			array.put(id);
			BusinessAction action = new BusinessAction(
					ACTION_TYPE.ACTION_COMMON, "gqlist");
			action.addJsonParam("subjectid", array);
			action.addJsonParam("stype", stype);
			action.addJsonParam("type", 0);
			action.addJsonParam("page", 1);
			action.setActionListener(new ActionListener<BussinesItemsResult>() {

				@Override
				public void onError(int errorCode) {
					// On failure the dialog is only dismissed; nothing is shown to the user and
					// the item fields stay empty.
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}

				@Override
				public void onSucceed(BussinesItemsResult result) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// An empty or missing list leaves mItem null, so the click cases that check it
					// do nothing.
					if (result == null || result.list == null
							|| result.list.isEmpty()) {
						return;
					}
					mItem = (BussnissItem) result.list.get(0);
					bindData(mItem);
				}
			});
			ProtocolManager.getProtocolManager().submitAction(action);
		}
		// Shop details are requested on every launch, whichever way the item was obtained; a
		// failure leaves the company and phone labels unchanged.
		ShopDetailAction action = new ShopDetailAction(
				ACTION_TYPE.ACTION_COMMON, "getShopDetail");
		action.setActionListener(new ActionListener<ShopDetailResult>() {

			@Override
			public void onError(int errorCode) {

			}

			@Override
			public void onSucceed(ShopDetailResult result) {
				bindShopInfo(result);
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
	
	/**
	 * Fills the text views, then builds the media list, the dots and the pager in that order,
	 * because imageViews must exist before the pager's page listener can use it.
	 */
	private void bindData(final BussnissItem result){

		((TextView)findViewById(R.id.supply_details_title)).setText(result.title);
		((TextView)findViewById(R.id.supply_details_price)).setText("￥" + result.price);
		((TextView)findViewById(R.id.supply_details_phone)).setText(result.phone);
		supply_details_content.setText(result.description);
		// A missing sales value shows as 0.
		String sales = (result.sales == null ? String.valueOf(0) : result.sales);
		((TextView)findViewById(R.id.supply_details_sales)).setText(sales);

		// Looked up here because doShowImg below hides it.
		btn_play = (Button)findViewById(R.id.ec_supplydetail_btn_play);

		list = new ArrayList<String>();
		// Media types 0 and 1 both show the item's icon images, and type 2 shows the video cover
		// with a play button. Any other value leaves list empty, so there are no dots and no
		// pages.
		if (result.getMediaType().equals("0")) {
			doShowImg(result,list);
		} else if (result.getMediaType().equals("1")) {
			doShowImg(result,list);
		}else if(result.getMediaType().equals("2")){
			btn_play.setVisibility(View.VISIBLE);
			// The cover is added only when present, so a video item without one gets an empty
			// pager.
			if(result.getVideoImgUrl()!=null)list.add(result.getVideoImgUrl());
			btn_play.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					String vID=result.getVideoId();
					playVideo(vID);
				}
			});
		}


		OnScrollListener mOnScrollListener = new OnScrollListener() {

			@Override
			public void onStartScroll(View disableview) {
				headlineScroll.setScrollDisable(disableview, true);
			}

			@Override
			public void onScrollFinish(View disableview) {
				headlineScroll.setScrollDisable(null, false);
			}
		};

		// Dots are created before the pager so that imageViews has one slot per page.
		indexYuandian(list);

		viewPagerContainer = (RelativeLayout)findViewById(R.id.pager_layout);
		// Touches on the container, including the margins beside the visible page, are handed to
		// the pager. viewPager is assigned just below, before any touch can arrive.
		viewPagerContainer.setOnTouchListener(new OnTouchListener() {				
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return viewPager.dispatchTouchEvent(event);
			}
		});

		viewPager = (ViewPager)findViewById(R.id.shopdetail_view_pager);
		CatalogAdvPagerAdapter catalogAdvPagerAdapter = new CatalogAdvPagerAdapter(this);
		catalogAdvPagerAdapter.setList(list);
		catalogAdvPagerAdapter.setResult(result);
		viewPager.setAdapter(catalogAdvPagerAdapter);
		// Keeps two pages on each side alive; the page margin sets the gap between neighbouring
		// pages.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setPageMargin(
				getResources().getDimensionPixelSize(R.dimen.product_share));
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// Redraws the container on every scroll step so what it draws around the pager
				// follows the page position.
				if(viewPagerContainer != null)
				viewPagerContainer.invalidate();
			}

			@Override
			public void onPageSelected(int arg0) {
				// Marks the selected dot green and every other dot grey; with three dots and page
				// 1 selected, dot 1 turns green and dots 0 and 2 grey.
				for(int i=0; i<imageViews.length; i++){
					imageViews[arg0].setBackgroundResource(R.drawable.sc_circle_green);
					if(arg0!=i){
						imageViews[i].setBackgroundResource(R.drawable.fc_circle_bt3);
					}
				}	
			}
		});
	}

	/**
	 * Called from the getShopDetail callback; it sets only the company and phone labels.
	 */
	private void bindShopInfo(ShopDetailResult result){
		((TextView) findViewById(R.id.company_txt)).setText(result.getTitle());
		((TextView)findViewById(R.id.phone_txt)).setText(result.getPhoneNumber());
	}

	/**
	 * Hides the play button and copies each icon URL into list, replacing what was there. With no
	 * icons the indicator area is hidden.
	 */
	private void doShowImg(BussnissItem result, List<String> list) {
		btn_play.setVisibility(View.GONE);
		if(result.iconURL!=null){
			list.clear();
			for (String url : result.iconURL) {
				list.add(url);
			}
		}
		if(list.size()==0){
			findViewById(R.id.viewflowindic).setVisibility(View.GONE);
		}
	}

	/**
	 * Creates one dot per URL, the first green and the rest grey, and appends them to the dot
	 * container. A second call adds more dots after those already there.
	 */
	private void indexYuandian(List<String> list) {
		imageViews = new ImageView[list.size()];
		viewPoints = (ViewGroup)findViewById(R.id.viewGroup);
		for(int i = 0; i < list.size(); i++){
			imageView = new ImageView(this);
			LayoutParams params = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// A 2-pixel margin on each side of every dot.
			params.setMargins(2, 2, 2, 2);
			imageView.setLayoutParams(params);
			imageViews[i] = imageView;
			if(i == 0){
				imageViews[i].setBackgroundResource(R.drawable.sc_circle_green);
			}else{
				imageViews[i].setBackgroundResource(R.drawable.fc_circle_bt3);
			}
			viewPoints.addView(imageViews[i]);
		}
	}

	/**
	 * Looks up views and registers this activity as the listener for those handled in onClick. The
	 * quantity buttons and the spec row get their own listeners in setViewEvent instead.
	 */
	private void initViews(){
		commentLab = (LinearLayout)findViewById(R.id.info_detial_comment);
		shareLab = (LinearLayout)findViewById(R.id.info_detial_share);
		collectLab = (LinearLayout)findViewById(R.id.info_detial_collect);
		btn_shop = (LinearLayout)findViewById(R.id.shop_btn);
		img_collect = (ImageView)findViewById(R.id.img_collect);
		commentLab.setOnClickListener(this);
		shareLab.setOnClickListener(this);
		collectLab.setOnClickListener(this);
		btn_shop.setOnClickListener(this);

		// shopdetail activity_bottom_btn
		((TextView)findViewById(R.id.ec_title)).setText("产品详情");
		findViewById(R.id.ec_back).setOnClickListener(this);
		supply_specification_ll = (RelativeLayout)findViewById(R.id.supply_specification_ll);
		buyBtn = findViewById(R.id.buy_buy);
		buyBtn.setOnClickListener(this);
		addCartBtn = findViewById(R.id.buy_addcart);
		addCartBtn.setOnClickListener(this);

		// img
		headlineScroll = (HeadlineScrollView)findViewById(R.id.headline_scroll);

		//content
		supply_details_content = (TextView) findViewById(R.id.supply_details_content);

		//addshoppincart
		btn_shopcart = (LinearLayout)findViewById(R.id.btn_ec_supplydetail_switch);
		btn_shopcart.setOnClickListener(this);

		//param button;
		btn_addnums = (Button)findViewById(R.id.count_add_btn);
		btn_subnums = (Button)findViewById(R.id.count_decrease_btn);
		et_nums = (EditText)findViewById(R.id.count_edt);

		ec_person = (ImageButton)findViewById(R.id.ec_person);
		// Its tap opens the order list or dials the item's phone, depending on the account flag.
		ec_person.setBackgroundDrawable(getResources().getDrawable(R.drawable.sc_supply_order_select));
		ec_person.setOnClickListener(this);
		findViewById(R.id.supply_details_phone_btn).setOnClickListener(this);
	}


	/**
	 * Reads the video id from mItem and opens the video screen with it under the extra "sss".
	 */
	private void playVideo(String videoId) { 
		String vID=mItem.getVideoId(); 
		Intent intent=new Intent(SupplyDetailsActivity_13.this, NewsYoukuActivity.class);
		intent.putExtra("sss", vID);
		startActivity(intent);
	}

	/**
	 * Creates the dialog on first use and reuses it afterwards. Each call also posts a dismiss 16
	 * * 1000 = 16000 ms later, and that timer is not cancelled, so it can also close a dialog
	 * shown by a later call.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.loading));
		} else if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Exceptions from dismiss, such as after the window is gone, are swallowed.
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {

				}
			}
		}, 16 * 1000);
	}

	/**
	 * Returns the item's current favourite count to the caller under "collect_num" with result
	 * code COLLECT_DO; while mItem is null no result is set.
	 */
	private void retrunBack(){
		if (mItem == null) {
			return;
		}
		// The class in the intent starts nothing; the intent only carries the count back to the
		// caller.
		Intent intent = new Intent(this, CatalogActivity_13.class);
		Bundle bundle = new Bundle();
		bundle.putInt("collect_num", mItem.favoraterNum);
		intent.putExtras(bundle);
		setResult(COLLECT_DO, intent);
	}

	/**
	 * The quantity in the count field; an empty field or one that is no number counts as 0.
	 */
	private int getNums() {
		try {
			// The trim lets spaces around the digits pass, so " 3 " gives 3.
			return Integer.parseInt(et_nums.getText().toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int key = event.getKeyCode();
		if (key == KeyEvent.KEYCODE_BACK) {
			retrunBack();
		}
		return super.dispatchKeyEvent(event);
	}

	private void setViewEvent(){


		btn_addnums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The quantity is read from the text field each time; the decrement below keeps it
				// at 0 or above.
				int nums=getNums();
				// A field holding "4" becomes "5"; an empty field becomes "1".
				nums++;
				et_nums.setText(nums+"");
			}
		});

		btn_subnums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int nums=getNums();
				// Stops at 0: a field holding 0 or text that is not a number shows 0 after a tap.
				if(nums>0)nums--;		
				et_nums.setText(nums+"");
			}
		});

		// Opens the chooser with the current quantity as a string; the choice comes back through
		// onActivityResult.
		supply_specification_ll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SupplyDetailsActivity_13.this,SupplyDetailChooseActivity_13.class);
				intent.putExtra("type", "buy");
				intent.putExtra("goods", mItem);
				intent.putExtra("counts", String.valueOf(getNums()));
				startActivityForResult(intent, CHOOSEATTR_REQUESTCODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case CHOOSEATTR_REQUESTCODE:
				try {
					// If the JSON string cannot be parsed, ishasChoice is already set but
					// attrjsonObject and fee keep their old values.
					ishasChoice=data.getBooleanExtra("ishaschoice", false);
					attrjsonObject=new JSONObject(data.getStringExtra("attrAllJson"));
					System.out.println(attrjsonObject);
					fee = data.getStringExtra("fee");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Intent intent = new Intent();
		switch (id) {
			case R.id.info_detial_comment:
				if (mItem == null) {
					break;
				}
				intent.setClass(this, ECDetailCommentActivity.class);
				// The comment screen gets the item id, type 1, and the title and description for
				// its header.
				intent.putExtra("info.entry", mItem.id);
				intent.putExtra("info.type", 1);
				intent.putExtra("intent.title", mItem.title);
				intent.putExtra("intent.subtitle", mItem.description);
				startActivity(intent);
				break;

			case R.id.info_detial_share:
				if (mItem != null) {
					intent.setClass(this, DetailShareActivity.class);
					intent.putExtra("intent.title.s", mItem.title);
					// The share text joins company, price, contact and phone with three spaces,
					// then adds at most the first 50 characters of the description; a
					// 120-character description contributes 50.
					intent.putExtra("intent.content.s", mItem.company + "   "
							+ mItem.price + "   " + mItem.contactor + "   "
							+ mItem.phone
							+ "   "
							+ mItem.description.substring(
							0,
							mItem.description.length() <= 50 ? mItem.description.length() : 50));
					// The first icon, if there is one, becomes the share image.
					if (mItem.iconURL != null && mItem.iconURL.length > 0) {
						intent.putExtra("intent.image.s", mItem.iconURL[0]);
					}
					startActivity(intent);
				}
				break;

			case R.id.info_detial_collect :
				if(mItem!=null){
					// A LoginResult cached under "isLogined" marks a signed-in user; without one
					// the login screen opens instead.
					LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
					if(loginResult == null){
						intent.setClass(this, LoginActivity.class);
						startActivity(intent);
						return;
					}
					// Item id, type 1, the user id and the item owner's id go to the collector,
					// which does the upload with this activity as context.
					CollectorUtils.getInstance().uploadData(
							new CollectorUtils.UploadData(mItem.id, 1, loginResult.id,
									mItem.userId), this);
				}
				break;
			case R.id.ec_back: retrunBack(); finish(); break;
			case R.id.sub_comment_bnt:
				LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
				// When not signed in, a "sw.login" broadcast is sent and this screen closes.
				if(loginResult == null){sendBroadcast(new Intent("sw.login")); finish(); return;}
				commentText.setText("");
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard after the field is cleared.
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case R.id.shop_btn:
				// A shopId of 0 means the item has no shop page, so the tap does nothing, as it
				// does before the item is there; otherwise this screen closes after opening the shop.
				if(mItem != null && mItem.shopId != 0){
					intent.putExtra("intent.id", mItem.shopId);
					intent.setClass(this, ShopDetailsActivity_13.class);
					startActivity(intent);
					finish();
				}
				break;
			case R.id.buy_addcart:
				// Without a chosen spec this opens the chooser; with one it adds to the cart at
				// once.
				addCart(ishasChoice,attrjsonObject);
				break;
			case R.id.buy_buy:
				buyProductNow(ishasChoice);
				break;
			case R.id.btn_ec_supplydetail_switch:
				
				// With an account this opens the cart; without one it shares the item the same way
				// as the share button.
				if(hasAlipayAccount != 0) {
					intent.setClass(this, CartActivity.class);
					startActivity(intent);
				} else {
					intent.setClass(this, DetailShareActivity.class);
					intent.putExtra("intent.title.s", mItem.title);
					intent.putExtra("intent.content.s", mItem.company + "   "
							+ mItem.price + "   " + mItem.contactor + "   "
							+ mItem.phone + "   "
							+ mItem.description.substring(
							0,
							mItem.description.length() <= 50 ? mItem.description.length() : 50));
					if(mItem.iconURL != null && mItem.iconURL.length > 0) {
						intent.putExtra("intent.image.s", mItem.iconURL[0]);
					}				
					
					startActivity(intent);
				}
				break;
			case R.id.ec_person:
				// With an account this opens the order list; without one it dials the item's
				// phone, as the phone button does.
				if(hasAlipayAccount != 0) {
					intent.setClass(this, MyOrdersActivity.class);
					startActivity(intent);
				} else {
					if (mItem != null && !TextUtils.isEmpty(mItem.phone)){
						Intent intent1 = new Intent();
						intent1.setAction(Intent.ACTION_DIAL);
						// ACTION_DIAL only fills in the dialer; the user still places the call.
						intent1.setData(Uri.parse("tel:" + mItem.phone));
						startActivity(intent1);
					}
				}
				break;
			case R.id.supply_details_phone_btn:
				if (mItem != null && !TextUtils.isEmpty(mItem.phone)){
					Intent intent1 = new Intent();
					intent1.setAction(Intent.ACTION_DIAL);
					intent1.setData(Uri.parse("tel:" + mItem.phone));
					startActivity(intent1);
				}
				break;
			default: break;
		}
	}

	
	/**
	 * Either adds straight to the cart or opens the chooser; after the chooser returns, the button
	 * must be tapped again.
	 */
	private void addCart(boolean isChoiced,JSONObject object)
	{
		if(isChoiced)	//如果已选择规格
			addcartAction(object);
		else			//如果没选择规格
		{
			Intent intent=new Intent(SupplyDetailsActivity_13.this,SupplyDetailChooseActivity_13.class);
			intent.putExtra("type", "buy");
			intent.putExtra("goods", mItem);
			intent.putExtra("counts", String.valueOf(getNums()));
			startActivityForResult(intent, CHOOSEATTR_REQUESTCODE);
		}
	}
	
	/**
	 * Once a spec is chosen, a signed-in user goes straight to CreateOrder with the item, the spec
	 * as a one-element JSON array string, the fee and the quantity. Otherwise the chooser opens
	 * first, and the buy needs another tap after it returns.
	 */
	private void buyProductNow(boolean isChoiced)
	{
		if(isChoiced)	//如果已选择规格
		{
		    Intent intent = new Intent();
		    LoginResult loginResult = (LoginResult) DataCache.getInstance().get("isLogined");
		    if(loginResult == null){
		    	intent.setClass(SupplyDetailsActivity_13.this, LoginActivity.class);
				startActivity(intent);
		    }else
		    {
		    	JSONArray array=new JSONArray();
		    	array.put(attrjsonObject);
		    	intent.setClass(SupplyDetailsActivity_13.this, CreateOrder.class);
		    	intent.putExtra("goods", mItem);
		    	intent.putExtra("goodsJson", array.toString());
		    	intent.putExtra("fee", fee);
		    	intent.putExtra("counts", String.valueOf(getNums()));
		    	startActivity(intent);
		    }
		}
		else			//如果没选择规格
		{
			Intent intent=new Intent(SupplyDetailsActivity_13.this,SupplyDetailChooseActivity_13.class);
			intent.putExtra("type", "buy");
			intent.putExtra("goods", mItem);
			intent.putExtra("counts", String.valueOf(getNums()));
			startActivityForResult(intent, CHOOSEATTR_REQUESTCODE);
		}
	}
	
	/**
	 * Needs a cached login with a non-zero id. It then sends AddShopCar with the user, shop, item,
	 * price, quantity and the chosen spec, and shows a toast with the outcome.
	 */
	private void addcartAction(JSONObject object){

		LoginResult lr = (LoginResult) DataCache.getInstance().get("isLogined");
		if(lr != null && lr.id!=0){
			JSONArray array=new JSONArray();
			array.put(object);
			AddCartAction addCartAction=new AddCartAction(ACTION_TYPE.ACTION_COMMON, "AddShopCar");
			addCartAction.addJsonParam("userid", lr.id);
			addCartAction.addJsonParam("companyid", mItem.shopId);
			addCartAction.addJsonParam("goodsid", mItem.id);
			addCartAction.addJsonParam("goodsname", mItem.title);
			addCartAction.addJsonParam("goodsprice", mItem.price);
			// The quantity is read at tap time; an empty field is sent as 0.
			addCartAction.addJsonParam("goodsnumber",getNums());
			addCartAction.addJsonParam("goodsattr", attrjsonObject);
			addCartAction.addJsonParam("timeout", 0);
			/*userid:用户id
			companyid:公司id
			goodsid:商品id
			goodsname:商品名称
			goodsprice:商品价格
			goodsnumber:商品数量
			goodsattr:规格属性*/
			showProgress();
			ProtocolManager.getProtocolManager().submitAction(addCartAction);
			addCartAction.setActionListener(new SoapAction.ActionListener<AddCartResult>() {
				@Override
				public void onError(int errorCode) {
					// Any error code shows the same connection-timeout message.
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Toast.makeText(SupplyDetailsActivity_13.this,
							R.string.connection_timeout,
							Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSucceed(AddCartResult result) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// isSuccess picks between the success toast and the retry toast.
					if(result.isSuccess()) {
						Util.toast(SupplyDetailsActivity_13.this,"加入购物车成功");
					} else {
						Util.toast(SupplyDetailsActivity_13.this,"加入购物车失败，请稍后重试");
					}
				}
			});
		}else{
			// Also reached with a cached login whose id is 0.
			startActivity(new Intent(this,LoginActivity.class));
		}
	}

}
