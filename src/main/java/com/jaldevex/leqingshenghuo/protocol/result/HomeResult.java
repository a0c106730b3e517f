/*
 * Parses the home configuration into six optional HomeItem sections, one per tab key. Each getter
 * returns null when its key was absent or was not an object.
 */
package com.jaldevex.leqingshenghuo.protocol.result;

import com.jaldevex.leqingshenghuo.view.ecommerce.HomeItem;

import java.io.Serializable;

import org.json.JSONObject;

/** The home configuration: one HomeItem per tab. */
public class HomeResult implements Serializable {
	private static final long serialVersionUID = 1L;

	private HomeItem page;
	private HomeItem supplyDemand;
	private HomeItem lbs;
	private HomeItem shop;
	private HomeItem news;
	private HomeItem more;

	public void parse(JSONObject json) {
		// Parse overwrites all six fields, so a reused result never keeps a section from an
		// earlier answer.
		page = section(json, "page");
		supplyDemand = section(json, "supplyDemand");
		lbs = section(json, "lbs");
		shop = section(json, "shop");
		news = section(json, "news");
		more = section(json, "more");
	}

	private static HomeItem section(JSONObject json, String key) {
		JSONObject item = json.optJSONObject(key);
		// Only a JSON object becomes a HomeItem. Anything else leaves the section null.
		return item == null ? null : new HomeItem(item);
	}

	public HomeItem getPage() {
		return page;
	}

	public HomeItem getSupplyDemand() {
		return supplyDemand;
	}

	public HomeItem getLbs() {
		return lbs;
	}

	public HomeItem getShop() {
		return shop;
	}

	public HomeItem getNews() {
		return news;
	}

	public HomeItem getMore() {
		return more;
	}
}
