package com.jaldevex.leqingshenghuo.protocol.result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** The banners (list) and the small ads (smallAd) of the home screens. */
public class AdvResult {

	public ArrayList<Adv> list = new ArrayList<Adv>();
	public ArrayList<Adv> smallAd = new ArrayList<Adv>();

	public void parse(JSONObject json) {
		// Both lists are replaced. A missing array gives an empty list, never null.
		list = parseList(json.optJSONArray("list"));
		smallAd = parseList(json.optJSONArray("smallAd"));
	}

	/** Takes over the lists of the cached form. */
	public void superToAdv(AdvSuperResult result) {
		// The lists are shared, not copied, so a change shows in both objects.
		list = result.list;
		smallAd = result.smallAd;
	}

	static ArrayList<Adv> parseList(JSONArray array) {
		ArrayList<Adv> advs = new ArrayList<Adv>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				advs.add(new Adv(array.optJSONObject(i)));
			}
		}
		return advs;
	}
}
