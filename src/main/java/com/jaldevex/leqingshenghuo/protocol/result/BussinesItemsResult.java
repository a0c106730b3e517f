/*
 * Collects a page of goods. Parse appends one BussnissItem per element of the answer's "list" and
 * stores each as a SoapItem, so readers cast back.
 */
package com.jaldevex.leqingshenghuo.protocol.result;

import com.jaldevex.leqingshenghuo.protocol.base.SoapItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of goods (BussnissItem). */
public class BussinesItemsResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<SoapItem> list = new ArrayList<SoapItem>();

	public void parse(JSONObject json) {
		JSONArray array = json.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// A non-object element yields null, and the item's parse then throws, which fails
				// the whole page.
				list.add(new BussnissItem(array.optJSONObject(i)));
			}
		}
	}
}
