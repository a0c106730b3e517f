/*
 * Reads every district from the XML resource once, then drives three cascading spinners: a
 * province choice refills the cities and a city choice refills the regions. Saving checks the four
 * text fields, builds an add or update action carrying them plus the chosen place as nested JSON,
 * and closes with RESULT_OK only when the answer's flag is 1.
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldevex.leqingshenghuo.R;
import com.jaldevex.leqingshenghuo.protocol.base.ProtocolManager;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.base.SoapAction.ActionListener;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;
import com.jaldevex.leqingshenghuo.utils.DataCache;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * A shipping address: name, phone, province/city/region (from R.xml.pcd), detail and post code.
 * With "isupdate" the extras fill the form and saving updates "addressId"; otherwise it adds one
 * for the logged-in user. Saved: RESULT_OK and finish.
 */
public class AddShoppingAdressActivity extends Activity {

	private EditText name, phone, detail, postcode;
	private Spinner province, city, region;
	private boolean isupdate;
	/** Every district of pcd as {province, city, district}. */
	private final ArrayList<String[]> pcd = new ArrayList<String[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ec_add_address);
		final Intent intent = getIntent();
		// isupdate decides the title, whether the extras prefill the text fields, and in save both
		// the action name and whether "id" or "userid" is sent.
		isupdate = intent.getBooleanExtra("isupdate", false);
		((TextView) findViewById(R.id.ec_title)).setText(isupdate ? "修改收货地址" : "新增收货地址");
		findViewById(R.id.ec_person).setVisibility(View.GONE);
		findViewById(R.id.ec_back).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		name = (EditText) findViewById(R.id.addr_name);
		phone = (EditText) findViewById(R.id.addr_phone);
		detail = (EditText) findViewById(R.id.addr_detail);
		postcode = (EditText) findViewById(R.id.addr_postcode);
		province = (Spinner) findViewById(R.id.addr_province);
		city = (Spinner) findViewById(R.id.addr_city);
		region = (Spinner) findViewById(R.id.addr_region);
		if (isupdate) {
			name.setText(intent.getStringExtra("name"));
			phone.setText(intent.getStringExtra("phonenumber"));
			detail.setText(intent.getStringExtra("addressdetail"));
			postcode.setText(intent.getStringExtra("postcode"));
		}

		// readPcd must run before the first show, since names reads pcd; the three shows run in
		// this order because names(1) filters by the province just selected and names(2) by the
		// city.
		readPcd();
		// An absent or unknown extra gives indexOf -1 in show, which max clamps to 0, so the
		// spinner falls back to its first item.
		show(province, names(0), intent.getStringExtra("selectproince"));
		show(city, names(1), intent.getStringExtra("selectcity"));
		show(region, names(2), intent.getStringExtra("selectregional"));
		OnItemSelectedListener cascade = new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Only province and city carry this listener; each refill passes the current pick
				// so it stays selected when the new list holds the same name.
				if (parent == province) {
					show(city, names(1), selected(city));
				} else if (parent == city) {
					show(region, names(2), selected(region));
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};
		province.setOnItemSelectedListener(cascade);
		city.setOnItemSelectedListener(cascade);

		findViewById(R.id.addr_save).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				save(intent.getStringExtra("addressId"));
			}
		});
	}

	private void readPcd() {
		XmlResourceParser parser = getResources().getXml(R.xml.pcd);
		String p = null, c = null;
		try {
			// Start tags come in document order, so each district row takes the latest province
			// and city names seen, e.g. province A, city B, district C gives {A, B, C}; a parse
			// error keeps the rows read so far.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String n = parser.getAttributeValue(null, "name");
				if ("province".equals(parser.getName())) {
					p = n;
				} else if ("city".equals(parser.getName())) {
					c = n;
				} else if ("district".equals(parser.getName())) {
					pcd.add(new String[] { p, c, n });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The names at level (0 province, 1 city, 2 region) under the chosen province and city. */
	private ArrayList<String> names(int level) {
		ArrayList<String> names = new ArrayList<String>();
		for (String[] row : pcd) {
			// Level 0 keeps every row, level 1 rows under the selected province, level 2 rows
			// under both; contains drops repeats in first-seen order, e.g. rows {A,B,C}, {A,B,D},
			// {A,E,F} with A chosen give cities [B, E].
			if ((level < 1 || row[0].equals(selected(province))) && (level < 2 || row[1].equals(selected(city)))
					&& !names.contains(row[level])) {
				names.add(row[level]);
			}
		}
		return names;
	}

	private static String selected(Spinner spinner) {
		return (String) spinner.getSelectedItem();
	}

	/** Fills the spinner with items, keeping chosen selected when it is among them. */
	private void show(Spinner spinner, ArrayList<String> items, String chosen) {
		spinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, items));
		spinner.setSelection(Math.max(0, items.indexOf(chosen)));
	}

	private static String text(EditText edit) {
		return edit.getText().toString().trim();
	}

	private void save(String addressId) {
		// Fields are trimmed first, so blanks alone count as empty; the spinners are not checked.
		if (text(name).length() == 0 || text(phone).length() == 0 || text(detail).length() == 0
				|| text(postcode).length() == 0) {
			Toast.makeText(this, "请填写完整的收货信息", Toast.LENGTH_SHORT).show();
			return;
		}
		SoapAction<JSONObject> action = new SoapAction<JSONObject>(SoapAction.ACTION_TYPE.ACTION_COMMON,
				isupdate ? "updateaddress" : "addaddress") {
			public JSONObject parseJson(String s) throws Exception {
				return new JSONObject(s);
			}
		};
		// An update sends the "addressId" extra as id; an add sends the id of the LoginResult
		// cached under "isLogined", so adding needs a logged-in user.
		if (isupdate) {
			action.addJsonParam("id", addressId);
		} else {
			action.addJsonParam("userid", ((LoginResult) DataCache.getInstance().get("isLogined")).id);
		}
		action.addJsonParam("name", text(name));
		action.addJsonParam("tel", text(phone));
		action.addJsonParam("detail_address", text(detail));
		action.addJsonParam("post_code", text(postcode));
		try {
			// The place nests region inside city inside province, e.g.
			// {"name":P,"sub":{"name":C,"sub":{"name":R}}}, sent as a string; if building it
			// fails, address_json is left out and the action is still submitted.
			JSONObject r = new JSONObject().put("name", selected(region));
			JSONObject c = new JSONObject().put("name", selected(city)).put("sub", r);
			action.addJsonParam("address_json", new JSONObject().put("name", selected(province)).put("sub", c).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		action.setActionListener(new ActionListener<JSONObject>() {
			public void onSucceed(JSONObject result) {
				// optInt gives 0 when flag is missing or not a number, so such an answer counts as
				// a failure and the screen stays open.
				if (result.optInt("flag") == 1) {
					setResult(RESULT_OK);
					finish();
				} else {
					Toast.makeText(AddShoppingAdressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			}

			public void onError(int errorCode) {
				Toast.makeText(AddShoppingAdressActivity.this, R.string.connection_timeout, Toast.LENGTH_LONG).show();
			}
		});
		ProtocolManager.getProtocolManager().submitAction(action);
	}
}
