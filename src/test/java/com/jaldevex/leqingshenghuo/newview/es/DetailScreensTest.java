/*
 * Opens each detail screen of this package, and the screens they lead to, with hand-built intents
 * against the stub server. It waits for the fetched data and checks the bound texts and the
 * activities that taps start. Helpers wrap activity setup, text reads,
 * tap-then-read-started-class, toast waits and a login through LoginActivity. Screens that need a
 * login are first checked to route to LoginActivity, then tried again after logging in. The share
 * test runs its own JDK HttpServer and points Constants.WEIBO_URL at it to capture the posted
 * body.
 */
package com.jaldevex.leqingshenghuo.newview.es;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.TestServer;
import com.jaldevex.leqingshenghuo.detail.DetailShareActivity;
import com.jaldevex.leqingshenghuo.detail.NewsYoukuActivity;
import com.jaldevex.leqingshenghuo.model.MapActivity;
import com.jaldevex.leqingshenghuo.object.SupplyDetailOptionObject;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItem;
import com.jaldevex.leqingshenghuo.utils.Constants;
import com.jaldevex.leqingshenghuo.utils.DataCache;
import com.jaldevex.leqingshenghuo.view.ecommerce.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The detail screens and those they open, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

	@Before
	public void setUp() {
		TestServer.start();
		DataCache.getInstance().put("isLogined", null);
		// The static selected-tag list lives across screens and tests; clearing it keeps earlier
		// choices out of the specification checks.
		SupplyDetailOptionObject.tagArrayList.clear();
	}

	private static <T extends Activity> T open(Class<T> c, Intent in) {
		// setup() runs the activity through create, start and resume before it is returned.
		return Robolectric.buildActivity(c, in).setup().get();
	}

	/** Goods 1 of the stub data as a list hands it over (its shop takes payment). */
	private static Intent goods(String key) throws Exception {
		// org.json accepts these unquoted keys and single-quoted strings. The item has two icon
		// URLs and hasAlipayAccount 1.
		return new Intent().putExtra(key, new BussnissItem(new JSONObject("{id:1,title:'牛肉丸',price:'38.00',sales:'320',"
				+ "description:'手打',shopId:1,hasAlipayAccount:1,iconURL:['x/1.png','x/2.png']}")));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String click(Activity a, int id) {
		// The tap must start an activity; if it starts none, reading the component throws.
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void waitToast(String regex) {
		// String.valueOf turns a missing toast into "null", so the match fails instead of
		// throwing. The regex allows alternatives such as "A|B".
		TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches(regex));
	}

	/**
	 * Returns without waiting, so callers can check failed logins as well as successful ones.
	 */
	private static LoginActivity login(String name, String password) {
		LoginActivity a = open(LoginActivity.class, new Intent());
		((EditText) a.findViewById(R.id.login_name)).setText(name);
		((EditText) a.findViewById(R.id.login_password)).setText(password);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	private static void login() {
		// A successful login finishes the login screen; once it is finishing, the cache holds the
		// login result.
		TestServer.waitFor(login("zhangsan", "123456")::isFinishing);
	}

	@Test
	public void newsDetails() {
		InfoDetailsActivity_13 a = open(InfoDetailsActivity_13.class, new Intent().putExtra("intent.id", 3));
		TestServer.waitFor(() -> text(a, R.id.info_title).equals("城市绿道骑行视频"));
		// Date and source sit in two views with no separator between them.
		assertEquals("2024-05-15来源：本地生活", text(a, R.id.info_date) + text(a, R.id.info_sub_title));
		assertEquals("跟随镜头骑行深圳湾绿道，看海滨日落。", text(a, R.id.info_content));
		assertEquals(View.VISIBLE, a.findViewById(R.id.info_icon).getVisibility());
		assertEquals(NewsYoukuActivity.class.getName(), click(a, R.id.ic_infodetail_btn_play));
		a.findViewById(R.id.info_detial_comment).performClick();
		// The comment screen gets the same two parts joined by a space.
		assertEquals("2024-05-15 来源：本地生活", shadowOf(a).getNextStartedActivity().getStringExtra("intent.subtitle"));
		// With an unknown id the screen shows a not-found toast, and its comment and share taps
		// start nothing.
		InfoDetailsActivity_13 none = open(InfoDetailsActivity_13.class, new Intent().putExtra("intent.id", 999));
		waitToast("没有找到资讯");
		none.findViewById(R.id.info_detial_comment).performClick();
		none.findViewById(R.id.info_detial_share).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void shopDetails() throws Exception {
		ShopDetailsActivity_13 a = open(ShopDetailsActivity_13.class, new Intent().putExtra("intent.id", 1));
		TestServer.waitFor(() -> text(a, R.id.shop_name).equals("老街潮汕牛肉火锅"));
		assertEquals("地址:深圳市福田区福华路88号", text(a, R.id.shop_range));
		assertEquals(R.drawable.ec_shop_diamond, shadowOf(a.findViewById(R.id.shops_vip_img).getBackground()).getCreatedFromResId());
		// One child for each of the shop's two images.
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.viewGroup)).getChildCount());
		assertEquals(MapActivity.class.getName(), click(a, R.id.shop_range_layout));
		a.findViewById(R.id.phone_txt_layout).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-83001001", dial.getDataString());
		assertEquals(WebViewActivity.class.getName(), click(a, R.id.website_layout));

		a.findViewById(R.id.shop_product_snipping_btn).performClick();
		ListView list = (ListView) a.findViewById(R.id.sc_shopdetail_catalog_list);
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		TestServer.waitFor(() -> adapter.getCount() == 4); // the shop's 7 goods, two to a row
		// Row 0 holds the first two goods; tapping its second cell opens the second one.
		View row = adapter.getView(0, null, list);
		assertEquals("潮汕手打牛肉丸 500g", ((TextView) row.findViewById(R.id.lbs_item_tv)).getText().toString());
		row.findViewById(R.id.lbs_item_ll2).performClick();
		Intent goods = shadowOf(a).getNextStartedActivity();
		assertEquals("肥牛火锅双人套餐", ((BussnissItem) goods.getSerializableExtra("info.entry")).title);

		// A shop built from empty JSON has no address, so the range tap shows a toast instead of
		// opening the map.
		ShopItem noAddress = new ShopItem(new JSONObject());
		open(ShopDetailsActivity_13.class, new Intent().putExtra("info.entry", noAddress)).findViewById(R.id.shop_range_layout).performClick();
		assertEquals("没有关于这个商家的地址", ShadowToast.getTextOfLatestToast());
		// For an unknown shop, the website and phone taps start nothing.
		ShopDetailsActivity_13 none = open(ShopDetailsActivity_13.class, new Intent().putExtra("intent.id", 999));
		waitToast("没有找到商铺");
		none.findViewById(R.id.website_layout).performClick();
		none.findViewById(R.id.phone_txt_layout).performClick();
		assertNull(shadowOf(none).getNextStartedActivity());
	}

	@Test
	public void goodsDetails() throws Exception {
		SupplyDetailsActivity_13 a = open(SupplyDetailsActivity_13.class, goods("info.entry"));
		// Price and sales come straight from the passed item: "￥" + "38.00" followed directly by
		// "320".
		assertEquals("￥38.00320", text(a, R.id.supply_details_price) + text(a, R.id.supply_details_sales));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.viewGroup)).getChildCount());
		// The company name arrives only after the goods' shop has been fetched.
		TestServer.waitFor(() -> text(a, R.id.company_txt).equals("本地生活客服中心"));
		// Count trace: 1 plus one gives 2, then three decreases stop at 0 rather than going
		// negative. An empty field plus one gives 1.
		a.findViewById(R.id.count_add_btn).performClick();
		assertEquals("2", text(a, R.id.count_edt));
		for (int i = 0; i < 3; i++) {
			a.findViewById(R.id.count_decrease_btn).performClick();
		}
		assertEquals("0", text(a, R.id.count_edt));
		((EditText) a.findViewById(R.id.count_edt)).setText("");
		a.findViewById(R.id.count_add_btn).performClick();
		assertEquals("1", text(a, R.id.count_edt));

		// Before any specification is chosen, add-to-cart opens the chooser.
		a.findViewById(R.id.buy_addcart).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(SupplyDetailChooseActivity_13.class.getName(), chooser.getComponent().getClassName());
		// Hands back what the chooser returns on close (code 100, as specChooser checks), with one
		// attribute chosen and a fee.
		shadowOf(a).receiveResult(chooser, 100,
				new Intent().putExtra("ishaschoice", true).putExtra("attrAllJson", "{\"1\":[\"101\"]}").putExtra("fee", "10"));
		login();
		a.findViewById(R.id.buy_addcart).performClick();
		waitToast("加入购物车成功");
		a.findViewById(R.id.buy_buy).performClick();
		Intent order = shadowOf(a).getNextStartedActivity();
		assertEquals(CreateOrder.class.getName(), order.getComponent().getClassName());
		assertEquals("1", order.getStringExtra("counts"));
		// The order receives the chosen attribute JSON wrapped in an array.
		assertEquals("[{\"1\":[\"101\"]}]", order.getStringExtra("goodsJson"));
		assertEquals(CartActivity.class.getName(), click(a, R.id.btn_ec_supplydetail_switch));
		assertEquals(MyOrdersActivity.class.getName(), click(a, R.id.ec_person));
		assertEquals(ShopDetailsActivity_13.class.getName(), click(a, R.id.shop_btn));

		// Opened by id only, the screen fetches goods 3 and shows its title.
		SupplyDetailsActivity_13 byId = open(SupplyDetailsActivity_13.class, new Intent().putExtra("intent.id", 3));
		TestServer.waitFor(() -> text(byId, R.id.supply_details_title).equals("荔枝 妃子笑 5斤装"));
		SupplyDetailsActivity_13 none = open(SupplyDetailsActivity_13.class, new Intent().putExtra("intent.id", 999));
		// Waits for the loading dialog to close. After that, every tap on the empty screen starts
		// nothing, and the back button finishes it.
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		for (int id : new int[] { R.id.info_detial_comment, R.id.shop_btn, R.id.supply_details_phone_btn, R.id.ec_person, R.id.ec_back }) {
			none.findViewById(id).performClick();
		}
		assertNull(shadowOf(none).getNextStartedActivity());
		assertTrue(none.isFinishing());
	}

	@Test
	public void specChooser() throws Exception {
		// The chooser takes the item under "goods" and the count as a string.
		SupplyDetailChooseActivity_13 a = open(SupplyDetailChooseActivity_13.class, goods("goods").putExtra("counts", "1"));
		ViewGroup options = (ViewGroup) a.findViewById(R.id.supplydetail_options_layout);
		TestServer.waitFor(() -> options.getChildCount() == 4); // 规格 and 口味: a title and a row each
		// Logged out, buying routes to login.
		assertEquals(LoginActivity.class.getName(), click(a, R.id.buy_buy));
		login();
		((ViewGroup) options.getChildAt(1)).getChildAt(0).performClick();
		a.findViewById(R.id.buy_addcart).performClick();
		// Adding while the second attribute is still unchosen only prompts for it.
		assertEquals("请选择您喜欢的口味", ShadowToast.getTextOfLatestToast());
		((ViewGroup) options.getChildAt(3)).getChildAt(1).performClick();
		assertEquals(CreateOrder.class.getName(), click(a, R.id.buy_buy));
		a.findViewById(R.id.buy_addcart).performClick();
		waitToast("加入购物车成功");
		a.findViewById(R.id.supplydetail_btn_close).performClick();
		// Closing returns code 100 with the choices, the same shape that goodsDetails feeds back.
		assertEquals(100, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertTrue(result.getBooleanExtra("ishaschoice", false));
		assertEquals("{\"1\":[\"101\"],\"2\":[\"202\"]}", result.getStringExtra("attrAllJson"));
		assertEquals("10", result.getStringExtra("fee"));

		// Goods 7 has no attributes, yet closing still reports a choice as made.
		Intent plain = new Intent().putExtra("goods", new BussnissItem(new JSONObject("{id:7,shopId:1}"))).putExtra("counts", "1");
		SupplyDetailChooseActivity_13 none = open(SupplyDetailChooseActivity_13.class, plain); // 沙茶酱: no attributes
		TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		none.findViewById(R.id.supplydetail_btn_close).performClick();
		assertTrue(shadowOf(none).getResultIntent().getBooleanExtra("ishaschoice", false));
	}

	@Test
	public void collect() throws Exception {
		// The goods screen reuses the info_detial_collect id for its collect button.
		Activity[] screens = { open(InfoDetailsActivity_13.class, new Intent().putExtra("intent.id", 1)),
				open(ShopDetailsActivity_13.class, new Intent().putExtra("intent.id", 2)),
				open(SupplyDetailsActivity_13.class, goods("info.entry")) };
		int[] buttons = { R.id.info_detial_collect, R.id.shop_detial_collect, R.id.info_detial_collect };
		// Waits only for the two fetched screens; the goods screen is bound from its intent.
		TestServer.waitFor(() -> text(screens[0], R.id.info_title).length() > 0 && text(screens[1], R.id.shop_name).length() > 0);
		for (int i = 0; i < 3; i++) {
			assertEquals(LoginActivity.class.getName(), click(screens[i], buttons[i]));
		}
		login();
		for (int i = 0; i < 3; i++) {
			// Resetting the toast keeps a previous screen's toast from satisfying the next wait.
			ShadowToast.reset();
			screens[i].findViewById(buttons[i]).performClick();
			waitToast("收藏成功|您已收藏过");
		}
	}

	@Test
	public void loginScreen() {
		// An empty password is rejected at once with a toast, which is checked without waiting.
		login("zhangsan", "");
		assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
		LoginActivity a = login("zhangsan", "wrong");
		waitToast("用户名或密码错误");
		assertFalse(a.isFinishing());
		// A wrong password leaves the login screen open and nothing cached.
		assertNull(DataCache.getInstance().get("isLogined"));
		login();
		assertEquals(1, ((LoginResult) DataCache.getInstance().get("isLogined")).id);
	}

	@Test
	public void comments() {
		// Here "info.entry" carries an int id, not an item.
		Intent in = new Intent().putExtra("info.entry", 2).putExtra("info.type", 3).putExtra("intent.title", "美食节");
		ECDetailCommentActivity a = open(ECDetailCommentActivity.class, in);
		assertEquals("美食节", text(a, R.id.comment_title));
		ListView list = (ListView) a.findViewById(R.id.comment_list);
		TestServer.waitFor(() -> list.getCount() > 0);
		// Rows are strings of the form name, full-width colon, text.
		assertTrue(((String) list.getItemAtPosition(list.getCount() - 1)).startsWith("zhangsan：周末一定去逛逛！"));
		assertEquals(LoginActivity.class.getName(), click(a, R.id.comment_send));
		login();
		a.findViewById(R.id.comment_send).performClick();
		// Logged in, an empty comment is rejected with a prompt.
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.comment_edit)).setText("人很多，值得一去");
		a.findViewById(R.id.comment_send).performClick();
		// A new comment shows at the top of the list.
		TestServer.waitFor(() -> ((String) list.getItemAtPosition(0)).startsWith("zhangsan：人很多，值得一去"));
	}

	@Test
	public void shareToQQWeibo() throws Exception {
		Intent in = new Intent().putExtra("intent.title.s", "荔枝节").putExtra("intent.content.s", "妃子笑上市");
		DetailShareActivity share = open(DetailShareActivity.class, in);
		assertEquals("荔枝节妃子笑上市", text(share, R.id.share_title) + text(share, R.id.share_content));
		share.findViewById(R.id.share_qqweibo).performClick();
		QQWeiboActivity a = open(QQWeiboActivity.class, shadowOf(share).getNextStartedActivity());
		String shared = "荔枝节\n妃子笑上市";
		assertEquals(shared, text(a, R.id.content));
		// Character budget: 140 minus the shared text (8 chars, newline included), minus the share
		// URL's length, minus 8 more.
		assertEquals(String.valueOf(140 - shared.length() - Constants.SHARE_URL.length() - 8), text(a, R.id.tv_text_limit));
		((EditText) a.findViewById(R.id.content)).setText("荔枝节 妃子笑已上市");
		final String[] posted = new String[1];
		// Listens on a free loopback port, records the request body and answers {"ret":0}.
		HttpServer weibo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		weibo.createContext("/", x -> {
			posted[0] = new String(x.getRequestBody().readAllBytes(), "UTF-8");
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write("{\"ret\":0}".getBytes());
			x.close();
		});
		weibo.start();
		Constants.WEIBO_URL = "http://127.0.0.1:" + weibo.getAddress().getPort() + "/";
		try {
			a.findViewById(R.id.send_btn).performClick();
			waitToast("分享成功");
		} finally {
			// The finally block stops the server and clears WEIBO_URL even when the toast wait
			// fails, so later tests do not reach a dead port.
			weibo.stop(0);
			Constants.WEIBO_URL = null;
		}
		// The posted JSON content starts with the edited text followed by a newline.
		assertTrue(new JSONObject(posted[0]).getString("content").startsWith("荔枝节 妃子笑已上市\n"));
	}

	@Test
	public void webVideoAndMap() {
		WebViewActivity web = open(WebViewActivity.class, new Intent().putExtra("url", "http://a.example/").putExtra("title", "老街"));
		assertEquals("http://a.example/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
		NewsYoukuActivity video = open(NewsYoukuActivity.class, new Intent().putExtra("sss", "XMT"));
		// The video page URL is the player base URL with the id appended.
		assertEquals(Constants.VIDEO_PLAYER_URL + "XMT", shadowOf((WebView) video.findViewById(R.id.youku_webview)).getLastLoadedUrl());
		MapActivity map = open(MapActivity.class, new Intent().putExtra("intent.title", "老街").putExtra("intent.titlecolor", "red")
				.putExtra("intent.addr", "福华路88号").putExtra("info.lat", 22.5436).putExtra("intent.lon", 114.0588));
		// The "red" colour string becomes Color.RED on the title.
		assertEquals(Color.RED, ((TextView) map.findViewById(R.id.map_title)).getCurrentTextColor());
		// The address view and the coordinates view, read together, with two spaces between
		// latitude and longitude.
		assertEquals("福华路88号纬度:22.5436  经度:114.0588", text(map, R.id.map_addr) + text(map, R.id.map_coord));
	}
}
