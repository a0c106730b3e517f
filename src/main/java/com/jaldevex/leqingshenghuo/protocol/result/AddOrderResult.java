package com.jaldevex.leqingshenghuo.protocol.result;

import org.json.JSONObject;

/** The id and the number the server gave a new order. */
public class AddOrderResult {

	private int orderId;
	private String orderNo;

	public void parse(JSONObject json) {
		// The id is 0 and the number an empty string when the server leaves the keys out.
		orderId = json.optInt("orderId");
		orderNo = json.optString("orderNo");
	}

	public int getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}
}
