/*
 * Exercises the home, news, shops and goods tab screens and the search screen one at a time,
 * outside the container, against the test server. setUp does what the container does by storing
 * the home config in the application, then saves three search keys. open builds a screen with an
 * intent that carries detailId and, unless level is 0, a one-element levels list; the tests use
 * this to jump into a menu and open a detail screen at once. hits reads the server's flowcount for
 * a menu, so a click's effect on it shows as an increase of one.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.TestServer;
import com.jaldevex.leqingshenghuo.WiseSiteApplication;
import com.jaldevex.leqingshenghuo.adapter.ArrayListAdapter;
import com.jaldevex.leqingshenghuo.adapter.SearchHistoryAdapter;
import com.jaldevex.leqingshenghuo.database.SearKeyDB;
import com.jaldevex.leqingshenghuo.object.SearchHistoryItemObject;
import com.jaldevex.leqingshenghuo.object.SearchHistoryItemObjectDao;
import com.jaldevex.leqingshenghuo.protocol.action.HomeAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.Adv;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;
import com.jaldevex.leqingshenghuo.protocol.result.InfoItem;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.view.ecommerce.WebViewActivity;
import com.jaldevex.leqingshenghuo.widget.PullRefenceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.taptwo.android.widget.ViewFlow;

/** The Home, News, Shops and Goods tabs (each run alone) and search, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/** As the container does: the home config from the server, kept by the application. */
	@Before
	public void setUp() {
		TestServer.start();
		WiseSiteApplication.getContext().setHomeResult(
				TestServer.submit(new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype")).result);
		for (String key : new String[] { "牛肉丸", "荔枝", "牛筋" }) {
			// Three saved keys; the search test later reads them back filtered by prefix.
			SearKeyDB.saveKey(key);
		}
	}

	/**
	 * An instance field, so JUnit's new instance for each test method starts it at 0.
	 */
	private int probes;

	/** The server's flowcount hits of a menu, less this test's own probes. */
	private int hits(int menu) {
		// An anonymous action that parses only the count field of the reply.
		SoapAction<Integer> count = new SoapAction<Integer>(SoapAction.ACTION_TYPE.ACTION_COMMON, "flowcount") {
			public Integer parseJson(String json) throws Exception {
				return new JSONObject(json).getInt("count");
			}
		};
		count.addJsonParam("TitleId", menu);
		// probes is incremented before the subtraction, so the probe being sent now is left out
		// too; for example a reply of 7 on the first probe makes probes 1 and returns 6.
		return TestServer.submit(count).result - ++probes;
	}

	private static void rebuilt(Activity tab, int list, String broadcast) {
		// The adapter shown before the broadcast, compared by identity afterwards.
		Adapter shown = rows(tab, list);
		tab.sendBroadcast(new Intent(broadcast));
		ShadowLooper.idleMainLooper();
		// A broadcast of the tab's own action must replace the list's adapter, not just refresh
		// the old one.
		assertNotSame(shown, rows(tab, list));
	}

	private static String s(View v) {
		return ((TextView) v).getText().toString();
	}

	private static <T extends Activity> T open(Class<T> tab, int level, int detailId) {
		Intent intent = new Intent().putExtra("detailId", detailId);
		// level 0 adds no levels extra, so the screen opens as from a plain launch.
		if (level != 0) {
			intent.putIntegerArrayListExtra("levels", new ArrayList<Integer>(Arrays.asList(level)));
		}
		return Robolectric.buildActivity(tab, intent).setup().get();
	}

	private static Intent opened(Activity a, Class<?> screen) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Object entry(Activity a, Class<?> screen) {
		// Detail screens receive the clicked item as the serialized info.entry extra.
		return opened(a, screen).getSerializableExtra("info.entry");
	}

	private static int bg(View v) {
		// Compares the drawable resource a background was created from.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static Adapter rows(Activity a, int list) {
		return ((HeaderViewListAdapter) ((ListView) a.findViewById(list)).getAdapter()).getWrappedAdapter();
	}

	/** A row's text, null while the list is empty. */
	private static String cell(Activity a, int list, int row, int id) {
		Adapter rows = rows(a, list);
		// Returns null instead of throwing while the row does not exist yet, so waitFor lambdas
		// can poll it.
		return rows.getCount() <= row ? null : s(rows.getView(row, null, null).findViewById(id));
	}

	private static RadioGroup tabs(Activity a) {
		return (RadioGroup) ((LinearLayout) a.findViewById(R.id.classify_ll)).getChildAt(0);
	}

	@Test
	public void homeBannerShowsCaptionsSlidesOpensAdsAndFallsBackToCache() {
		HomeActivity_13 home = open(HomeActivity_13.class, 0, 0);
		final ViewFlow flow = home.findViewById(R.id.viewflow);
		// Three banner slides; the caption under the flow follows the selected slide.
		TestServer.waitFor(() -> flow.getChildCount() == 3);
		assertEquals("本地生活 周末狂欢购", s(home.findViewById(R.id.ad_text)));
		flow.setSelection(2);
		assertEquals("新鲜水果 当日送达", s(home.findViewById(R.id.ad_text)));

		final LinearLayout small = home.findViewById(R.id.adv_small);
		TestServer.waitFor(() -> small.getTag() != null); // the 5 s slide timer
		// The timer advanced from slide 2, the last of three, and wrapped back to 0.
		assertEquals(0, flow.getSelectedItemPosition());
		assertEquals("家政服务八折", ((Adv) small.getTag()).title);
		assertEquals(1, small.getChildCount()); // one row of dots
		LinearLayout dots = (LinearLayout) small.getChildAt(0);
		assertEquals(R.drawable.sc_circle_green, bg(dots.getChildAt(0)));

		// Slide 1's image opens its ad's url in WebViewActivity.
		flow.getChildAt(1).findViewById(R.id.image).performClick();
		assertEquals("http://www.example.com/act/2", opened(home, WebViewActivity.class).getStringExtra("url"));

		// With the server down a new home screen still shows the same three slides and caption.
		TestServer.serverDown();
		final HomeActivity_13 offline = open(HomeActivity_13.class, 0, 0);
		TestServer.waitFor(() -> ((ViewFlow) offline.findViewById(R.id.viewflow)).getChildCount() == 3);
		assertEquals("本地生活 周末狂欢购", s(offline.findViewById(R.id.ad_text)));
	}

	@Test
	public void homeShortcutsSendTheBroadcastOfTheirMapping() {
		HomeActivity_13 home = open(HomeActivity_13.class, 0, 0);
		assertEquals("求购信息", s(home.findViewById(R.id.new_buy_text)));
		// Each shortcut sends a broadcast; the last three recorded are read back in click order.
		home.findViewById(R.id.new_product).performClick();
		home.findViewById(R.id.new_info).performClick();
		home.findViewById(R.id.new_shop).performClick();
		List<Intent> sent = shadowOf(home.getApplication()).getBroadcastIntents();
		Intent product = sent.get(sent.size() - 3);
		assertEquals("main_catalog", product.getAction());
		assertEquals(Arrays.asList(11), product.getIntegerArrayListExtra("levels"));
		assertEquals(3, product.getIntExtra("detailId", 0)); // its title "3"
		// The ceng extra of the product shortcut is 2.
		assertEquals(2, product.getIntExtra("ceng", 0));
		Intent info = sent.get(sent.size() - 2);
		assertEquals("main_info", info.getAction());
		assertEquals(0, info.getIntExtra("detailId", -1));
		assertEquals("main_shop", sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void homeRecommendsGoodsAndShops() {
		HomeActivity_13 home = open(HomeActivity_13.class, 0, 0);
		final GridView goods = home.findViewById(R.id.catalog_gridview);
		final GridView shops = home.findViewById(R.id.shop_gridview);
		// Each grid gets its adapter once its request answers.
		TestServer.waitFor(() -> goods.getAdapter() != null && shops.getAdapter() != null);
		assertEquals(6, goods.getAdapter().getCount());
		View paid = goods.getAdapter().getView(0, null, goods);
		assertEquals("￥38.00", s(paid.findViewById(R.id.catalog_item_price)));
		// Item 2 has no price, and its price view is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, goods.getAdapter().getView(2, null, goods).findViewById(R.id.catalog_item_price).getVisibility());
		paid.findViewById(R.id.catalog_item_ll).performClick();
		assertEquals(1, ((BussnissItem) entry(home, SupplyDetailsActivity_13.class)).id);

		assertEquals(3, shops.getNumColumns());
		// The right arrow scrolls the horizontal strip that holds the shop grid.
		home.findViewById(R.id.index_right_btn).performClick();
		assertTrue(home.findViewById(R.id.horizontalScrollViewMM).getScrollX() > 0);
		shops.getAdapter().getView(1, null, shops).findViewById(R.id.shop_ll).performClick();
		assertEquals(2, ((ShopItem) entry(home, ShopDetailsActivity_13.class)).shopId);

		TestServer.serverDown();
		// With the server down and no active network, a new home screen must still fill its goods
		// grid.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		final HomeActivity_13 offline = open(HomeActivity_13.class, 0, 0);
		TestServer.waitFor(() -> ((GridView) offline.findViewById(R.id.catalog_gridview)).getAdapter() != null);
	}

	@Test
	public void homeOpensWithoutAHomeConfigAndItsTimerStopsWhenClosed() throws InterruptedException {
		WiseSiteApplication.getContext().setHomeResult(null);
		final ActivityController<HomeActivity_13> home = Robolectric.buildActivity(HomeActivity_13.class).setup();
		// Even without a config the slide timer starts; destroy must stop it within 1 s.
		TestServer.waitFor(() -> home.get().mSlidAdvThread != null);
		Thread timer = home.get().mSlidAdvThread;
		home.pause().stop().destroy();
		timer.join(1000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void newsTabListsTheCheckedMenuRefreshesAndFollowsLevels() {
		final InfoActivity_13 news = open(InfoActivity_13.class, 0, 0);
		assertEquals(2, tabs(news).getChildCount()); // 专题 (type 1) has none
		final int list = R.id.info_list;
		// Two rows for the first menu; row 1's right half, info_item_ll2, holds item 3.
		TestServer.waitFor(() -> rows(news, list).getCount() == 2);
		assertEquals("深圳地铁新线路开通", cell(news, list, 0, R.id.info_item_headtitle));
		View pair = rows(news, list).getView(1, null, null);
		pair.findViewById(R.id.info_item_ll2).performClick();
		assertEquals(3, ((InfoItem) entry(news, InfoDetailsActivity_13.class)).id);

		// Count before the tab switch; loading menu 42 must add exactly one hit.
		int before = hits(42);
		tabs(news).getChildAt(1).performClick();
		TestServer.waitFor(() -> "老街火锅周末满200减50".equals(cell(news, list, 0, R.id.info_item_headtitle)));
		// The hit is counted on the server after the load, so it is polled.
		TestServer.waitFor(() -> hits(42) == before + 1);

		View view = news.findViewById(list);
		// A 300 px pull sent straight to onTouchEvent empties the list at once, and the reload
		// then brings the same 2 rows back.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 310, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 310, 0));
		assertEquals(0, rows(news, list).getCount());
		TestServer.waitFor(() -> rows(news, list).getCount() == 2);

		rebuilt(news, list, "main_info");
		// After main_info the rebuilt screen has one child in classify_ll.
		assertEquals(1, ((LinearLayout) news.findViewById(R.id.classify_ll)).getChildCount());

		// levels 42 with detailId 5 opens detail 5 at once, checks tab 1 and loads menu 42's list.
		final InfoActivity_13 linked = open(InfoActivity_13.class, 42, 5);
		assertEquals(5, opened(linked, InfoDetailsActivity_13.class).getIntExtra("intent.id", 0));
		assertTrue(((RadioButton) tabs(linked).getChildAt(1)).isChecked());
		TestServer.waitFor(() -> "老街火锅周末满200减50".equals(cell(linked, list, 0, R.id.info_item_headtitle)));

		// A config whose news menus are all type 1 yields no tabs at all.
		HomeResult onlyType1 = TestServer.submit(new HomeAction(SoapAction.ACTION_TYPE.ACTION_COMMON, "gettype")).result;
		onlyType1.getNews().getMenus().removeIf(m -> m.getType() != 1);
		WiseSiteApplication.getContext().setHomeResult(onlyType1);
		assertEquals(0, ((LinearLayout) open(InfoActivity_13.class, 0, 0).findViewById(R.id.classify_ll)).getChildCount());
	}

	/** A next page that fails adds no cached rows, and a failed load without a cache ends too. */
	@Test
	public void aFailedPageAddsNoCachedRowsAndEndsItsProgress() {
		Context c = WiseSiteApplication.getContext();
		// The adapters are built directly on the application context, each bound to its own list
		// so its footer can be read.
		InfolistAdapter_13 news = new InfolistAdapter_13(InfolistAdapter_13.ITEM_TYPE.INFO_TYPE, c);
		InfolistAdapter_13 shops = new InfolistAdapter_13(InfolistAdapter_13.ITEM_TYPE.SHOP_TYPE, c);
		ShopDetailListAdapter_13 goods = new ShopDetailListAdapter_13(ShopDetailListAdapter_13.BUSINESS_TYPE.SALE_TYPE, c);
		ShopDetailListAdapter_13 uncached = new ShopDetailListAdapter_13(ShopDetailListAdapter_13.BUSINESS_TYPE.SALE_TYPE, c);
		ArrayListAdapter<?>[] all = { news, shops, goods, uncached };
		PullRefenceList[] lists = new PullRefenceList[4];
		for (int i = 0; i < 4; i++) {
			all[i].setListView(lists[i] = new PullRefenceList(c));
		}
		news.loadData();
		shops.loadData();
		goods.loadData();
		// These first loads come from the server; their row counts are kept for the comparison
		// below.
		TestServer.waitFor(() -> news.getCount() > 0 && shops.getCount() > 0 && goods.getCount() > 0);
		int[] rows = { news.getCount(), shops.getCount(), goods.getCount() };
		TestServer.serverDown();
		// true asks for the next page; with the server down the counts must stay as recorded.
		news.loadData(true);
		shops.loadData(true);
		goods.loadData(true);
		// Stype 99 was not loaded earlier in this test.
		uncached.setStype(99);
		uncached.loadData();
		// A list's footer count falls to 0 when its load has ended, success or failure; that is
		// the signal waited on for all four.
		TestServer.waitFor(() -> Arrays.stream(lists).allMatch(l -> l.getFooterViewsCount() == 0));
		// Comparing the arrays as strings reports all three counts in one failure message.
		assertEquals(Arrays.toString(rows), Arrays.toString(new int[] { news.getCount(), shops.getCount(), goods.getCount() }));
	}

	@Test
	public void shopsTabListsShopsTwoARowAndFollowsLevels() {
		final ShopActivity_13 shops = open(ShopActivity_13.class, 0, 0);
		final int list = R.id.shop_listview;
		// One row of two shops; the right half is 福田鲜果坊 with the ec_shop_diamond badge and shopId
		// 2.
		TestServer.waitFor(() -> rows(shops, list).getCount() == 1);
		View pair = rows(shops, list).getView(0, null, null);
		assertEquals("福田鲜果坊", s(pair.findViewById(R.id.title2)));
		assertEquals(R.drawable.ec_shop_diamond, bg(pair.findViewById(R.id.vip_icon)));
		pair.findViewById(R.id.shop_ll2).performClick();
		assertEquals(2, ((ShopItem) entry(shops, ShopDetailsActivity_13.class)).shopId);

		// The third tab's list has two rows.
		tabs(shops).getChildAt(2).performClick();
		TestServer.waitFor(() -> rows(shops, list).getCount() == 2);

		// levels 32 and detailId 3 open shop detail 3 at once, check tab 1 and load its list.
		final ShopActivity_13 linked = open(ShopActivity_13.class, 32, 3);
		assertEquals(3, opened(linked, ShopDetailsActivity_13.class).getIntExtra("intent.id", 0));
		assertTrue(((RadioButton) tabs(linked).getChildAt(1)).isChecked());
		TestServer.waitFor(() -> "星光KTV".equals(cell(linked, list, 0, R.id.title)));
	}

	@Test
	public void goodsTabListsTheMenusGoodsPagesAndFollowsLevels() {
		final CatalogActivity_13 goods = open(CatalogActivity_13.class, 0, 0);
		// The goods tab's title is 供求.
		assertEquals("供求", s(goods.findViewById(R.id.ec_title)));
		final int list = R.id.catalog_listview;
		// Five rows of two goods; row 0's right half is good 2.
		TestServer.waitFor(() -> rows(goods, list).getCount() == 5);
		View pair = rows(goods, list).getView(0, null, null);
		assertEquals("潮汕手打牛肉丸 500g", s(pair.findViewById(R.id.lbs_item_tv)));
		pair.findViewById(R.id.lbs_item_ll2).performClick();
		assertEquals(2, ((BussnissItem) entry(goods, SupplyDetailsActivity_13.class)).id);
		View mixed = rows(goods, list).getView(3, null, null); // 沙茶酱 of a paying shop, 芒果 of one without
		// The left good's price is shown and the right one's is INVISIBLE.
		assertEquals(View.VISIBLE, mixed.findViewById(R.id.lbs_item_price).getVisibility());
		assertEquals(View.INVISIBLE, mixed.findViewById(R.id.lbs_item_price2).getVisibility());

		HeaderViewListAdapter withFoot = (HeaderViewListAdapter) ((ListView) goods.findViewById(list)).getAdapter();
		// The last position of the wrapping adapter is the footer; clicking it fetches page 2, and
		// 13 goods in pairs make 7 rows.
		withFoot.getView(withFoot.getCount() - 1, null, null).performClick();
		TestServer.waitFor(() -> rows(goods, list).getCount() == 7); // 13 goods

		int before = hits(13);
		// Tab 2 loads one row and adds one flowcount hit for menu 13.
		tabs(goods).getChildAt(2).performClick();
		TestServer.waitFor(() -> rows(goods, list).getCount() == 1 && hits(13) == before + 1);

		final CatalogActivity_13 linked = open(CatalogActivity_13.class, 12, 14);
		assertEquals(14, opened(linked, SupplyDetailsActivity_13.class).getIntExtra("intent.id", 0));
		assertTrue(((RadioButton) tabs(linked).getChildAt(1)).isChecked());
		TestServer.waitFor(() -> "原创印花T恤".equals(cell(linked, list, 0, R.id.lbs_item_tv)));
		// A bare main_catalog rebuilds the adapter; the same broadcast with levels 13 then
		// switches the list to menu 13.
		rebuilt(linked, list, "main_catalog");
		linked.sendBroadcast(new Intent("main_catalog").putIntegerArrayListExtra("levels", new ArrayList<Integer>(Arrays.asList(13))));
		TestServer.waitFor(() -> "实木小方凳".equals(cell(linked, list, 0, R.id.lbs_item_tv)));
	}

	@Test
	public void searchOffersSavedKeysAndFindsGoodsAndShops() {
		SearchActivity_13 search = open(SearchActivity_13.class, 0, 0);
		EditText keyword = search.findViewById(R.id.keyword);
		ListView keys = search.findViewById(R.id.keys_list);
		final ListView list = search.findViewById(R.id.list);
		search.findViewById(R.id.search_button).performClick(); // nothing has focus yet
		ShadowLooper.idleMainLooper();
		// Nothing was searched: the results are empty and the three saved keys remain.
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(3, SearKeyDB.getLikeKey("").size());
		keyword.setText("无此商品");
		search.findViewById(R.id.search_button).performClick();
		// search_text appears when a search finds nothing.
		TestServer.waitFor(() -> search.findViewById(R.id.search_text).getVisibility() == View.VISIBLE);

		keyword.setText("牛");
		// Typing shows the saved keys that start with the text; 牛 matches two of the three.
		assertEquals(View.VISIBLE, keys.getVisibility());
		assertEquals(Arrays.asList("牛筋", "牛肉丸"), Arrays.asList(keys.getAdapter().getItem(0), keys.getAdapter().getItem(1)));
		keys.getAdapter().getView(0, null, keys).findViewById(R.id.tab_del).performClick();
		// The delete control removes the suggestion from the list.
		assertEquals(1, keys.getAdapter().getCount());

		keyword.setText("牛肉");
		search.findViewById(R.id.search_button).performClick();
		// Searching saves the keyword as a new key.
		assertTrue(SearKeyDB.getLikeKey("").contains("牛肉"));
		TestServer.waitFor(() -> list.getAdapter().getCount() == 2); // 4 goods, two a row
		list.getAdapter().getView(0, null, list).findViewById(R.id.lbs_item_ll).performClick();
		assertEquals(1, ((BussnissItem) entry(search, SupplyDetailsActivity_13.class)).id);

		// mult_button picks what to search; item 2 is 求购, whose results come one a row and open on
		// a row click.
		search.findViewById(R.id.mult_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("求购", s(search.findViewById(R.id.mult_button)));
		keyword.setText("求购");
		search.findViewById(R.id.search_button).performClick();
		TestServer.waitFor(() -> list.getAdapter().getCount() == 3); // one a row
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("求购", ((BussnissItem) entry(search, SupplyDetailsActivity_13.class)).title.substring(0, 2));
		search.findViewById(R.id.mult_button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 商家, not searched yet
		// Until a new search runs, the old 求购 results stay and still open goods.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("求购", ((BussnissItem) entry(search, SupplyDetailsActivity_13.class)).title.substring(0, 2));

		keyword.setText("牛肉");
		// search_tv2 switches the search to shops; the results then come from ShopListAdatper_13.
		search.findViewById(R.id.search_tv2).performClick();
		search.findViewById(R.id.search_button).performClick();
		TestServer.waitFor(() -> list.getAdapter() instanceof ShopListAdatper_13 && list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.shop_ll).performClick();
		assertEquals(1, ((ShopItem) entry(search, ShopDetailsActivity_13.class)).shopId);

		keyword.setText("无此商家");
		search.findViewById(R.id.search_button).performClick();
		// An empty shop search also shows search_text.
		TestServer.waitFor(() -> search.findViewById(R.id.search_text).getVisibility() == View.VISIBLE);
	}

	@Test
	public void historyRowShowsItsTextDeletesItAndHandsItOn() {
		Context context = WiseSiteApplication.getContext();
		SearchHistoryItemObjectDao dao = new SearchHistoryItemObjectDao(context);
		// The adapter gets its data, dao and handler directly, without a search screen.
		SearchHistoryAdapter adapter = new SearchHistoryAdapter(context);
		adapter.setData(new ArrayList<SearchHistoryItemObject>(Arrays.asList(new SearchHistoryItemObject(3, "牛筋"),
				new SearchHistoryItemObject(2, "荔枝"), new SearchHistoryItemObject(1, "牛肉丸"))));
		adapter.setSearchhistoryItemDao(dao);
		final List<Message> handed = new ArrayList<Message>();
		adapter.setHanlder(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				// Message.obtain(msg) takes a copy, because the looper recycles the original once
				// handleMessage returns.
				handed.add(Message.obtain(msg));
			}
		});

		View row = adapter.getView(0, null, null);
		assertEquals("牛筋", s(row.findViewById(R.id.searchview_item_history_tv)));
		// Tapping a row's text hands it to the handler as what 100 with the key as obj.
		row.findViewById(R.id.searchview_item_history_tv).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(100, handed.get(0).what);
		assertEquals("牛筋", handed.get(0).obj);

		// The delete icon removes the row from the adapter and, through the dao, the key from
		// SearKeyDB.
		row.findViewById(R.id.searchview_item_history_imv).performClick();
		assertEquals(2, adapter.getCount());
		assertEquals(Arrays.asList("荔枝", "牛肉丸"), SearKeyDB.getLikeKey(""));
	}
}
