/*
 * Checks the cached login first: without one it opens the login screen and closes itself.
 * Otherwise it requests "getcart" for the user's id and, when the answer comes, fills the list
 * with one text row per entry of its "list" array and shows the answer's "total" as sent; a failed
 * request only toasts the timeout message.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction.ActionListener;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.utils.DataCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The logged-in user's cart: one row per goods (name, count, price) and the total. */
public class CartActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoginResult login = (LoginResult) DataCache.getInstance().get("isLogined");
		// The check comes before setContentView, and the return skips the rest of onCreate, so no
		// layout is inflated and no request made without a user.
		if (login == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.ec_cart);
		((TextView) findViewById(R.id.ec_title)).setText("购物车");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		SoapAction<JSONObject> action = new SoapAction<JSONObject>(SoapAction.ACTION_TYPE.ACTION_COMMON, "getcart") {
			public JSONObject parseJson(String s) throws Exception {
				return new JSONObject(s);
			}
		};
		action.addJsonParam("userid", login.id);
		action.setActionListener(new ActionListener<JSONObject>() {
			public void onSucceed(JSONObject result) {
				JSONArray list = result.optJSONArray("list");
				ArrayList<String> rows = new ArrayList<String>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject line = list.optJSONObject(i);
					// Missing fields fall back to "" and 0, e.g. name Tea, count 2, price 5.00
					// gives "Tea", a line break, then 数量：2 and 单价：￥5.00; the total is never summed
					// here.
					rows.add(line.optString("goodsname") + "\n数量：" + line.optInt("goodsnumber")
							+ "    单价：￥" + line.optString("goodsprice"));
				}
				((ListView) findViewById(R.id.cart_list)).setAdapter(new ArrayAdapter<String>(CartActivity.this,
						android.R.layout.simple_list_item_1, rows));
				((TextView) findViewById(R.id.cart_total)).setText("合计：￥" + result.optString("total"));
			}

			public void onError(int errorCode) {
				Toast.makeText(CartActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
}
