/*
 * Binds each JSON object of an address array to one list row, showing name, phone, detail address
 * and a region line, and wires the row's button to open the address editor for that entry. The
 * region line comes from parseAddressJson, which also stores the province, city and region names
 * in fields. getView reads those fields right after that call to fill the editor's intent, so the
 * two steps share state and must run in that order. The context must be an Activity, because the
 * button starts the editor with startActivityForResult and request code 100.
 */
package com.jaldevex.leqingshenghuo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.view.ecommerce.AddShoppingAdressActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveAddressListapadter extends BaseAdapter {

	private Context viewContext;

	private JSONArray addressJsonArray;

	/**
	 * Overwritten on every getView call and read only within that same call.
	 */
	private JSONObject addressJsonObject;

	/**
	 * Written by parseAddressJson and read by getView when it fills the editor intent; they hold
	 * the names from the last address parsed, or null for levels that failed to parse.
	 */
	private String province, city, regioanl;

	public ReceiveAddressListapadter(Context context, JSONArray addressJsonArray) {
		viewContext = context;
		this.addressJsonArray = addressJsonArray;
	}

	/**
	 * Builds "province+city+region" from a nested JSON of three "name" levels, each under the
	 * previous level's "sub". On a parse error it returns "", and the levels it could not read
	 * are left null.
	 */
	private String parseAddressJson(String jsonstr) {// 解析地址字符串
		StringBuffer sbf = new StringBuffer();
		JSONObject addressjson;
		try {
			province = city = regioanl = null;
			addressjson = new JSONObject(jsonstr);
			province = addressjson.getString("name");
			city = addressjson.getJSONObject("sub").getString("name");
			regioanl = addressjson.getJSONObject("sub").getJSONObject("sub")
					.getString("name");
			sbf.append(province);
			sbf.append(city);
			sbf.append(regioanl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sbf.toString();
	}

	/**
	 * Returns "" when the array is null. An out-of-range index leaves address null, and the optString
	 * call then throws.
	 */
	public String getAddressId(int index) {// 返回地址id
		String addressID = "";
		if (addressJsonArray != null) {
			JSONObject address = null;
			try {
				address = addressJsonArray.getJSONObject(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			addressID = address.optString("id");
		}
		return addressID;
	}

	@Override
	public int getCount() {
		// Needs a non-null array; getView and getAddressId check for null, but this does not.
		return addressJsonArray.length();
	}

	@Override
	public Object getItem(int arg0) {
		// Starts as the boxed index, so when the lookup fails the caller gets an Integer instead
		// of an address object.
		Object addressObj = arg0;
		try {
			addressObj = addressJsonArray.get(arg0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addressObj;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0; getAddressId gives the address id.
		return 0;
	}

	class ViewHolder {
		private TextView tv_name, tv_phone, tv_address, tv_detailaddress;

		private Button imv_arrow;
	}

	@Override
	public View getView(final int index, View contView, ViewGroup arg2) {
		final ViewHolder holder;
		if (contView == null) {
			holder = new ViewHolder();
			contView = View.inflate(viewContext, R.layout.activity_address_item,
					null);
			holder.tv_name = (TextView) contView.findViewById(R.id.tv_username);
			holder.tv_phone = (TextView) contView.findViewById(R.id.tv_phone);
			holder.tv_detailaddress = (TextView) contView
					.findViewById(R.id.tv_address);
			holder.tv_address = (TextView) contView
					.findViewById(R.id.tv_address_more);
			holder.imv_arrow = (Button) contView
					.findViewById(R.id.btn_addressmanager);
			// The holder is kept as the tag so a recycled row skips the findViewById lookups.
			contView.setTag(holder);
		} else {
			holder = (ViewHolder) contView.getTag();
		}
		try {
			if (addressJsonArray != null) {
				addressJsonObject = null;
				addressJsonObject = addressJsonArray.getJSONObject(index);
			}
			if (addressJsonObject != null
					&& !"".equals("" + addressJsonObject)) {

				holder.tv_name.setText(addressJsonObject.optString("name"));
				holder.tv_phone.setText(addressJsonObject.optString("tel"));
				holder.tv_detailaddress.setText(addressJsonObject
						.optString("detail_address"));
				// Must run before the intent extras below, because parseAddressJson sets province,
				// city and regioanl, which are read a few lines later.
				holder.tv_address.setText(parseAddressJson(addressJsonObject
						.optString("address_json")));
				// The intent is built on each bind and captured by the listener, so the button
				// opens the editor with the entry the row currently shows; rebinding replaces the
				// listener.
				final Intent intent = new Intent(viewContext,
						AddShoppingAdressActivity.class);
				intent.putExtra("isupdate", true);
				intent.putExtra("name", addressJsonObject.optString("name"));
				intent.putExtra("phonenumber",
						addressJsonObject.optString("tel"));
				intent.putExtra("addressdetail",
						addressJsonObject.optString("detail_address"));
				intent.putExtra("postcode",
						addressJsonObject.optString("post_code"));
				intent.putExtra("selectproince", province);
				intent.putExtra("selectcity", city);
				intent.putExtra("selectregional", regioanl);
				intent.putExtra("addressId",
						addressJsonObject.optString("id"));
				holder.imv_arrow.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((Activity) viewContext).startActivityForResult(
								intent, 100);

					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return contView;
	}

}
