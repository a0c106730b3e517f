/*
 * Sends the action named by the caller and reads a shop's pay account into a PayAccountResult. Any
 * field absent from the answer comes out as an empty string, not null.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.PayAccountResult;

import org.json.JSONObject;

/** A shop's pay account ("GetPayAccount"). */
public class PayAccountAction extends SoapAction<PayAccountResult> {

	public PayAccountAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public PayAccountResult parseJson(String jsonStr) throws Exception {
		PayAccountResult result = new PayAccountResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
