/*
 * Shows one shop's details: name, contact lines, logo, level badge and an image gallery with dot
 * indicators, plus a tab that loads the shop's sale list. The shop comes from a serialized
 * ShopItem in the launching intent or, failing that, from a "shopinfo" request by shop id; either
 * path ends in bindData, which stores nothing beyond the gallery widgets. mItem is the shared
 * state: click handlers and loadBusinessData check it, so until a shop is bound most buttons do
 * nothing. The sale list is built lazily the first time its tab is chosen.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.adapter.CatalogAdvPagerAdapter;
import com.jaldevex.leqingshenghuo.detail.DetailShareActivity;
import com.jaldevex.leqingshenghuo.model.MapActivity;
import com.jaldevex.leqingshenghuo.protocol.action.ShopListAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItemsResult;
import com.jaldevex.leqingshenghuo.utils.CollectorUtils;
import com.jaldevex.leqingshenghuo.utils.DataCache;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.WebViewActivity;
import com.jaldevex.leqingshenghuo.widget.HeadlineScrollView;
import com.jaldevex.leqingshenghuo.widget.PullRefenceList;

import java.util.ArrayList;
import java.util.List;

import org.taptwo.android.widget.ViewFlow;

/**
 * 商铺详情
 */
public class ShopDetailsActivity_13 extends Activity implements View.OnClickListener {
	private ViewGroup viewPoints;
	private ViewPager viewPager;
	private ImageView imageView;
	/**
	 * One dot per gallery page, indexed by page position; set only when a gallery is built, which
	 * is also the only time the page listener that reads it is attached.
	 */
	private ImageView[] imageViews; // 小圆点图片
	/**
	 * Shop being shown; stays null while the network lookup is pending or when it finds nothing.
	 */
	private ShopItem mItem;
	private RelativeLayout viewPagerContainer;
	/**
	 * Created only when the shop has usable gallery images; the share action reads its first image
	 * if present.
	 */
	private CatalogAdvPagerAdapter pageradapter;

	/**
	 * Assigned on first entry to the product tab; being non-null is what stops the list from being
	 * set up and loaded again.
	 */
	private PullRefenceList mSaleListView;
	private ShopDetailListAdapter_13 mSaleBusinessAdapter;

