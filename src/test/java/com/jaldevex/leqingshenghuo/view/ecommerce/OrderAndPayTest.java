/*
 * Drives the shopping screens end to end under Robolectric against the stub server, logged in
 * through the shared DataCache entry. Each test seeds server data with call, opens an activity and
 * clicks its views. It then uses TestServer.waitFor to let asynchronous replies land before
 * checking views, toasts, dialogs, started intents and the server's order status.
 * Constants.PARTNER and the PayTask paid flag are static and shared by all tests, so both are
 * reset around each test. The pay helper relies on PARTNER being null until the pay screen loads
 * an account.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.TestServer;
import com.jaldevex.leqingshenghuo.adapter.ReceiveAddressListapadter;
import com.jaldevex.leqingshenghuo.buy.PayOrder;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.utils.Constants;
import com.jaldevex.leqingshenghuo.utils.DataCache;
import com.jaldevex.leqingshenghuo.utils.SignUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Cart, addresses, order, payment and the order list, against the stub server as user lisi (2). */
@RunWith(RobolectricTestRunner.class)
public class OrderAndPayTest {

	@Before
	public void setUp() {
		TestServer.start();
		// A LoginResult under isLogined with id 2 serves as the logged-in user, and 2 is the
		// userid the seeding calls use.
		LoginResult lisi = new LoginResult();
		lisi.id = 2;
		DataCache.getInstance().put("isLogined", lisi);
		// Payments report not paid unless a test opts in with setPaidForTest(true).
		PayTask.setPaidForTest(false);
		// Cleared so that pay can tell when the pay screen has loaded a shop's account.
		Constants.PARTNER = null;
	}

	@After
	public void tearDown() {
		// The static flag and the cache outlive the test, so they are reset to keep later tests
		// independent.
		PayTask.setPaidForTest(false);
		DataCache.getInstance().put("isLogined", null);
	}

	@Test
	public void cartShowsTheGoodsAddedAndTheTotal() {
		// Seeds the cart with three of one item at 88.00, so the expected total is 3 × 88.00 =
		// 264.00.
		call("AddShopCar", "userid", 2, "goodsid", 4, "goodsnumber", 3, "companyid", 2, "goodsname", "进口车厘子 2斤",
				"goodsprice", "88.00", "goodsattr", new JSONObject());
		Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		TextView total = cart.findViewById(R.id.cart_total);
		// The total is filled in only after the cart reply arrives, so wait until the view has
		// text.
		TestServer.waitFor(() -> total.length() > 0);
		assertEquals("合计：￥264.00", text(total));
		// Each list item is a ready-made string of name, quantity and unit price.
		assertEquals("进口车厘子 2斤\n数量：3    单价：￥88.00",
				((ListView) cart.findViewById(R.id.cart_list)).getAdapter().getItem(0));
	}

	@Test
	public void cartWithoutLoginOpensLogin() {
		// Overrides the login from setUp, so opening the cart must send the user to LoginActivity.
		DataCache.getInstance().put("isLogined", null);
		Activity cart = Robolectric.buildActivity(CartActivity.class).setup().get();
		assertEquals(LoginActivity.class.getName(), started(cart).getComponent().getClassName());
	}

