/*
 * Sends the action named by the caller and parses the answer's "items" array into an LbsResult of
 * LbsItem entries. Text that is not a JSON object becomes a parse error.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.LbsResult;

import org.json.JSONObject;

/** The lbs categories ("LbsType"). */
public class LbsAction extends SoapAction<LbsResult> {

	public LbsAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public LbsResult parseJson(String jsonStr) throws Exception {
		LbsResult result = new LbsResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
