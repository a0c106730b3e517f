package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;

import org.json.JSONObject;

/** A page of goods ("gqlist"), handed on as the text of its JSON array of goods. */
public class RecommendProductAction extends SoapAction<String> {

	public RecommendProductAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public String parseJson(String jsonStr) throws Exception {
		// getJSONArray throws when "list" is missing or is not an array, so such an answer ends in
		// ERROR_PARSE.
		return new JSONObject(jsonStr).getJSONArray("list").toString();
	}
}