	@Test
	public void addressIsSavedEditedAndListedOnTheOrderScreen() {
		Activity add = Robolectric.buildActivity(AddShoppingAdressActivity.class).setup().get();
		fill(add, R.id.addr_name, "王小明");
		fill(add, R.id.addr_phone, "13800000000");
		fill(add, R.id.addr_detail, "科技园1号");
		// Saving while the postcode and the three region spinners are still empty must only show
		// the incomplete-information toast.
		add.findViewById(R.id.addr_save).performClick();
		assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
		fill(add, R.id.addr_postcode, "518000");
		// Order matters: city and region can only be chosen after the level above them is set.
		choose(add, R.id.addr_province, "广东省");
		choose(add, R.id.addr_city, "深圳市");
		choose(add, R.id.addr_region, "南山区");
		add.findViewById(R.id.addr_save).performClick();
		// A successful save finishes the screen with RESULT_OK once the server has answered.
		TestServer.waitFor(add::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());

		CreateOrder order = openOrder();
		// Exactly one row for the new name shows the save added a single address.
		List<View> rows = rows(order, "王小明");
		assertEquals(1, rows.size());
		// The second line joins province, city and region names with no separator.
		assertEquals("广东省深圳市南山区", text(rows.get(0).findViewById(R.id.tv_address_more)));
		rows.get(0).findViewById(R.id.btn_addressmanager).performClick();
		// The edit button opens the same address screen for a result with request code 100,
		// carrying the address in the intent.
		ShadowActivity.IntentForResult edit = shadowOf(order).getNextStartedActivityForResult();
		assertEquals(100, edit.requestCode);
		Activity update = Robolectric.buildActivity(AddShoppingAdressActivity.class, edit.intent).setup().get();
		// Opening the screen from that intent preloads the saved regions, checked here on the city
		// spinner.
		assertEquals("深圳市", ((Spinner) update.findViewById(R.id.addr_city)).getSelectedItem());
		fill(update, R.id.addr_detail, "科技园2号");
		update.findViewById(R.id.addr_save).performClick();
		TestServer.waitFor(update::isFinishing);
		// The result is handed to the order screen by hand, and the screen must then reload its
		// list so the changed detail appears.
		shadowOf(order).receiveResult(edit.intent, Activity.RESULT_OK, null);
		TestServer.waitFor(() -> "科技园2号".equals(text(rows(order, "王小明").get(0).findViewById(R.id.tv_address))));
	}

	@Test
	public void anAddressWithoutAPostCodeStillOpensForEditingOnARecycledRow() throws Exception {
		CreateOrder order = openOrder();
		ReceiveAddressListapadter adapter = new ReceiveAddressListapadter(order, new JSONArray(
				"[{\"id\":7,\"name\":\"甲\",\"tel\":\"1\",\"detail_address\":\"一路\",\"address_json\":\"{}\",\"post_code\":\"518000\"},"
				+ "{\"id\":8,\"name\":\"乙\",\"tel\":\"2\",\"detail_address\":\"二路\",\"address_json\":\"{}\"}]"));
		// Row 0 is built first and passed back as the convertView for row 1. Row 1 thus reuses a
		// view that held an address with a post code, while its own address has none.
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		row.findViewById(R.id.btn_addressmanager).performClick();
		// The reused row must still carry the second address's id, 8.
		assertEquals("8", shadowOf(order).getNextStartedActivityForResult().intent.getStringExtra("addressId"));
	}

	@Test
	public void submittingWithAnAddressOpensPayWayWithTheOrder() throws Exception {
		// Seeds one complete address for user 2 so the order screen has a row to select.
		call("addaddress", "userid", 2, "name", "李四", "tel", "13900000000", "detail_address", "人民路8号",
				"address_json", "{\"name\":\"广东省\",\"sub\":{\"name\":\"深圳市\",\"sub\":{\"name\":\"福田区\"}}}",
				"post_code", "518000");
		CreateOrder order = openOrder();
		// Totals come from openOrder: 2 × 38.00 = 76.00, plus the fee of 10, gives 86.00.
		assertEquals("数量：2", text(order.findViewById(R.id.order_count)));
		assertEquals("运费：￥10", text(order.findViewById(R.id.order_fee)));
		assertEquals("合计：￥86.00", text(order.findViewById(R.id.order_total)));
		// Submitting before an address is picked must only show a toast and start nothing.
		order.findViewById(R.id.order_submit).performClick();
		assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(order).getNextStartedActivity());

		ListView list = order.findViewById(R.id.address_list);
		// Clicking the first row selects it, so the next submit goes through.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		order.findViewById(R.id.order_submit).performClick();
		Intent pay = started(order);
		assertEquals(PayWayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("buy", pay.getStringExtra("type"));
		// The order travels as a serializable PayOrder, and its JSON must carry the total and the
		// chosen address id.
		JSONObject sent = ((PayOrder) pay.getSerializableExtra("order")).toJson();
		assertEquals("86.00", sent.getString("orderTotal"));
		assertEquals(((JSONObject) list.getAdapter().getItem(0)).getString("id"), sent.getString("addressId"));
	}

	@Test
	public void thePayAccountDecidesWhetherAlipayShows() throws Exception {
		// Shop 1 has a pay account, so Alipay shows. Shop 2 has none, so the button is hidden but
		// keeps its space (INVISIBLE, not GONE).
		assertEquals(View.VISIBLE, pay("buy", order("1", 0), null).findViewById(R.id.pay_ali).getVisibility());
		// Reset so the second pay call waits for the second screen instead of returning at once on
		// the first screen's value.
		Constants.PARTNER = null;
		assertEquals(View.INVISIBLE, pay("buy", order("2", 0), null).findViewById(R.id.pay_ali).getVisibility());
	}

