package com.jaldevex.leqingshenghuo.protocol.result;

import java.io.Serializable;

import org.json.JSONObject;

/** The logged-in user; id 0 when the server refused the name or password. */
public class LoginResult implements Serializable {
	private static final long serialVersionUID = 1L;

	public int id;
	public String name;

	public void parse(JSONObject json) {
		// A missing id also reads as 0, the same as a refusal.
		id = json.optInt("id");
		name = json.optString("name");
	}
}
