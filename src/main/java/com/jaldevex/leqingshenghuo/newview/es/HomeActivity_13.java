/*
 * Runs a home screen that shows a top banner carousel and a cycling small-ad strip, four shortcut
 * entries, a recommended-catalog grid and a horizontally scrolled shop row. onCreate reads the
 * application's HomeResult for the shortcuts, wires the search title, then calls loadHeadlineData,
 * which submits the banner, catalog and shop requests. The catalog and banner listeners fall back
 * to FileCache entries when a request fails, and the catalog and banner success paths refresh
 * those entries. The first banner result is kept in adResult and starts one CycledThread. Every
 * tick of that thread, run on the UI thread, swaps the small-ad background, moves the highlighted
 * dot and advances the top carousel, with the shared field index tracking the small-ad position;
 * onDestroy interrupts it.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.adapter.AdvListAdapter;
import com.jaldevex.leqingshenghuo.protocol.action.BannerAction;
import com.jaldevex.leqingshenghuo.protocol.action.RecommendProductAction;
import com.jaldevex.leqingshenghuo.protocol.action.ShopListAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.Adv;
import com.jaldevex.leqingshenghuo.protocol.result.AdvResult;
import com.jaldevex.leqingshenghuo.protocol.result.AdvSuperResult;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItemsResult;
import com.jaldevex.leqingshenghuo.utils.CycledThread;
import com.jaldevex.leqingshenghuo.utils.FileCache;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.Log;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.view.ecommerce.HomeItem;
import com.jaldevex.leqingshenghuo.view.ecommerce.WebViewActivity;
import com.jaldevex.leqingshenghuo.widget.AdvView;
import com.jaldevex.leqingshenghuo.widget.HeadlineScrollView;
import com.jaldevex.leqingshenghuo.widget.IndexerBarGallery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class HomeActivity_13 extends Activity {
	/**
	 * Top carousel. It stays null when the layout has no R.id.viewflow, and then loadHeadlineData
	 * skips the whole banner setup, including the banner request.
	 */
	protected ViewFlow adViewFlow;
	protected HeadlineScrollView headlineScroll;
	protected TextView adText;
	protected AdvListAdapter mAdvAdapter;
	/**
	 * Holds the first banner result that reaches onSucceed and is never replaced afterwards. The
	 * cycling tick and initNavigation read it, so later banner results only refresh the adapter
	 * and caption.
	 */
	protected AdvResult adResult;
	
	protected IndexerBarGallery indexerBar;
	
	private ProgressDialog mProgressDialog;

	/**
	 * 广告轮播控制器
	 */
	protected CycledThread mSlidAdvThread;
	
	private HorizontalScrollView horizontalScrollViewMM;
	private View index_shop;
	private View index_catalog;
	private GridView shop_gridview;
	private GridView catalog_gridview;
	private ImageButton index_left_btn;
	private ImageButton index_right_btn;
	private IndexShopViewAdapter shopadapter ;
	private IndexCatalogViewAdapter catalogadapter ;
	
	private LinearLayout smallAd;
	private String TAG = HomeActivity_13.class
			.getSimpleName();
	private Context context = this;
	
	/**
	 * Replaced with a new list on each successful catalog parse and handed to the catalog adapter.
	 */
	private ArrayList<BussnissItem> productList;
	/**
	 * Number of shops in the latest non-null shop list. It sets both the grid's column count and
	 * its total width.
	 */
	private int listsize = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sc_activity_home_13);	
		Log.e(TAG + " >>>> [onCreate]", " is beginning");
		initView();
		showProgress();
		// initShortcut reads the home field that initView fills in, so initView has to run before
		// it. Without a home result the screen opens without its shortcuts.
		if (home != null) {
			initShortcut(home);
		}
		initEvent();
		loadHeadlineData();
		// The loading dialog is dismissed as soon as loadHeadlineData returns. The 16-second timer
		// in showProgress also dismisses it, whichever comes first.
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}

	}

	/** The home. */
	private HomeResult home;
	
	/**
	 * Wires only the title search view, which opens SearchActivity_13.
	 */
	private void initEvent() {  
		findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity_13.this, SearchActivity_13.class);
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		home = WiseSiteApplication.getContext().getHomeResult();
		shop_gridview = (GridView) findViewById(R.id.shop_gridview);
		index_shop = findViewById(R.id.index_shop_ll);
		index_left_btn = (ImageButton) findViewById(R.id.index_left_btn);
		index_right_btn = (ImageButton) findViewById(R.id.index_right_btn);
		horizontalScrollViewMM = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewMM);
		index_catalog = findViewById(R.id.index_catalog_ll);
		catalog_gridview = (GridView) findViewById(R.id.catalog_gridview);
	}

	/**
	 * Binds the first four shortcuts, in order, to the new_info, new_buy, new_product and new_shop
	 * views; any entries past the fourth are ignored. Each container, text and icon view is looked
	 * up and skipped when the layout lacks it.
	 */
	protected void initShortcut(final HomeResult home) {
		final ArrayList<HomeItem.ShortcutItem> items = home.getNews().getShortcuts();
		// With fewer than four shortcuts the method returns before touching any view, so a partial
		// list leaves all four slots unwired rather than some of them.
		if (items == null || items.size() < 4) {
			return;
		}
		View v = findViewById(R.id.new_info);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
						// Each slot's listener reads its fixed position in items, the final list
						// captured when the shortcuts were set up.
						mappingJump(items.get(0).getMapping());
				}
			});
			if(findViewById(R.id.new_info_text) != null){
				((TextView)findViewById(R.id.new_info_text)).setText(items.get(0).getTitle());
			}
			if(findViewById(R.id.new_info_icon) != null){
				// The icon is loaded only for a non-null URL; otherwise the layout's own image
				// stays.
				if(items.get(0).getImageUrl() != null){
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(items.get(0).getImageUrl(), (ImageView)findViewById(R.id.new_info_icon)));
				}
			}
		}
		v = findViewById(R.id.new_buy);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
							mappingJump(items.get(1).getMapping());
				}
			});
			if(findViewById(R.id.new_buy_text) != null){
				((TextView)findViewById(R.id.new_buy_text)).setText(items.get(1).getTitle());
			}
			if(findViewById(R.id.new_buy_icon) != null){
				if(items.get(1).getImageUrl() != null){
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(items.get(1).getImageUrl(), (ImageView)findViewById(R.id.new_buy_icon)));
				}
			}
		}
		
		v = findViewById(R.id.new_product);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
							mappingJump(items.get(2).getMapping());
				}
			});
			if(findViewById(R.id.new_product_text) != null){
				((TextView)findViewById(R.id.new_product_text)).setText(items.get(2).getTitle());
			}
			if(findViewById(R.id.new_product_icon) != null){
				if(items.get(2).getImageUrl() != null){
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(items.get(2).getImageUrl(), (ImageView)findViewById(R.id.new_product_icon)));
				}
			}
		}
		v = findViewById(R.id.new_shop);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
							mappingJump(items.get(3).getMapping());
				}
			});
			if(findViewById(R.id.new_shop_text) != null){
				((TextView)findViewById(R.id.new_shop_text)).setText(items.get(3).getTitle());
			}
			if(findViewById(R.id.new_shop_icon) != null){
				if(items.get(3).getImageUrl() != null){
					ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(items.get(3).getImageUrl(), (ImageView)findViewById(R.id.new_shop_icon)));
				}
			}
		}
	}

	/**
	 * Turns a shortcut mapping into a broadcast whose action depends on the mapping type. A null
	 * mapping, an empty type or an unmatched type sends nothing.
	 */
	private void mappingJump(HomeItem.ShortcutItem.Mapping mapping) {
		if (mapping != null) {
			String type = mapping.getType();
			// The title doubles as a detail id when it is all digits: "42" gives 42, while "abc"
			// or an empty title gives 0.
			int detailId = !TextUtils.isEmpty(mapping.getTitle())
					&& TextUtils.isDigitsOnly(mapping.getTitle()) ? Integer
					.valueOf(mapping.getTitle()) : 0;
			ArrayList<Integer> levels = mapping.getKey();
			if (!Util.isEmpty(type)) {
				 // Type matching ignores case, so "News" and "news" both send main_info. Only
				 // supply_demand also carries the ceng extra.
				 if (type.equalsIgnoreCase("supply_demand")) {
					Intent intent = new Intent("main_catalog");
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					intent.putExtra("ceng", mapping.getCeng());
					sendBroadcast(intent);
				} else if (type.equalsIgnoreCase("news")) {
					Intent intent = new Intent("main_info");
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					sendBroadcast(intent);
				} else if (type.equalsIgnoreCase("lbs")) {
					Intent intent = new Intent("main_lbs");
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					sendBroadcast(intent);
				} else if (type.equalsIgnoreCase("shop")) {
					Intent intent = new Intent("main_shop");
					intent.putIntegerArrayListExtra("levels", levels);
					intent.putExtra("detailId", detailId);
					sendBroadcast(intent);
				} 
			}

		}
	}
	
	/**
	 * @category 获取显示分类
	 * @param result
	 */
	private void getCatalogView(String result){
		// A null result, such as an empty cache on the error path, leaves the catalog section
		// untouched.
		if(result != null){
			try {
				JSONArray jsonArray = new JSONArray(result);
				productList = new ArrayList<BussnissItem>();
				productList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					BussnissItem item = new BussnissItem(jsonArray.getJSONObject(i));
					productList.add(item);
				}
				// An empty array leaves the section's visibility as it was and sets no adapter.
				if(productList.size() > 0){
					index_catalog.setVisibility(View.VISIBLE);
					catalogadapter = new IndexCatalogViewAdapter(this, productList);
					catalog_gridview.setAdapter(catalogadapter);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Lays the shops out as one row of fixed-width columns inside horizontalScrollViewMM. The
	 * arrow buttons step that scroll view left or right.
	 */
	private void getShopView(final ShopItemsResult shopResult){
		List<ShopItem> list = shopResult.list;
		if(list == null){
			// Only a null list hides the section. An empty list still shows it, with zero columns
			// and zero width.
			findViewById(R.id.index_shop_ll).setVisibility(View.GONE);
		}else{
			listsize = list.size();
			index_shop.setVisibility(View.VISIBLE);
			index_left_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					horizontalScrollViewMM.arrowScroll(View.FOCUS_LEFT);
				}
			});
			index_right_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					horizontalScrollViewMM.arrowScroll(View.FOCUS_RIGHT);
				}
			});
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;
			// Widths are in dp scaled by density. For 4 shops at density 2.0, allWidth is 105*4*2
			// = 840 px and itemWidth is 95*2 = 190 px.
			int allWidth = (int) (105 * listsize * density);
			int itemWidth = (int) (95 * density);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					allWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			
			shop_gridview.setLayoutParams(params); 
			shop_gridview.setColumnWidth(itemWidth); 
			// The spacing is 15 raw pixels and is not scaled by density, unlike the widths above.
			shop_gridview.setHorizontalSpacing(15); 
			shop_gridview.setStretchMode(GridView.NO_STRETCH);
			// Setting one column per shop keeps every shop in a single row, so the fixed grid
			// width is what the horizontal scroll view pans across.
			shop_gridview.setNumColumns(listsize); 
			
			shopadapter = new IndexShopViewAdapter(this, list);
			shop_gridview.setAdapter(shopadapter);
		}
		
	}

	/**
	 * Requests up to 20 recommended items from gqlist. A success renders the result and stores it
	 * under homecatalog; a failure renders whatever string is stored there.
	 */
	private void initIndexCatalog() {
		RecommendProductAction productAction = new RecommendProductAction(
				SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
		productAction.addJsonParam("type", 0);
		productAction.addJsonParam("stype", 0);
		productAction.addJsonParam("ifcommend", 1);
		productAction.addJsonParam("size", 20);
		productAction
				.setActionListener(new SoapAction.ActionListener<String>() {

					@Override
					public void onSucceed(String result) {
						getCatalogView(result);
						// The fresh result is stored after rendering, so the next failed request
						// can show this list.
						FileCache.getInstance().put("homecatalog", result, true);
					}

					@Override
					public void onError(int resultCode) {
						String value = (String) FileCache.getInstance().get("homecatalog");
						getCatalogView(value);
					}
				});
		ProtocolManager.getProtocolManager().submitAction(productAction);
	}
	
	/**
	 * Requests the first page of shopinfo. Unlike the catalog, it has no cache fallback: an error
	 * is only logged and the shop section keeps its layout state.
	 */
	private void initIndexShop() {
		ShopListAction productAction = new ShopListAction(
				SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo");
		productAction.addJsonParam("top", "1");
		productAction.addJsonParam("page", "1");
		
		productAction
				.setActionListener(new SoapAction.ActionListener<ShopItemsResult>() {
					
					@Override
					public void onError(int resultCode) {
						Log.w("ShopItemsResult","resultCode" +resultCode);
					}
					
					@Override
					public void onSucceed(ShopItemsResult result) {
						if(result != null){
							getShopView(result);
						}
					}
				});
		ProtocolManager.getProtocolManager().submitAction(productAction);
	}
	
	/**
	 * Sets up the top carousel, its caption and the small-ad strip, then submits the banner
	 * request. The catalog and shop requests are submitted at the end whether or not the carousel
	 * exists.
	 */
	public void loadHeadlineData() {
		headlineScroll = (HeadlineScrollView)findViewById(R.id.headline_scroll);
		ViewFlow.OnScrollListener scrollListener = new ViewFlow.OnScrollListener() {

			@Override
			public void onScrollFinish(View view) {
				if (headlineScroll != null) {
					headlineScroll.setScrollDisable(null, false);
				}
			}

			@Override
			public void onStartScroll(View view) {
				// While the carousel is being dragged, headlineScroll is told to disable scrolling
				// for that view; onScrollFinish clears the flag with null and false.
				if (headlineScroll != null) {
					headlineScroll.setScrollDisable(view, true);
				}
			}
		};

		ViewFlow.ViewSwitchListener viewSwitchListener = new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				// Keeps the caption in step with the page shown, using the title of the AdvView's
				// data when both are present.
				if (view != null) {
					View showView = view.findViewById(R.id.image);
					if (showView != null && showView instanceof AdvView) {
						AdvView adView = (AdvView) showView;
						if (adView.getData() != null
								&& adView.getData().title != null) {
							adText.setText(adView.getData().title);
						}
					}
				}
			}
		};

		adViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		smallAd = (LinearLayout) findViewById(R.id.adv_small);
		if (adViewFlow != null) {
			mAdvAdapter = new AdvListAdapter(this);
			adViewFlow.setAdapter(mAdvAdapter);

			CircleFlowIndicator viewflowindic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			adViewFlow.setFlowIndicator(viewflowindic);
			adText = (TextView) findViewById(R.id.ad_text);

			adViewFlow.setOnScrollListener(scrollListener);
			adViewFlow.setOnViewSwitchListener(viewSwitchListener);

			final View.OnClickListener adClick = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Both carousel pages and the small-ad strip carry an Adv in their tag.
						// The strip's tag is set by the cycling tick, so a tap before the first
						// tick finds no Adv and does nothing.
						Adv adv = (Adv) view.getTag();
						if (adv != null && adv.url != null) {
							Intent intent = new Intent(HomeActivity_13.this, WebViewActivity.class);
							intent.putExtra("url", adv.url);
							intent.putExtra("title", adv.title);
							startActivity(intent);
						}
					} catch (Exception e) {
						Log.w("ACTION_VIEW", "", e);
					}
				}
			};
			mAdvAdapter.setAdClick(adClick);

			BannerAction bannerAction = new BannerAction();
			bannerAction.setActionListener(new SoapAction.ActionListener<AdvResult>() {
				@Override
				public void onError(int resultCode) {
					// On failure, the last banner result stored as an AdvSuperResult is converted
					// back and passed through onSucceed. That path therefore also writes it back
					// to the cache.
					AdvSuperResult advSupperResult = (AdvSuperResult)FileCache.getInstance().get("AdvResult");
					if(advSupperResult != null){
						AdvResult advResult = new AdvResult();
						advResult.superToAdv(advSupperResult);
						onSucceed(advResult);
					}
				}

				@Override
				public void onSucceed(AdvResult result) {
					AdvSuperResult superResult = new AdvSuperResult();
					superResult.advToSuper(result);
					// The result is cached before it is checked, so an empty list is stored too.
					FileCache.getInstance().put("AdvResult", superResult, true);
					if (result.list != null && result.list.size() != 0) {
						mAdvAdapter.setList(result.list);
						adText.setText(result.list.get(0).title);
					}

					// Only the first result starts the cycling, since adResult is set here just
					// once.
					if (adResult == null) {
						adResult = result;
						startAutoSlidAdv();
					}

					if (result.smallAd != null && result.smallAd.size() != 0
							&& smallAd != null) {
						smallAd.setVisibility(View.VISIBLE);
						// startAutoSlidAdv adds the indicator row and creates the cycling thread
						// only once, because mSlidAdvThread is checked for null.
						startAutoSlidAdv(); 
						smallAd.setOnClickListener(adClick);
					}
				}
			});
			ProtocolManager.getProtocolManager().submitAction(bannerAction);
		}
		
		initIndexCatalog();
		initIndexShop();
	}

	/**
	 * Builds a right-aligned row holding one default-style dot per small ad; margins are in raw
	 * pixels. It reads adResult.smallAd, so it needs adResult and its smallAd list to be set.
	 */
	protected LinearLayout initNavigation() {
		LinearLayout v;
		LinearLayout.LayoutParams params;
		v = new LinearLayout(context);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5 /* left */, 5 /* top */, 10 /* right */,
				5 /* bottom */);
		v.setLayoutParams(params);
		v.setGravity(Gravity.RIGHT);
		for (int i = 0; i < adResult.smallAd.size(); i++) {
			ImageView img = new ImageView(context);
			params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(3, 2, 3, 2);
			img.setLayoutParams(params);
			img.setBackgroundResource(R.drawable.fc_circle_bt3);
			v.addView(img);
		}
		return v;
	}
	
	
	/**
	 * Creates the dialog on the first call and reshows it on later calls if it is hidden.
	 */
	protected void showProgress() {
		if(mProgressDialog == null){
			mProgressDialog = ProgressDialog.show(this, null,
					getString(R.string.loading));
		}else if(!mProgressDialog.isShowing()){
			mProgressDialog.show();
		}
		// Each call schedules its own dismissal, so two calls leave two pending 16-second
		// dismissals.
		new Handler().postDelayed(new Runnable() {   
		   @Override  
		   public void run() {   
			   try{
				   // Any exception from dismiss is swallowed, so a late timer cannot crash the
				   // activity.
				   mProgressDialog.dismiss();
			   }catch(Exception e){}
		    
		   }   
		}, 16000); //16秒后关闭进度框
	}
	
	/**
	 * 轮询广告的index
	 */
	protected int index = 0;

	/**
	 * Starts the shared ad cycle once, using 5000 as the CycledThread interval. The tick reads
	 * index, the position of the next small ad to show. Only the dot row built in the call that
	 * creates the thread is captured by the tick; rows built on later calls are dropped.
	 */
	protected void startAutoSlidAdv() {
		final LinearLayout ll = initNavigation();
		// The dot row is shown only when there is more than one small ad to cycle through, and is
		// added only with the cycling thread.
		if (mSlidAdvThread == null && adResult.smallAd.size() > 1) {
			smallAd.addView(ll);
		}

		if (mSlidAdvThread == null) { // 广告轮询
			mSlidAdvThread = new CycledThread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try {
								if (smallAd != null && adResult != null
										&& adResult.smallAd != null
										&& adResult.smallAd.size() > 0) { // 底部轮询
									// index is read and then incremented. With 3 small ads, ticks
									// show ads 0, 1 and 2, then the check below resets index to 0.
									Adv adv = adResult.smallAd.get(index++);
									if (adv.imageUrl != null) {
										Bitmap bitmap = ImageLoader
												.getInstance()
												.getBitmap(
														new ImageLoader.Imager(
																adv.imageUrl,
																null));
										BitmapDrawable d = new BitmapDrawable(
												bitmap);
										if (adResult.smallAd.size() > 1) {
											// After the increment, index - 1 is the ad just shown,
											// so its dot is highlighted. This runs only with more
											// than one ad, the same condition under which the row
											// was added.
											setBkg(ll.getChildAt(index - 1));
										}
										smallAd.setBackgroundDrawable(d);
										smallAd.setTag(adv);
									}

									if (index >= adResult.smallAd.size()) {
										index = 0;
									}
								}

								if (adResult.list != null
										&& adResult.list.size() > 0) { // 顶部轮询
									// Top carousel: at the last page it jumps back to page 0,
									// otherwise it snaps forward. With 3 banners at position 2, it
									// selects 0.
									if (adViewFlow.getSelectedItemPosition() == adResult.list
											.size() - 1) {
										adViewFlow.setSelection(0);
									} else {
										adViewFlow.snapToNextScreen();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();

							}
						};

						// Resets every dot to the default drawable, then marks the given one
						// green, so exactly one dot is highlighted.
						private void setBkg(View v) {
							for (int i = 0; i < ll.getChildCount(); i++) {
								ll.getChildAt(i).setBackgroundResource(
										R.drawable.fc_circle_bt3);
							}
							v.setBackgroundResource(R.drawable.sc_circle_green);
						};
					});
				}
			}, 5000);
			mSlidAdvThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		// Interrupts the cycling thread, if one was started, before the activity is destroyed.
		if (mSlidAdvThread != null) {
			mSlidAdvThread.interrupt();
		}
		super.onDestroy();
	}

}