	@Test
	public void cashSendsTheOrderAndOffersToDialTheShop() throws Exception {
		PayWayActivity pay = pay("buy", order("1", 0), null);
		pay.findViewById(R.id.pay_cash).performClick();
		// ProgressDialog is itself an AlertDialog, so the wait skips it and holds out for the
		// message dialog that follows.
		TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The message ends with the shop phone given in the order.
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("0754-88886666"));
		// A cash order for a new purchase is recorded with status 3.
		assertEquals("3", newestOrderStatus());
		// Confirming opens the dialer on the shop number, which does not place the call itself.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent dial = started(pay);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0754-88886666", dial.getDataString());
	}

	@Test
	public void cashForAnExistingOrderMarksItAndOpensMyOrders() throws Exception {
		// The order already made on the server is passed with its orderId and orderNo, so cash
		// marks that order and then opens the order list.
		PayWayActivity pay = pay("order", order("1", 1), call("AddOrder", "order", new JSONArray().put(order("1", 1).toJson())));
		pay.findViewById(R.id.pay_cash).performClick();
		assertEquals(MyOrdersActivity.class.getName(), started(pay).getComponent().getClassName());
		assertEquals("3", newestOrderStatus());
	}

	@Test
	public void alipayUnpaidCreatesTheOrderAndSaysPayFailed() throws Exception {
		PayWayActivity pay = pay("buy", order("1", 0), null);
		pay.findViewById(R.id.pay_ali).performClick();
		TestServer.waitFor(() -> ShadowToast.showedToast("支付失败"));
		// Even unpaid, the order is created, with status 1, and the screen stays open.
		assertEquals("1", newestOrderStatus());
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void alipayPaidMarksTheOrderPaidAndOpensMyOrders() throws Exception {
		PayTask.setPaidForTest(true);
		PayWayActivity pay = pay("buy", order("1", 0), null);
		pay.findViewById(R.id.pay_ali).performClick();
		assertEquals(MyOrdersActivity.class.getName(), started(pay).getComponent().getClassName());
		// A successful payment leaves the order with status 2.
		assertEquals("2", newestOrderStatus());
		// The pay screen signs with the private key of shop 1's alipay account, so its signature
		// must equal signing the same text with that key directly.
		String key = call("GetPayAccount", "companyid", "1", "type", "alipay").getString("businessPrivateKey");
		assertNotNull(pay.sign("subject=\"荔枝\""));
		assertEquals(SignUtils.sign("subject=\"荔枝\"", key), pay.sign("subject=\"荔枝\""));
	}

	@Test
	public void alipayForAnOrderSendsItsNumberAndSaysWhenThePaymentCannotBeRecorded() throws Exception {
		PayTask.setPaidForTest(true);
		// Creates the order first so that its server order number exists.
		JSONObject made = call("AddOrder", "order", new JSONArray().put(order("1", 1).toJson()));
		PayWayActivity pay = pay("order", order("1", 1), made);
		// The order info string must carry that number as out_trade_no.
		assertTrue(pay.getOrderInfo("s", "b", "86.00").contains("&out_trade_no=\"" + made.getString("orderNo") + "\""));
		// With the server down after the screen has loaded, recording the payment fails, so a
		// timeout toast shows and nothing opens.
		TestServer.serverDown();
		pay.findViewById(R.id.pay_ali).performClick();
		TestServer.waitFor(() -> ShadowToast.showedToast(pay.getString(R.string.connection_timeout)));
		assertNull(shadowOf(pay).getNextStartedActivity());
	}

	@Test
	public void anUnpaidOrderOpensPayWayAsAnOrder() throws Exception {
		JSONObject made = call("AddOrder", "order", new JSONArray().put(order("1", 1).toJson()));
		Activity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
		ListView list = orders.findViewById(R.id.orders_list);
		TestServer.waitFor(() -> list.getAdapter() != null);
		// The item shows name, total and the pending-payment label for status 1.
		assertEquals("潮汕手打牛肉丸 500g\n￥86.00    待付款", list.getAdapter().getItem(0));
		// Clicking an unpaid order reopens payment in order mode with the server's orderId and
		// orderNo and the stored total.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent pay = started(orders);
		assertEquals("order", pay.getStringExtra("type"));
		assertEquals(made.getString("orderId"), pay.getStringExtra("orderId"));
		assertEquals(made.getString("orderNo"), pay.getStringExtra("orderNo"));
		assertEquals("86.00", ((PayOrder) pay.getSerializableExtra("order")).getOrderTotal());
	}

	/** Sends an action with the given name and params through the protocol and returns its answer. */
	private static JSONObject call(String name, Object... params) {
		// An anonymous SoapAction whose parser keeps the raw reply as a JSONObject, so any server
		// action can be called without its own result class.
		SoapAction<JSONObject> action = new SoapAction<JSONObject>(SoapAction.ACTION_TYPE.ACTION_COMMON, name) {
			public JSONObject parseJson(String s) throws Exception {
				return new JSONObject(s);
			}
		};
		// Params alternate name and value. An odd count throws on the missing value, and a
		// non-String name fails the cast.
		for (int i = 0; i < params.length; i += 2) {
			action.addJsonParam((String) params[i], params[i + 1]);
		}
		// Returns only the parsed answer and ignores the outcome's error code.
		return TestServer.submit(action).result;
	}

	/** Two of goods 1 (38.00), fee 10; shop 1 has a pay account, shop 2 none. */
	private static PayOrder order(String shop, int status) {
		PayOrder order = new PayOrder(2, shop, "0754-88886666", "潮汕手打牛肉丸 500g",
				"[{\"goodsid\":1,\"counts\":\"2\"}]", "2", "86.00", "10", "1");
		// Tests use status 0 for a fresh purchase and 1 for an order already placed and unpaid.
		order.setOrderstatus(status);
		return order;
	}

	private static String newestOrderStatus() throws Exception {
		// Reads the first entry of user 2's order list, which the tests treat as the newest order.
		return call("getorders", "userid", 2).getJSONArray("list").getJSONObject(0).getString("orderstatus");
	}

	/** Opens the pay screen and waits for the shop's pay account. */
	private static PayWayActivity pay(String type, PayOrder order, JSONObject made) throws Exception {
		Intent intent = new Intent().putExtra("type", type).putExtra("order", order);
		// Only orders already on the server get these extras, which identify them to the pay
		// screen.
		if (made != null) {
			intent.putExtra("orderId", made.getString("orderId")).putExtra("orderNo", made.getString("orderNo"));
		}
		PayWayActivity pay = Robolectric.buildActivity(PayWayActivity.class, intent).setup().get();
		// Loading the shop's pay account sets Constants.PARTNER, which setUp cleared, so this
		// waits for that load.
		TestServer.waitFor(() -> Constants.PARTNER != null);
		return pay;
	}

	private static CreateOrder openOrder() {
		BussnissItem goods = new BussnissItem();
		goods.title = "潮汕手打牛肉丸 500g";
		goods.price = "38.00";
		goods.shopId = 1;
		// Price 38.00, two pieces and a fee of 10 give the 86.00 total the tests expect.
		Intent intent = new Intent().putExtra("goods", goods).putExtra("goodsJson", "[{\"goodsid\":1}]")
				.putExtra("counts", "2").putExtra("fee", "10");
		CreateOrder order = Robolectric.buildActivity(CreateOrder.class, intent).setup().get();
		ListView list = order.findViewById(R.id.address_list);
		// The address list adapter is set only once the address reply arrives.
		TestServer.waitFor(() -> list.getAdapter() != null);
		return order;
	}

	private static Intent started(Activity activity) {
		// Peeking waits without consuming the intent. The get then removes it, so a second call
		// sees the next started activity.
		TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static List<View> rows(CreateOrder order, String name) {
		ListView list = order.findViewById(R.id.address_list);
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds a fresh view for each position and keeps those whose user name matches
			// exactly.
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(text(row.findViewById(R.id.tv_username)))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static String text(View view) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) view).getText().toString();
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Picks the item in the spinner once its list holds it (the spinner above fills it). */
	private static void choose(Activity activity, int id, String item) {
		Spinner spinner = activity.findViewById(id);
		// Returning true ends the wait, and the item is matched by equals against the spinner's
		// entries.
		TestServer.waitFor(() -> {
			for (int i = 0; i < spinner.getCount(); i++) {
				if (item.equals(spinner.getItemAtPosition(i))) {
					spinner.setSelection(i);
					return true;
				}
			}
			return false;
		});
	}
}
