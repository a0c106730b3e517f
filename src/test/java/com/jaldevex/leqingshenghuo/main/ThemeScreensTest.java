/*
 * Drives the alternative theme home screens, a shop details screen and several adapters under
 * Robolectric against the stub server. Each test builds an activity and waits with
 * TestServer.waitFor until the asynchronous answers have been bound. It then taps views and reads
 * back the intents and broadcasts that the Robolectric application shadow recorded. setUp clears
 * the login and stores a freshly fetched home result on the application for the screens to read;
 * one test clears that result to check the screens without it. Banner timer threads are found by
 * name, so a test can check that destroying a screen stops them.
 */
package com.jaldevex.leqingshenghuo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.TestServer;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.adapter.SaleImageAdapter;
import com.jaldevex.leqingshenghuo.adapter.ShopGridAdapter;
import com.jaldevex.leqingshenghuo.adapter.SupplyImageAdapter;
import com.jaldevex.leqingshenghuo.adapter.Template9CatalogGridAdapter;
import com.jaldevex.leqingshenghuo.detail.DetailShareActivity;
import com.jaldevex.leqingshenghuo.detail.NewsYoukuActivity;
import com.jaldevex.leqingshenghuo.model.MapActivity;
import com.jaldevex.leqingshenghuo.newview.ec.ShopDetailsActivity_11;
import com.jaldevex.leqingshenghuo.newview.es.InfoDetailsActivity_13;
import com.jaldevex.leqingshenghuo.newview.es.SearchActivity_13;
import com.jaldevex.leqingshenghuo.newview.es.ShopDetailsActivity_13;
import com.jaldevex.leqingshenghuo.newview.es.SupplyDetailsActivity_13;
import com.jaldevex.leqingshenghuo.protocol.action.HomeAction;
import com.jaldevex.leqingshenghuo.protocol.action.LoginAction;
import com.jaldevex.leqingshenghuo.protocol.action.ShopListAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.utils.Constants;
import com.jaldevex.leqingshenghuo.utils.DataCache;
import com.jaldevex.leqingshenghuo.utils.ImageLoader;
import com.jaldevex.leqingshenghuo.view.ecommerce.HomeActivty_140722;
import com.jaldevex.leqingshenghuo.view.ecommerce.LoginActivity;
import com.jaldevex.leqingshenghuo.view.ecommerce.WebViewActivity;
import com.jaldevex.leqingshenghuo.widget.FlowGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.taptwo.android.widget.ViewFlow;

