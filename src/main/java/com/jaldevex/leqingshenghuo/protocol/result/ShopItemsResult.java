/*
 * Parses a page of shops: parse appends one ShopItem per element of the answer's "list". A missing
 * list leaves the page empty.
 */
package com.jaldevex.leqingshenghuo.protocol.result;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of shops. */
public class ShopItemsResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<ShopItem> list = new ArrayList<ShopItem>();

	public void parse(JSONObject json) {
		JSONArray array = json.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(new ShopItem(array.optJSONObject(i)));
			}
		}
	}
}
