/*
 * Sends the action named by the caller and parses the answer into a HomeResult. Text that is not a
 * JSON object throws, and the manager reports it as a parse error.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.HomeResult;

import org.json.JSONObject;

/** The home configuration ("gettype"). */
public class HomeAction extends SoapAction<HomeResult> {

	public HomeAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public HomeResult parseJson(String jsonStr) throws Exception {
		HomeResult result = new HomeResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