/** The other themes' home and shop screens and their adapters, run against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ThemeScreensTest {

	@Before
	public void setUp() {
		// start() runs the server only once but always resets SERVER_URL, which undoes a
		// serverDown() left by an earlier test.
		TestServer.start();
		// Tests start logged out, so collect taps first route to the login screen.
		DataCache.getInstance().put("isLogined", null);
		// Fetched synchronously through submit; if the action fails, result stays null and the
		// screens get no home result.
		WiseSiteApplication.getContext().setHomeResult(
				TestServer.submit(new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype")).result);
	}

	/**
	 * performClick returns true only when a click listener ran. The returned intent is the oldest
	 * started activity not yet taken, or null when the tap started nothing.
	 */
	private static Intent tap(View v) {
		assertTrue(v.performClick());
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String target(Intent i) {
		// Only works for explicit intents; an implicit one such as the dial intent has no
		// component and would throw here.
		return i.getComponent().getClassName();
	}

	private static List<String> broadcasts() {
		// Actions are listed in send order and include every broadcast recorded so far in the
		// test.
		List<String> actions = new ArrayList<String>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			actions.add(i.getAction());
		}
		return actions;
	}

	/** The banner timers that are running now. */
	private static Set<Thread> timers() {
		// Scans all live JVM threads. A caller can take the set difference with an earlier
		// snapshot to isolate the timers a single screen started.
		Set<Thread> timers = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("CycledThread") && t.isAlive()) {
				timers.add(t);
			}
		}
		return timers;
	}

	@Test
	public void theme5HomeShowsBannerShortcutsShopsAndNews() throws Exception {
		// Counts the stub's shops first, so the wait below knows how many pages the shop flow must
		// reach.
		int shopCount = TestServer.submit(new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo")).result.list.size();
		ActivityController<Theme5Activity> screen = Robolectric.buildActivity(Theme5Activity.class).setup();
		Theme5Activity a = screen.get();
		TextView adText = a.findViewById(R.id.ad_text);
		ViewFlow banner = a.findViewById(R.id.viewflow);
		ViewFlow shops = a.findViewById(R.id.shop_flow);
		ListView news = a.findViewById(R.id.headline_list);
		// The screen is ready only when the banner has three pages, the shop flow has one page per
		// shop, and the headline list has rows.
		TestServer.waitFor(() -> banner.getChildCount() == 3 && shops.getChildCount() == shopCount && news.getCount() > 0);
		assertEquals("本地生活 周末狂欢购", adText.getText().toString());
		// The banner slide thread is running while the screen is alive.
		assertTrue(a.mSlidAdvThread.isAlive());
		assertEquals(View.VISIBLE, a.findViewById(R.id.adv_small).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ec_head_theme05).getVisibility());
		// The headline list has been given an explicit positive height.
		assertTrue(news.getLayoutParams().height > 0);

		assertEquals("最新资讯", ((TextView) a.findViewById(R.id.new_info_text)).getText().toString());
		for (int id : new int[] { R.id.new_info, R.id.new_buy, R.id.new_product, R.id.new_shop }) {
			// These shortcuts send broadcasts instead of starting activities.
			a.findViewById(id).performClick();
		}
		// The buy and product shortcuts both send main_catalog. The next assert tells them apart:
		// the third broadcast, from new_product, carries detailId 3.
		assertEquals(Arrays.asList("main_info", "main_catalog", "main_catalog", "main_shop"), broadcasts());
		assertEquals(3, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(2).getIntExtra("detailId", 0));

		View left = a.findViewById(R.id.left_arrow), right = a.findViewById(R.id.right_arrow);
		// The arrows follow the flow's position. On the first shop only the right arrow shows;
		// after selecting the last shop only the left arrow shows.
		assertEquals(View.INVISIBLE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
		shops.setSelection(shops.getChildCount() - 1);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.INVISIBLE, right.getVisibility());

		// The first banner page's image opens the web view with the banner's target URL in the
		// "url" extra.
		Intent web = tap(banner.getChildAt(0).findViewById(R.id.image));
		assertEquals(WebViewActivity.class.getName(), target(web));
		assertEquals("http://www.example.com/act/1", web.getStringExtra("url"));
		Intent shop = tap(shops.getChildAt(0));
		assertEquals(ShopDetailsActivity_13.class.getName(), target(shop));
		// The shop tap passes the whole ShopItem, not just an id.
		assertTrue(shop.getSerializableExtra("info.entry") instanceof ShopItem);
		// Builds the first headline row straight from the adapter so its header can be tapped.
		View row = news.getAdapter().getView(0, null, news);
		assertEquals(InfoDetailsActivity_13.class.getName(), target(tap(row.findViewById(R.id.info_item_headll))));
		// Destroying the screen must end the slide thread; join waits up to one second before the
		// liveness check.
		screen.destroy();
		a.mSlidAdvThread.join(1000);
		assertFalse(a.mSlidAdvThread.isAlive());
	}

	@Test
	public void homeScreensOpenWithoutAHomeResult() {
		// With no stored home result, both home screens must still fill their ad text.
		WiseSiteApplication.getContext().setHomeResult(null);
		Theme5Activity a = Robolectric.buildActivity(Theme5Activity.class).setup().get();
		HomeActivty_140722 b = Robolectric.buildActivity(HomeActivty_140722.class).setup().get();
		TextView adA = a.findViewById(R.id.ad_text), adB = b.findViewById(R.id.ad_text);
		TestServer.waitFor(() -> adA.length() > 0 && adB.length() > 0);
		// Theme 5 then leaves its headline list empty.
		assertEquals(0, ((ListView) a.findViewById(R.id.headline_list)).getCount());
	}

	@Test
	public void home140722ShowsRecommendedGoodsAndKeepsThemWhenOffline() throws Exception {
		// A snapshot of timers already running, so leftovers from earlier tests are not counted
		// against this screen.
		Set<Thread> before = timers();
		ActivityController<HomeActivty_140722> screen = Robolectric.buildActivity(HomeActivty_140722.class).setup();
		HomeActivty_140722 a = screen.get();
		FlowGridView grid = a.findViewById(R.id.grid_product);
		TextView adText = a.findViewById(R.id.ad_text);
		// The screen is loaded once the grid adapter is set and the ad text is filled.
		TestServer.waitFor(() -> grid.getAdapter() != null && adText.getText().length() > 0);
		assertTrue(grid.getAdapter() instanceof Template9CatalogGridAdapter);
		int count = grid.getAdapter().getCount();
		assertTrue(count > 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.index_catalog_ll).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.adv_small).getVisibility());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.adv_small)).getChildCount()); // one row of dots
		assertEquals("推荐商家", ((TextView) a.findViewById(R.id.new_shop_text)).getText().toString());
		a.findViewById(R.id.new_shop).performClick();
		// Only this tap's broadcast is expected, so the recorded broadcasts start empty for this
		// test.
		assertEquals(Arrays.asList("main_shop"), broadcasts());
		assertEquals(SearchActivity_13.class.getName(), target(tap(a.findViewById(R.id.title_search))));
		// A grid cell built from the adapter; its catalog item area opens the goods details.
		View cell = grid.getAdapter().getView(0, null, grid);
		Intent goods = tap(cell.findViewById(R.id.catalog_item_ll));
		assertEquals(SupplyDetailsActivity_13.class.getName(), target(goods));
		Set<Thread> timer = timers();
		timer.removeAll(before);
		// This screen starts exactly one banner timer, and destroying it must stop that timer.
		assertEquals(1, timer.size());
		screen.destroy();
		for (Thread t : timer) {
			t.join(1000);
			assertFalse(t.isAlive());
		}

		// Offline half: the server URL now points at a closed port and the connectivity shadow
		// reports no active network.
		TestServer.serverDown();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(Theme5Activity.class).setup();
		HomeActivty_140722 b = Robolectric.buildActivity(HomeActivty_140722.class).setup().get();
		FlowGridView cached = b.findViewById(R.id.grid_product);
		TextView cachedAd = b.findViewById(R.id.ad_text);
		TestServer.waitFor(() -> cached.getAdapter() != null && cachedAd.length() > 0);
		// The offline screen still shows as many goods as the online one, so the list comes from
		// locally kept data rather than a fresh answer.
		assertEquals(count, cached.getAdapter().getCount());
	}

	private ShopDetailsActivity_11 shopDetails(int id) {
		// The shop id goes in the "intent.id" extra; the screen fetches the shop itself.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity_11.class);
		return Robolectric.buildActivity(ShopDetailsActivity_11.class, intent.putExtra("intent.id", id)).setup().get();
	}

	@Test
	public void theme11ShopDetailsBindsFetchedShop() throws Exception {
		// Id 999 is unknown to the stub, so the screen shows its no-shop panel.
		ShopDetailsActivity_11 none = shopDetails(999);
		TestServer.waitFor(() -> none.findViewById(R.id.ec_noshop_ll).getVisibility() == View.VISIBLE);

		ShopDetailsActivity_11 a = shopDetails(1);
		TextView name = a.findViewById(R.id.shop_name);
		TestServer.waitFor(() -> name.getText().length() > 0);
		assertEquals("老街潮汕牛肉火锅", name.getText().toString());
		ViewFlow images = a.findViewById(R.id.view_flow);
		assertEquals(View.VISIBLE, a.findViewById(R.id.image_panel).getVisibility());
		// The stub's shop 1 has two images, and the image flow gets one page for each.
		assertEquals(2, ((SupplyImageAdapter) images.getAdapter()).getCount());
		// The VIP badge is checked by the drawable resource it was created from.
		assertEquals(R.drawable.ec_shop_diamond,
				shadowOf(a.findViewById(R.id.shops_vip_img).getBackground()).getCreatedFromResId());

		Intent map = tap(a.findViewById(R.id.shop_range_layout));
		assertEquals(MapActivity.class.getName(), target(map));
		assertEquals("深圳市福田区福华路88号", map.getStringExtra("intent.addr"));
		// The phone row starts an implicit dial intent, so its action and data are checked instead
		// of a target class.
		Intent dial = tap(a.findViewById(R.id.phone_txt_layout));
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83001001", dial.getData().toString());
		assertEquals("http://www.example.com/shop1", tap(a.findViewById(R.id.website_layout)).getStringExtra("url"));
		Intent share = tap(a.findViewById(R.id.shop_detial_share));
		assertEquals(DetailShareActivity.class.getName(), target(share));
		// The share screen gets the shop's first image path.
		assertTrue(share.getStringExtra("intent.image.s").endsWith("img/shop1_1.png"));

		// Logged out, the collect tap opens the login screen instead of collecting.
		assertEquals(LoginActivity.class.getName(), target(tap(a.findViewById(R.id.shop_detial_collect))));
		// Logs in through the protocol directly and stores the result under the cache key the
		// screens read, without going through the login screen.
		LoginAction login = new LoginAction();
		login.addJsonParam("name", "zhangsan");
		login.addJsonParam("password", "123456");
		DataCache.getInstance().put("isLogined", TestServer.submit(login).result);
		a.findViewById(R.id.shop_detial_collect).performClick();
		TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// Both messages are accepted, so the test passes whether or not this shop was already
		// collected on the stub.
		assertTrue(Arrays.asList("收藏成功", "您已收藏过").contains(ShadowToast.getTextOfLatestToast()));

		// The goods tab shows the sale list and hides the about section.
		a.findViewById(R.id.shop_product_snipping_btn).performClick();
		ListView goods = a.findViewById(R.id.sale_list);
		assertEquals(View.VISIBLE, goods.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.about).getVisibility());
		// Unwraps the header adapter so the count covers data rows only.
		ListAdapter list = ((HeaderViewListAdapter) goods.getAdapter()).getWrappedAdapter();
		TestServer.waitFor(() -> list.getCount() > 0);
		View row = list.getView(0, null, goods);
		Intent detail = tap(row.findViewById(R.id.lbs_item_ll));
		// The goods row passes an item that belongs to shop 1.
		assertEquals(1, ((BussnissItem) detail.getSerializableExtra("info.entry")).shopId);
	}

	@Test
	public void adaptersShowImagesShopsAndOpenMedia() throws Exception {
		// A plain Activity serves only as the adapters' context.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SaleImageAdapter sale = new SaleImageAdapter(a);
		sale.loadData();
		// loadData fetches asynchronously; the stub answers with three sale images.
		TestServer.waitFor(() -> sale.getCount() == 3);
		ImageView image = sale.getView(0, null, null).findViewById(R.id.image);
		// Until an image arrives, the cell shows the default info drawable.
		assertEquals(R.drawable.info_default, shadowOf(image.getDrawable()).getCreatedFromResId());

		List<ShopItem> shops = TestServer.submit(new ShopListAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "shopinfo")).result.list;
		ShopGridAdapter grid = new ShopGridAdapter(a, shops);
		for (int i = 0; i < shops.size(); i++) {
			View badge = grid.getView(i, null, null).findViewById(R.id.home_vip_level1);
			// The VIP badge shows only for level above 1: level 2 is VISIBLE, level 1 is GONE.
			assertEquals(shops.get(i).level > 1 ? View.VISIBLE : View.GONE, badge.getVisibility());
		}
		Intent shop = tap(grid.getView(0, null, null).findViewById(R.id.home_shop1_icon));
		assertEquals(ShopDetailsActivity_13.class.getName(), target(shop));

		SupplyImageAdapter images = new SupplyImageAdapter(a);
		// A plain image tap opens a viewer on the image's local cached file, taken from
		// ImageLoader's path for that URL.
		String url = Constants.SERVER_URL + "img/a.png";
		images.setList(Arrays.asList(url));
		Intent view = tap(images.getView(0, null, null).findViewById(R.id.image));
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(ImageLoader.getInstance().getImgPath(url)), view.getData());
		// With mediaType "2", the same cell tap opens the video screen instead and passes videoId
		// as the "sss" extra.
		images.setResult(new BussnissItem(new JSONObject("{\"mediaType\":\"2\",\"videoId\":\"XNTk\"}")));
		Intent video = tap(images.getView(0, null, null).findViewById(R.id.image));
		assertEquals(NewsYoukuActivity.class.getName(), target(video));
		assertEquals("XNTk", video.getStringExtra("sss"));
	}
}
