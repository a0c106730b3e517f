/*
 * Parses the lbs categories from the answer's "items" array, not from "list", appending one
 * LbsItem per element. getItems hands out the live list.
 */
package com.jaldevex.leqingshenghuo.protocol.result;

import com.jaldevex.leqingshenghuo.view.ecommerce.LbsItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The lbs categories. */
public class LbsResult {

	private ArrayList<LbsItem> items = new ArrayList<LbsItem>();

	public void parse(JSONObject json) {
		JSONArray array = json.optJSONArray("items");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				items.add(new LbsItem(array.optJSONObject(i)));
			}
		}
	}

	public ArrayList<LbsItem> getItems() {
		return items;
	}
}
