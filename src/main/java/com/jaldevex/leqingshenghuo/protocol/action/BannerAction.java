/*
 * Requests the home-screen adverts under the fixed name "banner" and parses the answer text into
 * an AdvResult that holds the banner list and the small-ad list.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.AdvResult;

import org.json.JSONObject;

/** The banners and small ads of the home screens ("banner"). */
public class BannerAction extends SoapAction<AdvResult> {

	public BannerAction() {
		super(ACTION_TYPE.ACTION_COMMON, "banner");
	}

	@Override
	public AdvResult parseJson(String jsonStr) throws Exception {
		AdvResult result = new AdvResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
