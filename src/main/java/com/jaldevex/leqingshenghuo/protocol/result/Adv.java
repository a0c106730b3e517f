package com.jaldevex.leqingshenghuo.protocol.result;

import java.io.Serializable;

import org.json.JSONObject;

/** One advert: a banner or a small ad; a tap opens url. */
public class Adv implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title;
	public String imageUrl;
	public String url;

	public Adv(JSONObject json) {
		title = json.optString("title");
		// isNull covers both a missing key and a JSON null, so callers test only for null.
		imageUrl = json.isNull("imageUrl") ? null : json.optString("imageUrl");
		url = json.isNull("url") ? null : json.optString("url");
	}
}
