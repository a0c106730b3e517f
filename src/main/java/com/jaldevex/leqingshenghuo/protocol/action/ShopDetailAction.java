/*
 * Sends the action named by the caller and reads the operator's title and phoneNumber into a
 * ShopDetailResult. Missing keys give empty strings, and text that is not a JSON object is
 * reported as a parse error.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.ShopDetailResult;

import org.json.JSONObject;

/** The site operator's name and phone ("getShopDetail"). */
public class ShopDetailAction extends SoapAction<ShopDetailResult> {

	public ShopDetailAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public ShopDetailResult parseJson(String jsonStr) throws Exception {
		ShopDetailResult result = new ShopDetailResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
