/*
 * Sends the action named at construction. The JSON reply goes to AddOrderResult.parse, and a reply
 * that is not a JSON object makes parseJson throw instead of returning a result.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.AddOrderResult;

import org.json.JSONObject;

/** Creates orders ("AddOrder", param "order": an array of order objects). */
public class AddOrderAction extends SoapAction<AddOrderResult> {

	public AddOrderAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public AddOrderResult parseJson(String jsonStr) throws Exception {
		AddOrderResult result = new AddOrderResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
