package com.jaldevex.leqingshenghuo.buy;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An order on its way to payment (it travels to PayWayActivity in the intent). toJson is the order
 * as the AddOrder action sends it: keys equal the field names, goods as a JSON array.
 */
public class PayOrder implements Serializable {
	private static final long serialVersionUID = 1L;

	private final int userId;
	private final String shopId;
	private final String shopPhone;
	private final String title;
	/** The goods as a JSON array text: [{"goodsid", "counts", "attrs"}]. */
	private final String goods;
	private final String counts;
	private final String orderTotal;
	private final String fee;
	private final String addressId;
	private String payWay;
	/**
	 * payWay and orderstatus stay null and 0 until set; the other fields are fixed at
	 * construction.
	 */
	private int orderstatus;

	public PayOrder(int userId, String shopId, String shopPhone, String title, String goods,
			String counts, String orderTotal, String fee, String addressId) {
		this.userId = userId;
		this.shopId = shopId;
		this.shopPhone = shopPhone;
		this.title = title;
		this.goods = goods;
		this.counts = counts;
		this.orderTotal = orderTotal;
		this.fee = fee;
		this.addressId = addressId;
	}

	public String getShopId() {
		return shopId;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public String getTitle() {
		return title;
	}

	public String getOrderTotal() {
		return orderTotal;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public void setOrderstatus(int orderstatus) {
		this.orderstatus = orderstatus;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("userId", userId);
			json.put("shopId", shopId);
			json.put("shopPhone", shopPhone);
			json.put("title", title);
			// goods is parsed only here, so text that is not a JSON array fails when the order is
			// sent, not when it is built.
			json.put("goods", new JSONArray(goods));
			json.put("counts", counts);
			json.put("orderTotal", orderTotal);
			json.put("fee", fee);
			json.put("addressId", addressId);
			// A null payWay leaves the key out, since put with a null value removes the mapping.
			json.put("payWay", payWay);
			json.put("orderstatus", orderstatus);
		} catch (JSONException e) {
			// Only the goods array can make a put fail here, so the message names it.
			throw new IllegalStateException("goods is not a JSON array: " + goods, e);
		}
		return json;
	}
}
