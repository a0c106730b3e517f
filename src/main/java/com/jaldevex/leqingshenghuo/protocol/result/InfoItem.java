/*
 * Holds one news or notice entry, filled from a JSON object in its only constructor. Text fields
 * default to empty strings, while iconURL and the video fields come out null when absent or JSON
 * null.
 */
package com.jaldevex.leqingshenghuo.protocol.result;

import com.jaldevex.leqingshenghuo.protocol.base.SoapItem;

import org.json.JSONObject;

/** One news or notice entry. Media type "0"/"1": a picture in iconURL; "2": a video. */
public class InfoItem extends SoapItem {
	private static final long serialVersionUID = 1L;

	public int id;
	public String tilte;
	public String content;
	public String date;
	public String source;
	public String iconURL;
	private String mediaType;
	private String videoId;
	private String videoImgUrl;

	public InfoItem(JSONObject json) {
		id = json.optInt("id");
		// The JSON key is "tilte", spelled the same way as the field.
		tilte = json.optString("tilte");
		content = json.optString("content");
		date = json.optString("date");
		source = json.optString("source");
		iconURL = json.isNull("iconURL") ? null : json.optString("iconURL");
		// A missing mediaType reads as "0", the picture case.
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
