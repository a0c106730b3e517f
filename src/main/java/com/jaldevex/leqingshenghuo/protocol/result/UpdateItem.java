package com.jaldevex.leqingshenghuo.protocol.result;

import org.json.JSONObject;

/** The version the server offers: allowUpdgrate 1 lets the app offer the download at url. */
public class UpdateItem {

	private String version;
	private String url;
	private int allowUpdgrate;

	public void parse(JSONObject json) {
		version = json.optString("version");
		url = json.optString("url");
		// 0 when missing, so such an answer offers nothing. version and url fall back to empty
		// strings.
		allowUpdgrate = json.optInt("allowUpdgrate");
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public int getAllowUpdgrate() {
		return allowUpdgrate;
	}
}
