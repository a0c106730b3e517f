package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;

/** Any action whose caller reads the answer text itself (e.g. "getProductAttr"). */
public class RequestAction extends SoapAction<String> {

	public RequestAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public String parseJson(String jsonStr) throws Exception {
		// Nothing is parsed, so this action never fails with ERROR_PARSE. Any 200 body is passed
		// on as it is.
		return jsonStr;
	}
}