	private HeadlineScrollView about;// 关于简介
	private View imagePanel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_shop_detail);

		WiseSiteApplication.getContext().addActivity(this);

		// initView must run first because bindData, which initData may call at once, uses
		// imagePanel and about.
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		imagePanel = findViewById(R.id.image_panel);
		about = (HeadlineScrollView) findViewById(R.id.about);
		// The intro tab starts selected, matching the styling the shop_snipping_btn click branch
		// applies.
		findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.sc_shopdetial_brim1_pressed);
		findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.sc_shopdetial_brim2);
	}

	private void initData() {
		mItem = (ShopItem) getIntent().getSerializableExtra("info.entry");
		if (mItem == null) {
			// Defaults to -1 when the extra is absent, and the request is still sent with that
			// value.
			int shopid = getIntent().getIntExtra("intent.id", -1);
			ShopListAction action = new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
			action.addJsonParam("shopid", shopid);
			// Only the first page is requested, and only the first shop in the result is used.
			action.moveToFristPage();
			action.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {

				@Override
				public void onSucceed(ShopItemsResult result) {
					// On an empty result mItem stays null, so later clicks guarded by mItem are
					// ignored.
					if (result.list.size() > 0) {
						mItem = result.list.get(0);
						bindData(mItem);
					} else {
						Toast.makeText(ShopDetailsActivity_13.this, "没有找到商铺", Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onError(int status) {
					Toast.makeText(ShopDetailsActivity_13.this, "没有找到商铺", Toast.LENGTH_SHORT).show();
				}
			});
			ProtocolManager.getProtocolManager().submitAction(action);
		} else {
			bindData(mItem);
		}
	}

	/**
	 * Fills the views from item; item is always the same object as mItem in both call paths.
	 */
	private void bindData(ShopItem item) {
		((TextView) findViewById(R.id.shop_name)).setText(item.shopName);// 商铺名称
		((TextView) findViewById(R.id.shop_range)).setText("地址:" + item.address);// 商铺地址
		((TextView) findViewById(R.id.phone_txt)).setText("电话:" + item.phone);// 商铺电话
		((TextView) findViewById(R.id.website_txt)).setText("网址:" + item.website);// 商铺网址
		((TextView) findViewById(R.id.shop_snipping)).setText(item.description);
		final ImageView shopImage = (ImageView) findViewById(R.id.shops_img);
		// Falls back to logoImageUrl2 when the primary URL is null or empty.
		if (item.logoImageUrl != null && !item.logoImageUrl.equals("")) {
			com.jaldevex.leqingshenghuo.utils.ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager("" + item.logoImageUrl, shopImage));
		} else {
			com.jaldevex.leqingshenghuo.utils.ImageLoader.getInstance().DisplayImage(
					new ImageLoader.Imager("" + item.logoImageUrl2, shopImage));
		}
		// Resizes the logo view through the theme-specific Util helper after the image request is
		// queued.
		Util.theme13_shopdetail_img_measureSize(this, shopImage);
		ImageView shopVipImage = (ImageView) findViewById(R.id.shops_vip_img);

		// Levels 2, 3 and 4 pick silver, golden and diamond badges; any other level leaves the
		// badge background unchanged.
		if (mItem.level == 2) {
			shopVipImage.setBackgroundResource(R.drawable.ec_shop_silver);
		} else if (mItem.level == 3) {
			shopVipImage.setBackgroundResource(R.drawable.ec_shop_golden);
		} else if (mItem.level == 4) {
			shopVipImage.setBackgroundResource(R.drawable.ec_shop_diamond);
		}
		// 获取图片集合
		if (item.imageUrls != null && item.imageUrls.length > 0 && item.imageUrls[0].length() > 5) {
			List<String> imgs = new ArrayList<String>();
			for (String url : item.imageUrls) {
				if (url.length() > 5) {
					imgs.add(url);
				}
			}
			new ViewFlow.OnScrollListener() {
				@Override
				public void onStartScroll(View view) {
					about.setScrollDisable(view, true);
				}

				@Override
				public void onScrollFinish(View view) {
					about.setScrollDisable(null, false);
				}
			};

			// Dots are built from the filtered list, so the dot count equals the page count.
			indexYuandian(imgs);
			// 显示
			imagePanel.setVisibility(View.VISIBLE);

			viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_layout);
			
			// 将容器上的触摸事件转交给ViewPager
			viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					return viewPager.dispatchTouchEvent(event);
				} 
			});

			viewPager = (ViewPager) findViewById(R.id.shopdetail_view_pager);

			pageradapter = new CatalogAdvPagerAdapter(this);
			pageradapter.setList(imgs);
			viewPager.setAdapter(pageradapter);
			// Keeps up to two pages on each side alive, with a dimension-based gap between pages.
			viewPager.setOffscreenPageLimit(2);
			viewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.product_share));
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// Each pass paints the selected dot green and any other dot grey. For position
					// 1 of 3 pages, dot 1 ends green and dots 0 and 2 grey.
					for (int i = 0; i < imageViews.length; i++) {
						imageViews[position].setBackgroundResource(R.drawable.sc_circle_green);
						if (position != i) {
							imageViews[i].setBackgroundResource(R.drawable.fc_circle_bt3);
						}
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					// Redraws the container on every scroll step so it updates while pages move.
					if(viewPagerContainer!=null){
						viewPagerContainer.invalidate();
					}
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
		}
	}

	/**
	 * Creates one dot per gallery URL, the first green and the rest grey, and appends them to the
	 * viewGroup container.
	 */
	private void indexYuandian(List<String> imgs) {
		// 小圆点
		imageViews = new ImageView[imgs.size()];
		viewPoints = (ViewGroup) findViewById(R.id.viewGroup);
		for (int i = 0; i < imgs.size(); i++) {
			imageView = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are raw pixels, not density-scaled.
			lp.setMargins(2, 2, 2, 2);
			imageView.setLayoutParams(lp);
			imageViews[i] = imageView;
			if (i == 0) {
				imageViews[i].setBackgroundResource(R.drawable.sc_circle_green);
			} else {
				imageViews[i].setBackgroundResource(R.drawable.fc_circle_bt3);
			}
			viewPoints.addView(imageViews[i]);
		}
	}

	private void initEvent() {
		findViewById(R.id.phone_txt_layout).setOnClickListener(this);
		findViewById(R.id.website_layout).setOnClickListener(this);
		findViewById(R.id.shop_range_layout).setOnClickListener(this);
		findViewById(R.id.shop_snipping_btn).setOnClickListener(this);
		findViewById(R.id.shop_product_snipping_btn).setOnClickListener(this);
		findViewById(R.id.ec_back).setOnClickListener(this);
		findViewById(R.id.ec_person).setOnClickListener(this);
		findViewById(R.id.shop_detial_share).setOnClickListener(this);
		findViewById(R.id.shop_detial_collect).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Shared intent filled in by whichever branch launches a screen.
		Intent intent = new Intent();
		switch (id) {
		case R.id.ec_back:
			this.finish();
			break;
		case R.id.shop_range_layout:
			if (mItem != null) {
				// Only a null address blocks the map; an empty address still opens it with the
				// shop name, coordinates and a red title colour.
				if (mItem.address == null) {
					Toast.makeText(this, "没有关于这个商家的地址", Toast.LENGTH_SHORT).show();
					break;
				}
				intent.setClass(getApplicationContext(), MapActivity.class);
				intent.putExtra("intent.title", mItem.shopName);
				intent.putExtra("info.lat", mItem.latitude);
				intent.putExtra("intent.lon", mItem.longitude);
				intent.putExtra("intent.addr", mItem.address);
				intent.putExtra("intent.titlecolor", "red");
				startActivity(intent);
			}
			break;
		case R.id.phone_txt_layout:
			if (mItem == null) {
				break;
			}
			intent.setAction(Intent.ACTION_DIAL);
			// ACTION_DIAL with a tel: URI opens the dialer with the number filled in rather than
			// placing the call.
			intent.setData(Uri.parse("tel:" + mItem.phone));
			startActivity(intent);
			break;
		case R.id.website_layout:
			if (mItem == null) {
				break;
			}
			intent.setClass(this, WebViewActivity.class);
			intent.putExtra("url", mItem.website);
			intent.putExtra("title", mItem.shopName);
			startActivity(intent);
			break;
		case R.id.ec_person:
			Intent intent2 = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent2);
			break;
		case R.id.shop_detial_share:
			if (mItem != null) {
				intent.setClass(this, DetailShareActivity.class);
				intent.putExtra("intent.title.s", mItem.shopName);
				// Share text is address, phone and at most the first 80 characters of the
				// description; a 200-character description contributes characters 0 to 79.
				intent.putExtra("intent.content.s",
						mItem.address + "   " + mItem.phone + "   " + mItem.description.substring(0, (mItem.description.length()>80?80:mItem.description.length())));
				// An image is attached only when a gallery adapter exists and holds at least one
				// URL.
				if(pageradapter!=null && pageradapter.imageList!=null && pageradapter.imageList.size()>0){
					intent.putExtra("intent.image.s", pageradapter.imageList.get(0));
				}
				startActivity(intent);
			}
			break;
		case R.id.shop_detial_collect:
			if (mItem != null) {
				// Login state is the cached "isLogined" entry; null sends the user to log in,
				// otherwise the shop is uploaded as a collected item with type 4.
				LoginResult result = (LoginResult) DataCache.getInstance().get("isLogined");
				if (result == null) {
					intent.setClass(this, LoginActivity.class);
					startActivity(intent);
				} else {
					CollectorUtils.getInstance().uploadData(new CollectorUtils.UploadData(mItem.shopId, 4, result.id, mItem.userId),this);
				}
			}
			break;
		case R.id.shop_snipping_btn:
			// The intro tab shows the about view and hides the sale list, then swaps the
			// highlighted styling between the two tab buttons.
			findViewById(R.id.sc_shopdetail_catalog_list).setVisibility(View.GONE);
			findViewById(R.id.about).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.shop_snipping_btn)).setTextColor(getResources().getColor(
					R.color.sc_title_color));
			findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.sc_shopdetial_brim1_pressed);
			((TextView) findViewById(R.id.shop_product_snipping_btn)).setTextColor(Color.WHITE);
			findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.sc_shopdetial_brim2);
			break;
		case R.id.shop_product_snipping_btn:
			findViewById(R.id.sc_shopdetail_catalog_list).setVisibility(View.VISIBLE);
			findViewById(R.id.about).setVisibility(View.GONE);
			((TextView) findViewById(R.id.shop_product_snipping_btn)).setTextColor(getResources().getColor(
					R.color.sc_title_color));
			findViewById(R.id.shop_product_snipping_btn).setBackgroundResource(R.drawable.sc_shopdetial_brim2_pressed);
			((TextView) findViewById(R.id.shop_snipping_btn)).setTextColor(Color.WHITE);
			findViewById(R.id.shop_snipping_btn).setBackgroundResource(R.drawable.sc_shopdetial_brim1);
			// Triggers the sale list load, which happens only on the first visit to this tab.
			loadBusinessData(ShopDetailListAdapter_13.BUSINESS_TYPE.SALE_TYPE);
			break;
		}
	}

	/**
	 * Does nothing until a shop is bound, because the list needs the shop's user and shop ids.
	 */
	private void loadBusinessData(ShopDetailListAdapter_13.BUSINESS_TYPE type) {
		if (mItem == null) {
			return;
		}
		switch (type) {
		case SALE_TYPE:
			if (mSaleListView == null) {
				mSaleListView = (PullRefenceList) findViewById(R.id.sc_shopdetail_catalog_list);
				// Setup order: attach the list view, set member id, stype 0 and first page, set
				// shop id, and only then call loadData.
				mSaleBusinessAdapter = new ShopDetailListAdapter_13(type, this);
				mSaleBusinessAdapter.setListView(mSaleListView);
				mSaleBusinessAdapter.setMemberID(mItem.userId);
				mSaleBusinessAdapter.setStype(0);
				mSaleBusinessAdapter.moveToFristPage();
				mSaleBusinessAdapter.setShopId(mItem.shopId);
				mSaleBusinessAdapter.loadData();
			}
			break;
		default:
			break;
		}
	}
}
