/*
 * Reads the sale gallery: each element of "list" becomes an ImageItem whose iconURL is that
 * element's "iconURL" text. getList returns the live list, not a copy.
 */
package com.jaldevex.leqingshenghuo.protocol.result;

import com.jaldevex.leqingshenghuo.protocol.base.SoapItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The images of the sale gallery (ImageItem). */
public class ImageItemsResult {

	private ArrayList<SoapItem> list = new ArrayList<SoapItem>();

	public void parse(JSONObject json) {
		JSONArray array = json.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				ImageItem item = new ImageItem();
				item.iconURL = array.optJSONObject(i).optString("iconURL");
				list.add(item);
			}
		}
	}

	public ArrayList<SoapItem> getList() {
		return list;
	}
}
