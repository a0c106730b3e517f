/*
 * Asks the server for the version it offers, under the fixed name "getversion", and parses the
 * answer into an UpdateItem with the version, the download url and the allowUpdgrate flag.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.UpdateItem;

import org.json.JSONObject;

/** The version the server offers ("getversion"). */
public class VersionAction extends SoapAction<UpdateItem> {

	public VersionAction() {
		super(ACTION_TYPE.ACTION_COMMON, "getversion");
	}

	@Override
	public UpdateItem parseJson(String jsonStr) throws Exception {
		UpdateItem result = new UpdateItem();
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
