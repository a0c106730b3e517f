/*
 * Builds a shopping home screen from cached application data and two network requests. onCreate
 * sets the layout, binds four shortcut tiles from the application's HomeResult, hooks the search
 * button, and then submits a banner request and a recommended-product request through
 * ProtocolManager. Each request's listener writes a success result into FileCache and reads that
 * cache entry back on error, so the screen can still fill in when the network fails. The first
 * banner result becomes adResult and starts a CycledThread. On each tick it swaps the small-ad
 * background and advances the main ViewFlow until onDestroy interrupts the thread. Shortcut taps
 * become broadcasts chosen by the mapping's type.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.adapter.AdvListAdapter;
import com.jaldevex.leqingshenghuo.adapter.Template9CatalogGridAdapter;
import com.jaldevex.leqingshenghuo.newview.es.SearchActivity_13;
import com.jaldevex.leqingshenghuo.protocol.action.BannerAction;
import com.jaldevex.leqingshenghuo.protocol.action.RecommendProductAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.Adv;
import com.jaldevex.leqingshenghuo.protocol.result.AdvResult;
import com.jaldevex.leqingshenghuo.protocol.result.AdvSuperResult;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.utils.CycledThread;
import com.jaldevex.leqingshenghuo.utils.FileCache;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.Log;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.widget.AdvView;
import com.jaldevex.leqingshenghuo.widget.FlowGridView;
import com.jaldevex.leqingshenghuo.widget.HeadlineScrollView;
import com.jaldevex.leqingshenghuo.widget.IndexerBarGallery;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;

public class HomeActivty_140722 extends Activity {
	/**
	 * Passed to initNavigation as the Context for the dot views it builds.
	 */
	private Context context = this;
	/**
	 * Created by showProgress; onCreate calls isShowing on it, so showProgress must run before
	 * that check.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Snapshot taken in initView from WiseSiteApplication; when null, onCreate skips the shortcut
	 * tiles.
	 */
	private HomeResult home;
	protected HeadlineScrollView headlineScroll;
	protected IndexerBarGallery indexerBar;
	protected ViewFlow adViewFlow;
	protected TextView adText;

	/**
	 * Holds only the first banner result, set once in the banner onSucceed; the slide timer reads
	 * its smallAd and list on every tick.
	 */
	protected AdvResult adResult;
	protected AdvListAdapter mAdvAdapter;
	/**
	 * Null until the first startAutoSlidAdv call; that null test keeps a second call from building
	 * another thread or dot strip.
	 */
	protected CycledThread mSlidAdvThread;

	/**
	 * Container whose background shows the current small ad; the timer stores that Adv as its tag,
	 * which the shared click listener reads.
	 */
	private LinearLayout smallAd;

	/**
	 * Next position in adResult.smallAd; the timer increments it after each read and resets it to
	 * 0 once it reaches the list size.
	 */
	protected int index = 0;

	private ArrayList<BussnissItem> productList;

	private View index_catalog;

	private FlowGridView catalog_gridview;

	private Template9CatalogGridAdapter catalogadapter;

	/**
	 * Parses a JSON array of items into productList. The catalog section is shown only when the
	 * array has at least one item. A parse error is logged and leaves the section as it was.
	 */
	private void getCatalogView(String result) {
		if(result == null){
			return;
		}
		try {
			JSONArray arr = new JSONArray(result);
			// A new list is built on each parse, so an adapter created earlier keeps the list it
			// was given.
			productList = new ArrayList<BussnissItem>();
			productList.clear();
			for (int i = 0; i < arr.length(); i++) {
				BussnissItem prdItem = new BussnissItem(arr.getJSONObject(i));
				productList.add(prdItem);
			}
			if(productList.size() > 0){
				index_catalog.setVisibility(View.VISIBLE);
				catalogadapter = new Template9CatalogGridAdapter(HomeActivty_140722.this, productList);
				catalog_gridview.setAdapter(catalogadapter);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wires only the title search button, which opens SearchActivity_13.
	 */
	private void initEvent() {
		findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivty_140722.this, SearchActivity_13.class);
				startActivity(intent);
			}
		});
		
	}
	
	
	/**
	 * Asks the "gqlist" action for up to 20 recommended items with fixed type, stype and ifcommend
	 * params. On error the cached "homecatalog" string is parsed instead; it is null if nothing
	 * was cached yet, and getCatalogView returns early on null.
	 */
	private void initIndexCatalog(){
		RecommendProductAction action = new RecommendProductAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gqlist");
		action.addJsonParam("type", 0);
		action.addJsonParam("stype", 0);
		action.addJsonParam("ifcommend", 1);
		action.addJsonParam("size", 20);
		action.setActionListener(new SoapAction.ActionListener<String>() {

			@Override
			public void onError(int errorCode) {
				String result = (String) FileCache.getInstance().get("homecatalog");
				getCatalogView(result);
			}

			@Override
			public void onSucceed(String result) {
				getCatalogView(result);
				// The raw string is cached after rendering, whether or not it parsed as a JSON
				// array.
				FileCache.getInstance().put("homecatalog", result, true);
			}

		});
		ProtocolManager.getProtocolManager().submitAction(action);	
		
	}

	/**
	 * Must run after setContentView, because both lookups use findViewById on the inflated layout.
	 */
	private void initView() {
		home = WiseSiteApplication.getContext().getHomeResult();
		index_catalog = findViewById(R.id.index_catalog_ll);
		catalog_gridview = (FlowGridView) findViewById(R.id.grid_product);

	}

	/**
	 * Turns a shortcut mapping into one of four broadcasts. The type is compared ignoring case,
	 * and an unknown or empty type sends nothing. The mapping key list goes out as "levels" and
	 * the numeric title as "detailId"; only supply_demand also adds "ceng".
	 */
	private void mappingJump(HomeItem.ShortcutItem.Mapping mapping) {
		if (mapping == null) {
			return;
		}
		String type = mapping.getType();
		// The title becomes detailId only when it is all digits: "42" gives 42, while "", null or
		// "4a" leave it at 0.
		int detailId =  0;
		if(!TextUtils.isEmpty(mapping.getTitle()) && TextUtils.isDigitsOnly(mapping.getTitle())){
			detailId = Integer.valueOf(mapping.getTitle()).intValue();
		}

		ArrayList<Integer> key = mapping.getKey();
		if (!Util.isEmpty(type)) {
			if(type.equalsIgnoreCase("supply_demand")){
				Intent intent = new Intent("main_catalog");
				intent.putIntegerArrayListExtra("levels", key);
				intent.putExtra("detailId", detailId);
				intent.putExtra("ceng", mapping.getCeng());
				sendBroadcast(intent);
			}else if(type.equalsIgnoreCase("news")){
				Intent intent = new Intent("main_info");
				intent.putIntegerArrayListExtra("levels", key);
				intent.putExtra("detailId", detailId);
				sendBroadcast(intent);
			}else if(type.equalsIgnoreCase("lbs")){
				Intent intent = new Intent("main_lbs");
				intent.putIntegerArrayListExtra("levels", key);
				intent.putExtra("detailId", detailId);
				sendBroadcast(intent);
			}else if(type.equalsIgnoreCase("shop")){
				Intent intent = new Intent("main_shop");
				intent.putIntegerArrayListExtra("levels", key);
				intent.putExtra("detailId", detailId);
				sendBroadcast(intent);
			}
		}
	}

	/**
	 * Builds a fresh row with one dot ImageView per small ad, each starting with circle_bt2;
	 * setBkg later switches them all to circle_bt1 and marks the current one with circle_bt2. It
	 * reads adResult.smallAd, so adResult must be set first.
	 */
	protected LinearLayout initNavigation() {

		LinearLayout ll = new LinearLayout(context);
		LinearLayout.LayoutParams lllp = new LinearLayout.LayoutParams(
		    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lllp.setMargins(5, 5, 10, 5);
		ll.setLayoutParams(lllp);
		ll.setGravity(Gravity.LEFT);

		for (int i = 0; i < adResult.smallAd.size(); i++) {
			ImageView iv = new ImageView(context);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
			    ViewGroup.LayoutParams.WRAP_CONTENT,
			    ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(3, 2, 3, 2);
			iv.setLayoutParams(lp);
			iv.setBackgroundResource(R.drawable.circle_bt2);
			ll.addView(iv);

		}
		return ll;
	}

	/**
	 * Binds shortcuts 0 to 3 to the new_info, new_buy, new_product and new_shop tiles, and ignores
	 * any further items. With fewer than four shortcuts no tile is bound at all. Each tile, text
	 * and icon view is looked up and skipped when absent from the layout.
	 */
	protected void initShortcut(HomeResult result) {
		final ArrayList<HomeItem.ShortcutItem> items = result.getNews().getShortcuts();
		if (items == null
		    || items.size() < 4) {
			return;
		}

		View v = findViewById(R.id.new_info);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The click handler reads the final items list when tapped, so each tile keeps
					// the mapping at its fixed position.
					HomeItem.ShortcutItem.Mapping mapping = items.get(0).getMapping();
					mappingJump(mapping);

				}
			});
			if (findViewById(R.id.new_info_text) != null) {
				((TextView) findViewById(R.id.new_info_text)).setText(items
				    .get(0).getTitle());
			}
			if (findViewById(R.id.new_info_icon) != null
			    && items.get(0).getImageUrl() != null) {
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(
				    items.get(0).getImageUrl(), ((ImageView)
				        findViewById(R.id.new_info_icon))));
			}

		}
		v = findViewById(R.id.new_buy);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HomeItem.ShortcutItem.Mapping mapping = items.get(1).getMapping();
					mappingJump(mapping);

				}
			});
			if (findViewById(R.id.new_buy_text) != null) {
				((TextView) findViewById(R.id.new_buy_text)).setText(items
				    .get(1).getTitle());
			}
			if (findViewById(R.id.new_buy_icon) != null
			    && items.get(1).getImageUrl() != null) {
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(
				    items.get(1).getImageUrl(), ((ImageView)
				        findViewById(R.id.new_buy_icon))));
			}
		}

		v = findViewById(R.id.new_product);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HomeItem.ShortcutItem.Mapping mapping = items.get(2).getMapping();
					mappingJump(mapping);

				}
			});
			if (findViewById(R.id.new_product_text) != null) {
				((TextView) findViewById(R.id.new_product_text)).setText(items
				    .get(2).getTitle());
			}
			if (findViewById(R.id.new_product_icon) != null
			    && items.get(2).getImageUrl() != null) {
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(
				    items.get(2).getImageUrl(), ((ImageView)
				        findViewById(R.id.new_product_icon))));
			}
		}

		v = findViewById(R.id.new_shop);
		if (v != null) {
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					HomeItem.ShortcutItem.Mapping mapping = items.get(3).getMapping();
					mappingJump(mapping);

				}
			});
			if (findViewById(R.id.new_shop_text) != null) {
				((TextView) findViewById(R.id.new_shop_text)).setText(items
				    .get(3).getTitle());
			}
			if (findViewById(R.id.new_shop_icon) != null
			    && items.get(3).getImageUrl() != null) {
				ImageLoader.getInstance().DisplayImage(new ImageLoader.Imager(
				    items.get(3).getImageUrl(), ((ImageView)
				        findViewById(R.id.new_shop_icon))));
			}
		}

	}

	/**
	 * Sets up the banner ViewFlow, its listeners and the banner request, then always starts the
	 * catalog request at the end, even when the layout has no ViewFlow.
	 */
	public void loadHeadlineData() {

		// get headlineScrollView
		headlineScroll = (HeadlineScrollView) this
		    .findViewById(R.id.headline_scroll);

		// When a page settles, the caption shows the title of that page's AdvView data; pages
		// without an AdvView or title leave the caption unchanged.
		ViewFlow.ViewSwitchListener viewSwitchListener = new ViewFlow.ViewSwitchListener() {
			@Override
			public void onSwitched(View view, int position) {
				if (view != null) {
					View image = view.findViewById(R.id.image);

					if (image instanceof AdvView) {
						AdvView advView = (AdvView) image;
						if (advView.getData() != null
						    && advView.getData().title != null) {
							adText.setText(advView.getData().title);
						}
					}
				}
			}
		};
		// While a banner swipe runs, the headline scroll view is locked with the moving view
		// passed in, and it is unlocked with null when the swipe finishes.
		ViewFlow.OnScrollListener scrollListener = new ViewFlow.OnScrollListener() {
			@Override
			public void onScrollFinish(View view) {
				if (headlineScroll != null) {
					headlineScroll.setScrollDisable(null, false);
				}
			}

			@Override
			public void onStartScroll(View view) {
				if (headlineScroll != null) {
					headlineScroll.setScrollDisable(view, true);
				}
			}
		};

		// add advView to viewflow
		adViewFlow = (ViewFlow) findViewById(R.id.viewflow);
		smallAd = (LinearLayout) findViewById(R.id.adv_small);
		// Without a viewflow in the layout, the adapter, click handling and banner request are all
		// skipped.
		if (adViewFlow != null) {
			mAdvAdapter = new AdvListAdapter(this);
			adViewFlow.setAdapter(mAdvAdapter);
			CircleFlowIndicator indic = (CircleFlowIndicator) findViewById(R.id.viewflowindic);
			adViewFlow.setFlowIndicator(indic);
			adText = (TextView) findViewById(R.id.ad_text);
			adViewFlow.setOnScrollListener(scrollListener);
			adViewFlow.setOnViewSwitchListener(viewSwitchListener);

			// setClickListener
			final View.OnClickListener clickListener = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// The tag is the Adv set either by the adapter or by the slide timer on
						// smallAd. A tag without a url does nothing, and any exception from the
						// cast or launch is only logged.
						Adv ad = (Adv) (view.getTag());
						if (ad != null && ad.url != null) {
							Intent webIntent = new Intent(HomeActivty_140722.this,
							    WebViewActivity.class);
							webIntent.putExtra("url", ad.url);
							webIntent.putExtra("title", ad.title);
							startActivity(webIntent);
						}
					} catch (Exception e) {
						Log.w("ACTION_VIEW", "", e);
					}
				}
			};
			mAdvAdapter.setAdClick(clickListener);

			// sendAdv action
			BannerAction action = new BannerAction();
			action.setActionListener(new SoapAction.ActionListener<AdvResult>() {
				@Override
				public void onError(int errorCode) {
					// fall back to the cached banner data
					AdvSuperResult result = (AdvSuperResult) FileCache.getInstance().get("AdvResult");
					if (result != null) {
						AdvResult advResult = new AdvResult();
						advResult.superToAdv(result);
						this.onSucceed(advResult);
					}
				}

				@Override
				public void onSucceed(AdvResult result) {
					AdvSuperResult superResult = new AdvSuperResult();
					superResult.advToSuper(result);
					// Every result is cached before its lists are checked, including results whose
					// lists are empty.
					FileCache.getInstance().put("AdvResult", superResult, true);
					if (result.list != null
					    && result.list.size() != 0) {
						mAdvAdapter.setList(result.list);
						// The caption starts with the first banner's title until the switch
						// listener replaces it.
						adText.setText(result.list.get(0).title);
					}

					// Later results still refresh the adapter, but the timer keeps reading the
					// first result stored here.
					if (adResult == null) {
						adResult = result;
						startAutoSlidAdv();
					}

					if (result.smallAd != null
					    && result.smallAd.size() != 0) {
						if (smallAd != null) {
							smallAd.setVisibility(View.VISIBLE);
							// startAutoSlidAdv is called again here, after possibly running just
							// above. The thread and the dot strip are created only once.
							startAutoSlidAdv();

							smallAd.setOnClickListener(clickListener);
						}
					}

				}
			});
			ProtocolManager.getProtocolManager().submitAction(action);
		}
		
		this.initIndexCatalog();

	}

	/**
	 * The order matters: setContentView before initView's lookups, and showProgress before the
	 * isShowing check. The dialog is dismissed here once the requests are submitted, not when
	 * their results arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_main_home_140722);
		initView();
		showProgress();
		if (home != null) {
			initShortcut(home);
		}
		initEvent();
		loadHeadlineData();
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Reuses the dialog if one exists. Each call also posts its own 16000 ms dismiss, whose
	 * exceptions are swallowed.
	 */
	protected void showProgress() {
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null, getString(R.string.loading));
		} else {
			if (!mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}

		new Handler().postDelayed(new Runnable() {
			public void run() {
				try {
					mProgressDialog.dismiss();
				} catch (Exception e) {
				}
			}
		}, 16000);
	}

	/**
	 * Starts the timer that every 5000 ms cycles the small banner and advances the main banner, on
	 * the UI thread, until onDestroy stops it. It reads adResult.smallAd.size() right away, so
	 * adResult and its smallAd list must be non-null before the call. Only the first call creates
	 * the thread and adds the dot strip to smallAd.
	 */
	protected void startAutoSlidAdv() {
		// The row from the first call is captured by the timer; rows from later calls are built
		// but never attached or used.
		final LinearLayout ll = initNavigation();
		// With one small ad there is nothing to cycle between, so no dot strip is attached, and
		// setBkg is not called for it below.
		if (mSlidAdvThread == null && adResult.smallAd.size() > 1) {
			smallAd.addView(ll);
		}
		if (mSlidAdvThread == null) {
			mSlidAdvThread = new CycledThread(new Runnable() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						private void setBkg(View view) {
							for (int i = 0; i < ll.getChildCount(); i++) {
								ll.getChildAt(i).setBackgroundResource(
								    R.drawable.circle_bt1);

							}
							view.setBackgroundResource(R.drawable.circle_bt2);
						}

						@Override
						public void run() {
							try {

								if (smallAd != null && adResult != null
								    && adResult.smallAd != null
								    && adResult.smallAd.size() > 0) {

									// Example with three small ads: ticks show items 0, 1, 2 and
									// mark dots 0, 1, 2. After item 2, index reaches 3 and resets
									// to 0. An ad with no imageUrl still advances index but leaves
									// the background unchanged.
									Adv ad = adResult.smallAd.get(index++);
									if (ad.imageUrl != null) {
										Bitmap bitmap = ImageLoader.getInstance()
										    .getBitmap(
										        new ImageLoader.Imager(
										            ad.imageUrl, null));

										BitmapDrawable drawable = new BitmapDrawable(
										    bitmap);
										if (adResult.smallAd.size() > 1) {
											setBkg(ll.getChildAt(index - 1));
										}
										smallAd.setBackgroundDrawable(drawable);
										smallAd.setTag(ad);

									}
									if (index >= adResult.smallAd.size()) {
										index = 0;
									}
								}
								if (adResult.list != null
								    && adResult.list.size() > 0) {
									// At the last banner page the flow jumps back to page 0;
									// otherwise it snaps one page forward, so the banner loops
									// continuously.
									if (adViewFlow.getSelectedItemPosition() == (adResult.list
									    .size() - 1)) {
										adViewFlow.setSelection(0);
									} else {
										adViewFlow.snapToNextScreen();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, 5000);
			mSlidAdvThread.start();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The thread exists only if a banner result, live or cached, reached onSucceed.
		if (mSlidAdvThread != null) {
			mSlidAdvThread.interrupt();
		}
	}
}
