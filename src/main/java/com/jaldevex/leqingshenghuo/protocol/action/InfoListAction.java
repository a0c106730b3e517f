package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.InfoItemsResult;

import org.json.JSONObject;

/** A page of news or notices ("getmessinfo", or the notices action). */
public class InfoListAction extends SoapAction<InfoItemsResult> {

	public InfoListAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public InfoItemsResult parseJson(String jsonStr) throws Exception {
		InfoItemsResult result = new InfoItemsResult();
		// Every element of "list" must be an object, or the listener gets ERROR_PARSE.
		result.parse(new JSONObject(jsonStr));
		return result;
	}

	/** The news menu to list ("mtype"). */
	public void setTypeId(int typeId) {
		// A later call replaces the menu sent before.
		addJsonParam("mtype", typeId);
	}
}
