/*
 * Builds a themed home screen from the cached home result: a header with search, four shortcut
 * tiles, a banner with a caption and a small ad, a paged shop strip and a headline list. onCreate
 * inflates the layout and calls initView, which stores the home result and the view fields. It
 * then calls loadHeadlineData, which wires the adapters and submits the banner request. Last it
 * calls initShortcut, which reads the icon fields and home that initView set, so initView has to
 * run first. The first banner result is kept in adResult and starts one timer that rotates the
 * small ad and the banner until onDestroy interrupts it. Shortcut taps open no screen themselves;
 * they send broadcasts whose action depends on the mapping type.
 */
package com.jaldevex.leqingshenghuo.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.adapter.AdvListAdapter;
import com.jaldevex.leqingshenghuo.newview.es.InfolistAdapter_13;
import com.jaldevex.leqingshenghuo.newview.es.InfolistAdapter_13.ITEM_TYPE;
import com.jaldevex.leqingshenghuo.protocol.action.BannerAction;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.Adv;
import com.jaldevex.leqingshenghuo.protocol.result.AdvResult;
import com.jaldevex.leqingshenghuo.protocol.result.AdvSuperResult;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.protocol.result.InfoItem;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.utils.CycledThread;
import com.jaldevex.leqingshenghuo.utils.FileCache;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.utils.Log;
import com.jaldevex.leqingshenghuo.utils.Util;
import com.jaldevex.leqingshenghuo.newview.es.InfoDetailsActivity_13;
import com.jaldevex.leqingshenghuo.newview.es.ShopDetailsActivity_13;
import com.jaldevex.leqingshenghuo.view.ecommerce.HomeItem.ShortcutItem;
import com.jaldevex.leqingshenghuo.view.ecommerce.HomeItem.ShortcutItem.Mapping;
import com.jaldevex.leqingshenghuo.newview.es.SearchActivity_13;
import com.jaldevex.leqingshenghuo.view.ecommerce.WebViewActivity;
import com.jaldevex.leqingshenghuo.widget.AdvView;
import com.jaldevex.leqingshenghuo.widget.HeadlineScrollView;

import java.util.ArrayList;

import org.taptwo.android.widget.CircleFlowIndicator;
import org.taptwo.android.widget.ViewFlow;
import org.taptwo.android.widget.ViewFlow.OnScrollListener;
import org.taptwo.android.widget.ViewFlow.ViewSwitchListener;

public class Theme5Activity extends Activity{
	
	/**
	 * Both ViewFlows share one scroll listener. It calls setScrollDisable on this view with the
	 * dragged flow and true when a drag starts, and with null and false when it ends.
	 */
	protected HeadlineScrollView headlineScroll;
	private ListView headlineList;
	private ImageView new_info_icon;
	private ImageView new_buy_icon;
	private ImageView new_product_icon;
	private ImageView new_shop_icon;
	private int theme;
	/**
	 * Set by initView. When it is null, onCreate skips the shortcuts and loadHeadlineData leaves
	 * the headline list hidden.
	 */
	private HomeResult home;
	
