/*
 * Holds one category's id and name, read from a JSON object; a missing field gives 0 or "".
 */
package com.jaldevex.leqingshenghuo.view.ecommerce;

import java.io.Serializable;

import org.json.JSONObject;

/** An lbs category. */
public class LbsItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public LbsItem(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
