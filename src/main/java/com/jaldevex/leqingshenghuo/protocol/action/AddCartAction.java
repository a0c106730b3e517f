/*
 * Sends the action named at construction. The JSON reply goes to AddCartResult.parse, and a reply
 * that is not a JSON object makes parseJson throw.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.AddCartResult;

import org.json.JSONObject;

/** Puts goods into the user's cart ("AddShopCar"). */
public class AddCartAction extends SoapAction<AddCartResult> {

	public AddCartAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public AddCartResult parseJson(String jsonStr) throws Exception {
		AddCartResult result = new AddCartResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
