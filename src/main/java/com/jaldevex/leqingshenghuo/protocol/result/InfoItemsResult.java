/*
 * Parses a page of news or notices: parse appends one InfoItem per element of "list". Calling it
 * twice on one instance repeats the entries, and an absent list leaves the page empty.
 */
package com.jaldevex.leqingshenghuo.protocol.result;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of news or notices. */
public class InfoItemsResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<InfoItem> list = new ArrayList<InfoItem>();

	public void parse(JSONObject json) {
		JSONArray array = json.optJSONArray("list");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				list.add(new InfoItem(array.optJSONObject(i)));
			}
		}
	}
}