	/**
	 * Reads the cached HomeResult. The header is set up only when that result exists and the device
	 * is online; the view fields are looked up in any case.
	 */
	private void initView(){
		home = WiseSiteApplication.getContext().getHomeResult();
		// When there is no cached result or the device is offline, the header keeps whatever
		// visibility the layout gives it, and the search button gets no handler.
		if(home != null && Util.isOnline(this)) {
			findViewById(R.id.ec_head_theme05).setVisibility(View.VISIBLE);
			findViewById(R.id.title_search).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Theme5Activity.this, SearchActivity_13.class);
					startActivity(intent);
				}
			});
		}
		headlineScroll = (HeadlineScrollView) findViewById(R.id.headline_scroll);
		headlineList = (ListView) findViewById(R.id.headline_list);
		new_info_icon = (ImageView) findViewById(R.id.new_info_icon);
		new_buy_icon = (ImageView) findViewById(R.id.new_buy_icon);
		new_product_icon = (ImageView) findViewById(R.id.new_product_icon);
		new_shop_icon = (ImageView) findViewById(R.id.new_shop_icon);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_content_5);
		initView();
		loadHeadlineData();
		if (home != null) {
			initShortcut(home);
		}
		// The list is made non-focusable and the scroll view is sent back to its top, so the
		// screen opens at the header rather than wherever the loaded list would pull it.
		headlineList.setFocusable(false);
        headlineScroll.smoothScrollTo(0, 0);
	}
	
	/**
	 * Turns a shortcut mapping into a broadcast. The mapping title counts as a detail id only when
	 * it is all digits: "42" gives detailId 42, while "abc" or an empty title gives 0. Nothing is
	 * sent for a null mapping, an empty type or a type that matches none of the four branches.
	 */
	private void mappingJump(Mapping maping) {
		if (maping != null) {
			String type = maping.getType();
			int detailId = 0;
			// The digits-only test keeps Integer.valueOf from getting non-numeric text.
			if (!TextUtils.isEmpty(maping.getTitle()) && TextUtils.isDigitsOnly(maping.getTitle())) {
				detailId = Integer.valueOf(maping.getTitle());
			}
			ArrayList<Integer> levelIDs = maping.getKey();
			
			if (Util.isEmpty(type)) return;
			
			// Types are matched ignoring case, so "NEWS" and "news" both take the news branch.
			// Only supply_demand also sends the "ceng" value.
			if (type.equalsIgnoreCase("supply_demand")) {
				Intent intent = new Intent("main_catalog");
				intent.putIntegerArrayListExtra("levels", levelIDs);
				intent.putExtra("detailId", detailId);
				intent.putExtra("ceng",maping.getCeng());
				sendBroadcast(intent);
				
			}else if (type.equalsIgnoreCase("news")) {
				Intent intent = new Intent("main_info");
				intent.putIntegerArrayListExtra("levels", levelIDs);
				intent.putExtra("detailId", detailId);
				sendBroadcast(intent);
				
			}else if (type.equalsIgnoreCase("lbs")) {
				Intent intent = new Intent("main_lbs");
				intent.putIntegerArrayListExtra("levels", levelIDs);
				intent.putExtra("detailId", detailId);
				
				sendBroadcast(intent);
			}else if (type.equalsIgnoreCase("shop")) {
				Intent intent = new Intent("main_shop");
				intent.putIntegerArrayListExtra("levels", levelIDs);
				intent.putExtra("detailId", detailId);
				
				sendBroadcast(intent);
			}
	
		}
	}
	
	/**
	 * Needs at least four shortcuts and uses only the first four, one per tile in the order info,
	 * buy, product, shop. With three or fewer it returns before touching any tile, so the tiles
	 * keep their layout defaults. A tile whose container is missing from the layout is skipped,
	 * and a tile whose image URL is null keeps its existing icon.
	 */
	protected void initShortcut(HomeResult home) {
		final ArrayList<ShortcutItem> items;
		items = home.getNews().getShortcuts();
		if (items == null || items.size() < 4) {
			return;
		}

		View v1 = findViewById(R.id.new_info);
		if (v1 != null) {
			v1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The click handlers capture the final items list, so a tap uses the shortcuts
					// as they were when this ran, not whatever the home result holds later.
					mappingJump(items.get(0).getMapping());
				}
			});
			if(findViewById(R.id.new_info_text) != null) {
				((TextView) findViewById(R.id.new_info_text)).setText(items.get(0).getTitle());
			}
			if (findViewById(R.id.new_info_icon) != null) {
				if(items.get(0).getImageUrl() != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(items.get(0).getImageUrl(), new_info_icon));
				}
			}
		}
		
		View v2 = findViewById(R.id.new_buy);
		if (v2 != null) {
			v2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mappingJump(items.get(1).getMapping());
				}
			});
			if(findViewById(R.id.new_buy_text) != null) {
				((TextView) findViewById(R.id.new_buy_text)).setText(items.get(1).getTitle());
			}
			if (findViewById(R.id.new_buy_icon) != null) {
				if(items.get(1).getImageUrl() != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(items.get(1).getImageUrl(), new_buy_icon));
				}
			}
		}
		
		View v3 = findViewById(R.id.new_product);
		if (v3 != null) {
			v3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mappingJump(items.get(2).getMapping());
				}
			});
			if(findViewById(R.id.new_product_text) != null) {
				((TextView) findViewById(R.id.new_product_text)).setText(items.get(2).getTitle());
			}
			if (findViewById(R.id.new_product_icon) != null) {
				if(items.get(2).getImageUrl() != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(items.get(2).getImageUrl(), new_product_icon));
				}
			}
		}
		
		View v4 = findViewById(R.id.new_shop);
		if (v4 != null) {
			v4.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mappingJump(items.get(3).getMapping());
				}
			});
			if(findViewById(R.id.new_shop_text) != null) {
				((TextView) findViewById(R.id.new_shop_text)).setText(items.get(3).getTitle());
			}
			if (findViewById(R.id.new_shop_icon) != null) {
				if(items.get(3).getImageUrl() != null) {
					ImageLoader.getInstance().DisplayImage(
							new ImageLoader.Imager(items.get(3).getImageUrl(), new_shop_icon));
				}
			}
		}
		
		// Sizing runs after the tiles are filled, and it also runs when a tile view was not found.
		Util.theme20_index_measureSize(this, v1);
		Util.theme20_index_measureSize(this, v2);
		Util.theme20_index_measureSize(this, v3);
		Util.theme20_index_measureSize(this, v4);

		Util.theme20_indeximg_measureSize(this, new_info_icon);
		Util.theme20_indeximg_measureSize(this, new_buy_icon);
		Util.theme20_indeximg_measureSize(this, new_product_icon);
		Util.theme20_indeximg_measureSize(this, new_shop_icon);
	}
	
	protected AdvListAdapter mAdvAdapter;
	protected ViewFlow adViewFlow;
	/**
	 * Holds only the first banner result. Its being null is what lets the first success start the
	 * timer, and every timer tick reads its list and smallAd from here.
	 */
	protected AdvResult adResult;
	private View smallAd;
	
	protected ViewFlow shopViewFlow;
	private InfolistAdapter_13 headlineShop;

	protected TextView adText;
	/**
	 * Position in adResult.smallAd of the next small ad to show. The timer advances it and sets it
	 * back to 0 at the end of the list.
	 */
	protected int index = 0;
	/**
	 * Sets up three independent parts, the banner flow, the shop flow and the headline list, and
	 * each is set up only when its view exists in the layout. The banner parts also need adText,
	 * because the callbacks write the caption there.
	 */
	public void loadHeadlineData() {
		ViewSwitchListener listener = new ViewSwitchListener() {
			// Keeps the caption in step with the banner: on each switch it shows the title of the
			// AdvView's data, and it leaves the caption as it was when there is no data or no
			// title.
			public void onSwitched(View view, int position) {
				if (view != null) {
					View pic = view.findViewById(R.id.image);
					if (pic instanceof AdvView) {
						AdvView advView = (AdvView) pic;
						if (advView.getData() != null
								&& advView.getData().title != null) {
							adText.setText(advView.getData().title);
						}
					}
				}
			}
		};
		ViewFlow.OnScrollListener scrollListener = new OnScrollListener() {

            @Override
            public void onScrollFinish(View v) {
                if (headlineScroll != null) {
                    headlineScroll.setScrollDisable(null, false);
                }
            }

            @Override
            public void onStartScroll(View v) {
                if (headlineScroll != null) {
                    headlineScroll.setScrollDisable(v, true);
                }
            }
        };
			adViewFlow = (ViewFlow) findViewById(R.id.viewflow);
			smallAd = findViewById(R.id.adv_small);

			if (adViewFlow != null) {
				mAdvAdapter = new AdvListAdapter(this);
				adViewFlow.setAdapter(mAdvAdapter);

				CircleFlowIndicator fi = (CircleFlowIndicator)findViewById(R.id.viewflowindic);
				adViewFlow.setFlowIndicator(fi);

				adText = (TextView) findViewById(R.id.ad_text);
				OnClickListener adClick = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The tag comes from the adapter's views or from smallAd, whose tag the
						// timer sets. A failed cast or a failed start is only logged, and a tap
						// with no Adv or no URL does nothing.
						try {
							Adv ad = (Adv) v.getTag();
							if (ad != null && ad.url != null) {

								Intent intent = new Intent(Theme5Activity.this,
										WebViewActivity.class);
								intent.putExtra("url", ad.url);
								intent.putExtra("title", ad.title);
								startActivity(intent);
							}
						} catch (Exception e) {
							Log.w("ACTION_VIEW", "", e);
						}
					}
				};

				mAdvAdapter.setAdClick(adClick);

				BannerAction action = new BannerAction();
				action.setActionListener(new SoapAction.ActionListener<AdvResult>() {

					@Override
					public void onError(int errorCode) {
						// fall back to the last cached banner result
						AdvSuperResult superResult = (AdvSuperResult) FileCache.getInstance().get("AdvResult");
						// With no cached result the banner stays empty and no timer starts. With
						// one, the result goes through onSucceed exactly as a network result
						// would, which also writes it back to the cache.
						if (superResult != null) {
							AdvResult result = new AdvResult();
							result.superToAdv(superResult);
							onSucceed(result);
						}
					}

					@Override
					public void onSucceed(AdvResult result) {
						// Every success, a replayed cached one included, is stored under the
						// "AdvResult" key, so the next onError can fall back to it.
						AdvSuperResult superResult = new AdvSuperResult();
						superResult.advToSuper(result);
						FileCache.getInstance().put("AdvResult", superResult, true);

						// An empty or missing list leaves the adapter and the caption as they
						// were. Otherwise the caption starts at the first banner's title.
						if (result.list != null && result.list.size() != 0) {
							mAdvAdapter.setList(result.list);
							adText.setText(result.list.get(0).title);
						}

						if (adResult == null) {
							adResult = result;
							startAutoSlidAdv();
						}

						if (result.smallAd != null
								&& result.smallAd.size() != 0) {
							if (smallAd != null) {
								smallAd.setVisibility(View.VISIBLE);
								// Calling startAutoSlidAdv again is harmless because it returns
								// once a timer exists. The small ad shares adClick, so a tap opens
								// whichever ad the timer last put in its tag.
								startAutoSlidAdv();
								smallAd.setOnClickListener(adClick);
							}
						}
					}
				});
				// The listener is attached before the action is submitted, so it is in place
				// whenever the result comes back.
				ProtocolManager.getProtocolManager().submitAction(action);

				adViewFlow.setOnScrollListener(scrollListener);
				adViewFlow.setOnViewSwitchListener(listener);
			}

			final View right = findViewById(R.id.right_arrow);
			final View left = findViewById(R.id.left_arrow);
			shopViewFlow = (ViewFlow) findViewById(R.id.shop_flow);
			if (shopViewFlow != null) {
				headlineShop = new InfolistAdapter_13(ITEM_TYPE.SHOP_HEADLINE_TYPE, this);
				headlineShop.moveToFristPage();
				headlineShop.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ShopItem item = (ShopItem) v.getTag();
						Intent intent = new Intent(
								getApplicationContext(),
								ShopDetailsActivity_13.class);
						intent.putExtra("info.entry", item);
						startActivity(intent);
					}
				});

				shopViewFlow.setAdapter(headlineShop);
				headlineShop.loadData();
				shopViewFlow.setOnScrollListener(scrollListener);
				shopViewFlow
						.setOnViewSwitchListener(new ViewSwitchListener() {

							@Override
							public void onSwitched(View view, int position) {
								// Arrows show which directions still have pages. With 5 pages,
								// position 0 shows only the right arrow, position 4 only the left
								// arrow, and positions 1 to 3 both. With a single page, position 0
								// takes the first branch and shows only the right arrow.
								int count = headlineShop.getCount();
								if (position == 0) {
									right.setVisibility(View.VISIBLE);
									left.setVisibility(View.INVISIBLE);
								} else if (position == count - 1) {
									right.setVisibility(View.INVISIBLE);
									left.setVisibility(View.VISIBLE);
								} else {
									right.setVisibility(View.VISIBLE);
									left.setVisibility(View.VISIBLE);
								}
							}
						});
			}

			// The headline list is filtered by the id of the first home menu, so it is shown only
			// when there is a home result, which must have at least one menu.
			headlineList = (ListView) findViewById(R.id.headline_list);
			if (headlineList != null && home != null) {
				int menuId = home.getNews().getMenus().get(0).getId();
				headlineList.setVisibility(View.VISIBLE);
				InfolistAdapter_13 adapter = new InfolistAdapter_13(ITEM_TYPE.INFO_HEADLINE_TYPE, this);
				adapter.setListView(headlineList);
				adapter.setTypeId(menuId);
				adapter.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						InfoItem item = (InfoItem) v.getTag();
						// A row whose tag is not set does nothing on tap.
						if (item != null) {
							Intent intent = new Intent(
									getApplicationContext(),
									InfoDetailsActivity_13.class);
							intent.putExtra("info.entry", item);
							startActivity(intent);
						}
					}
				});
				adapter.loadData();
			}
	}
	
	protected CycledThread mSlidAdvThread;
	/**
	 * Creates at most one timer, because later calls return while mSlidAdvThread is set. Every
	 * 6000 ms the tick runs on the UI thread, until onDestroy stops the timer.
	 */
	protected void startAutoSlidAdv() {
		if(mSlidAdvThread == null) {
			mSlidAdvThread = new CycledThread(new Runnable() {

				@Override
				public void run() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
								try {
									// rotate the small ad background through its list
									if (smallAd != null) {
										if (adResult != null
												&& adResult.smallAd != null
												&& adResult.smallAd.size() > 0) {
											
											// The post-increment shows the current entry and then
											// moves on. With 3 small ads the ticks show 0, 1 and
											// 2, and after 2 the index reaches 3 and is reset to
											// 0. An entry with a null image URL still uses up its
											// tick, and the previous background and tag stay.
											Adv adv = adResult.smallAd
													.get(index++);
												if (adv.imageUrl != null){
													Bitmap bitMap = ImageLoader.getInstance().getBitmap(
														new ImageLoader.Imager(adv.imageUrl,null));
													BitmapDrawable bg = new BitmapDrawable(bitMap);
													smallAd.setBackgroundDrawable(bg);
													smallAd.setTag(adv);
												}
												if (index >= adResult.smallAd.size()) {
													index = 0;
												}
										}
									}

									// advance the banner, wrapping back to the first page
									if (adResult != null  && adResult.list != null
											&& adResult.list.size()>0) {
										// The banner wraps around. With 4 banners, a tick at
										// position 3 jumps straight back to 0, and any other
										// position snaps to the next page.
										if (adViewFlow
												.getSelectedItemPosition() == adResult.list
												.size() - 1) {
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
			}, 1000 * 6);
			
			mSlidAdvThread.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only if a banner result arrived, so the null check covers screens that
		// are closed before any banner loads.
		if (mSlidAdvThread != null) {
			mSlidAdvThread.interrupt();
		}
	}
}
