/*
 * Lists the logged-in user's orders and lets an unpaid one go to payment. When there is no login,
 * onCreate opens LoginActivity and closes. Otherwise onResume fetches the orders each time the
 * screen comes to the front, so the list is refreshed on return from PayWayActivity. The raw JSON
 * array is kept in orders, so a row tap can rebuild a PayOrder from the same entry the row was
 * drawn from.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.buy.PayOrder;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction.ActionListener;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.utils.DataCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in user's orders (title, total, status); an unpaid one (status 1) opens PayWayActivity
 * with "type" "order", "orderId", "orderNo" and its PayOrder.
 */
public class MyOrdersActivity extends Activity {

	/** Order status 1 unpaid, 2 paid, 3 cash on delivery. */
	private static final String[] STATUS = { "", "待付款", "已付款", "货到付款" };

	/**
	 * Null only when onCreate found no login; onResume then skips the fetch.
	 */
	private LoginResult login;
	private ListView list;
	/**
	 * Row positions index straight into this array, because the rows are built from it in order.
	 */
	private JSONArray orders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		login = (LoginResult) DataCache.getInstance().get("isLogined");
		if (login == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.ec_my_orders);
		((TextView) findViewById(R.id.ec_title)).setText("我的订单");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		list = (ListView) findViewById(R.id.orders_list);
		list.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				JSONObject o = orders.optJSONObject(position);
				// Only status 1 (unpaid) goes on to payment; taps on paid and cash-on-delivery
				// rows are ignored.
				if (o.optInt("orderstatus") != 1) {
					return;
				}
				// Rebuilt from the order's own fields, with the goods array turned back into JSON
				// text, the form CreateOrder passes as goodsJson.
				PayOrder order = new PayOrder(o.optInt("userId"), o.optString("shopId"), o.optString("shopPhone"),
						o.optString("title"), o.optJSONArray("goods").toString(), o.optString("counts"),
						o.optString("orderTotal"), o.optString("fee"), o.optString("addressId"));
				Intent intent = new Intent(MyOrdersActivity.this, PayWayActivity.class);
				// Sent as "order" together with orderId and orderNo, whereas CreateOrder sends
				// "buy" with only the PayOrder.
				intent.putExtra("type", "order");
				intent.putExtra("orderId", o.optString("orderId"));
				intent.putExtra("orderNo", o.optString("orderNo"));
				intent.putExtra("order", order);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Guards the fetch when no login was found.
		if (login == null) {
			return;
		}
		SoapAction<JSONObject> action = new SoapAction<JSONObject>(SoapAction.ACTION_TYPE.ACTION_COMMON, "getorders") {
			public JSONObject parseJson(String s) throws Exception {
				return new JSONObject(s);
			}
		};
		action.addJsonParam("userid", login.id);
		action.setActionListener(new ActionListener<JSONObject>() {
			public void onSucceed(JSONObject result) {
				orders = result.optJSONArray("list");
				ArrayList<String> rows = new ArrayList<String>();
				for (int i = 0; i < orders.length(); i++) {
					JSONObject o = orders.optJSONObject(i);
					// STATUS turns orderstatus into its label: title T, total 45.50 and status 2
					// give "T\n￥45.50    已付款".
					rows.add(o.optString("title") + "\n￥" + o.optString("orderTotal") + "    "
							+ STATUS[o.optInt("orderstatus")]);
				}
				list.setAdapter(new ArrayAdapter<String>(MyOrdersActivity.this, android.R.layout.simple_list_item_1, rows));
			}

			public void onError(int errorCode) {
				Toast.makeText(MyOrdersActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
}
