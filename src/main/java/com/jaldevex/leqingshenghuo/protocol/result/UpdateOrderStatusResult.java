package com.jaldevex.leqingshenghuo.protocol.result;

import org.json.JSONObject;

/** Whether the order's status was changed. */
public class UpdateOrderStatusResult {

	private boolean success;

	public void parse(JSONObject json) {
		// A missing or non-boolean value reads as false.
		success = json.optBoolean("success");
	}

	public boolean isSuccess() {
		return success;
	}
}
