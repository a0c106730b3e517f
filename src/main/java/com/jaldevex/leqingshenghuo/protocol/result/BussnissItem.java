/*
 * Holds one goods entry read from a JSON object. Parse sets every field from its key, so calling
 * it again fully overwrites an instance. The no-argument constructor leaves all fields null or
 * zero until parse runs.
 */
package com.jaldevex.leqingshenghuo.protocol.result;

import com.jaldevex.leqingshenghuo.protocol.base.SoapItem;

import org.json.JSONObject;

/**
 * One goods entry (supply or buy). Media type "0"/"1": pictures in iconURL; "2": a video
 * (videoId, videoImgUrl). distance is in metres, set in lbs lists.
 */
public class BussnissItem extends SoapItem {
	private static final long serialVersionUID = 1L;

	public int id;
	public String title;
	public String description;
	public String price;
	public String sales;
	public String phone;
	public String company;
	public String contactor;
	public String[] iconURL;
	public int favoraterNum;
	public int userId;
	public int shopId;
	public int hasAlipayAccount;
	public String distance;
	private String mediaType;
	private String videoId;
	private String videoImgUrl;

	public BussnissItem() {
	}

	public BussnissItem(JSONObject json) {
		parse(json);
	}

	public void parse(JSONObject json) {
		id = json.optInt("id");
		title = json.optString("title");
		description = json.optString("description");
		price = json.optString("price");
		// The isNull check makes sales, distance and the video fields null when the key is absent
		// or JSON null. Fields read by optString alone come out empty instead.
		sales = json.isNull("sales") ? null : json.optString("sales");
		phone = json.optString("phone");
		company = json.optString("company");
		contactor = json.optString("contactor");
		// iconURL is null when the key is absent or is not an array, and each element is taken as
		// text.
		iconURL = strings(json.optJSONArray("iconURL"));
		favoraterNum = json.optInt("favoraterNum");
		userId = json.optInt("userId");
		shopId = json.optInt("shopId");
		hasAlipayAccount = json.optInt("hasAlipayAccount");
		distance = json.isNull("distance") ? null : json.optString("distance");
		// An absent mediaType defaults to "0", the picture case.
		mediaType = json.optString("mediaType", "0");
		videoId = json.isNull("videoId") ? null : json.optString("videoId");
		videoImgUrl = json.isNull("videoImgUrl") ? null : json.optString("videoImgUrl");
	}

	public String getMediaType() {
		return mediaType;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getVideoImgUrl() {
		return videoImgUrl;
	}
}
