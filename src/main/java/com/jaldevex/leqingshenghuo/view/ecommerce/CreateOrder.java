/*
 * Turns the goods, count and fee handed in by the caller into an order confirmation. onCreate
 * reads the extras, works out the total with BigDecimal and fills the summary texts, then
 * loadAddresses fetches the user's addresses into the list. Tapping a row sets addressId, which
 * submit needs before it builds a PayOrder and starts PayWayActivity. addressId, adapter and login
 * are shared between the callbacks, and each reload of the addresses clears the selection, so the
 * user must choose again after adding one.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.adapter.ReceiveAddressListapadter;
import com.jaldevex.leqingshenghuo.buy.PayOrder;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction.ActionListener;
import com.jaldevex.leqingshenghuo.protocol.result.BussnissItem;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.utils.DataCache;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

/**
 * Confirms an order: extras "goods" (BussnissItem), "goodsJson", "counts", "fee". Shows goods,
 * count, fee and total, lists the user's addresses to choose one, and submitting opens
 * PayWayActivity with "type" "buy" and the PayOrder.
 */
public class CreateOrder extends Activity {

	/**
	 * Request code for AddShoppingAdressActivity; onActivityResult reloads on any RESULT_OK and
	 * does not check which request it came from.
	 */
	private static final int ADD_ADDRESS = 101;

	private BussnissItem goods;
	private String goodsJson, counts, fee, total;
	private LoginResult login;
	private ListView addressList;
	private ReceiveAddressListapadter adapter;
	/**
	 * Id of the tapped address row; null means nothing is chosen, and submit then stops with a
	 * toast.
	 */
	private String addressId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_create_order);
		((TextView) findViewById(R.id.ec_title)).setText("确认订单");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		goods = (BussnissItem) intent.getSerializableExtra("goods");
		goodsJson = intent.getStringExtra("goodsJson");
		counts = intent.getStringExtra("counts");
		fee = intent.getStringExtra("fee");
		// Total = price × count + fee, rounded half up to two places: a price of 12.5 with counts
		// "3" and fee "8" gives 37.5 + 8, so "45.50". A counts or fee that is not a number makes
		// the BigDecimal constructor throw NumberFormatException.
		total = new BigDecimal(goods.price).multiply(new BigDecimal(counts)).add(new BigDecimal(fee))
				.setScale(2, RoundingMode.HALF_UP).toPlainString();
		// The login cached under "isLogined"; its id is sent with the address query and put into
		// the order.
		login = (LoginResult) DataCache.getInstance().get("isLogined");

		((TextView) findViewById(R.id.order_goods)).setText(goods.title + "    ￥" + goods.price);
		((TextView) findViewById(R.id.order_count)).setText("数量：" + counts);
		((TextView) findViewById(R.id.order_fee)).setText("运费：￥" + fee);
		((TextView) findViewById(R.id.order_total)).setText("合计：￥" + total);

		addressList = (ListView) findViewById(R.id.address_list);
		addressList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are read against the current adapter, which onSucceed replaces on each
				// load.
				addressId = adapter.getAddressId(position);
			}
		});
		findViewById(R.id.add_address).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivityForResult(new Intent(CreateOrder.this, AddShoppingAdressActivity.class), ADD_ADDRESS);
			}
		});
		findViewById(R.id.order_submit).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (addressId == null) {
					Toast.makeText(CreateOrder.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
					return;
				}
				// The total passed here is the same rounded string shown as 合计, so the order
				// carries the amount the user saw.
				PayOrder order = new PayOrder(login.id, String.valueOf(goods.shopId), goods.phone, goods.title,
						goodsJson, counts, total, fee, addressId);
				Intent pay = new Intent(CreateOrder.this, PayWayActivity.class);
				pay.putExtra("type", "buy");
				pay.putExtra("order", order);
				startActivity(pay);
			}
		});
		// Called after addressList and its listener are set up, since onSucceed sets the adapter
		// on addressList.
		loadAddresses();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100: an address edited from its row's button; ADD_ADDRESS: a new one.
		if (resultCode == RESULT_OK) {
			// A reload also resets addressId to null in onSucceed.
			loadAddresses();
		}
	}

	private void loadAddresses() {
		SoapAction<JSONObject> action = new SoapAction<JSONObject>(SoapAction.ACTION_TYPE.ACTION_COMMON, "getaddress") {
			public JSONObject parseJson(String s) throws Exception {
				return new JSONObject(s);
			}
		};
		action.addJsonParam("userid", login.id);
		action.setActionListener(new ActionListener<JSONObject>() {
			public void onSucceed(JSONObject result) {
				// Cleared because a position in the new list may belong to a different address.
				addressId = null;
				// The reply's "list" array becomes the rows, and the row listener asks this
				// adapter for each position's id.
				adapter = new ReceiveAddressListapadter(CreateOrder.this, result.optJSONArray("list"));
				addressList.setAdapter(adapter);
			}

			// The old list and the current selection are left as they were.
			public void onError(int errorCode) {
				Toast.makeText(CreateOrder.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
}
