package com.jaldevex.leqingshenghuo.protocol.result;

import org.json.JSONObject;

/** The name and phone of the site's operator, shown under a goods entry. */
public class ShopDetailResult {

	private String title;
	private String phoneNumber;

	public void parse(JSONObject json) {
		// Empty strings when missing. They are null only before parse.
		title = json.optString("title");
		phoneNumber = json.optString("phoneNumber");
	}

	public String getTitle() {
		return title;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
}
