package com.jaldevex.leqingshenghuo.buy;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/** One attribute of a product as getProductAttr gives it: {"id", "name", "sub": [choices]}. */
public class AttrNode implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;

	/**
	 * Reads only id and name and leaves "sub" to the caller. Throws JSONException when either key
	 * is missing.
	 */
	public AttrNode(JSONObject json) throws JSONException {
		id = json.getString("id");
		name = json.getString("name");
	}
}
