package com.jaldevex.leqingshenghuo.protocol.base;

import org.json.JSONArray;

import java.io.Serializable;

/** The base of the items the server's lists hold; items travel in intents and the file cache. */
public class SoapItem implements Serializable {
	/**
	 * Kept fixed so that serialized items stay readable while their fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** The texts of a JSON array; null when there is none. */
	protected static String[] strings(JSONArray array) {
		if (array == null) {
			return null;
		}
		// An empty array gives an empty array, not null.
		String[] texts = new String[array.length()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = array.optString(i);
		}
		return texts;
	}
}
