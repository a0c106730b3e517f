/*
 * Holds one shop, read from a JSON object in its only constructor. Keys checked with isNull come
 * out null when absent; the rest come out as empty text or zero.
 */
package com.jaldevex.leqingshenghuo.protocol.result;

import com.jaldevex.leqingshenghuo.protocol.base.SoapItem;

import org.json.JSONObject;

/** One shop. level 2-4: silver, golden, diamond badge. */
public class ShopItem extends SoapItem {
	private static final long serialVersionUID = 1L;

	public int shopId;
	public int userId;
	public String shopName;
	public String address;
	public String phone;
	public String website;
	public String description;
	public String logoImageUrl;
	public String logoImageUrl2;
	public String[] imageUrls;
	public int level;
	public double latitude;
	public double longitude;

	public ShopItem(JSONObject json) {
		shopId = json.optInt("shopId");
		userId = json.optInt("userId");
		shopName = json.optString("shopName");
		address = json.isNull("address") ? null : json.optString("address");
		phone = json.optString("phone");
		website = json.optString("website");
		description = json.optString("description");
		logoImageUrl = json.isNull("logoImageUrl") ? null : json.optString("logoImageUrl");
		logoImageUrl2 = json.isNull("logoImageUrl2") ? null : json.optString("logoImageUrl2");
		// imageUrls is null, not empty, when the key is absent or is not an array.
		imageUrls = strings(json.optJSONArray("imageUrls"));
		level = json.optInt("level");
		// Missing coordinates default to 0, so a shop without a position reads as latitude 0,
		// longitude 0.
		latitude = json.optDouble("latitude", 0);
		longitude = json.optDouble("longitude", 0);
	}
}
