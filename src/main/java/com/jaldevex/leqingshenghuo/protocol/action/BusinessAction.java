package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.BussinesItemsResult;

import org.json.JSONObject;

/** A page of goods ("gqlist", "searchs" with type 1 or 2). */
public class BusinessAction extends SoapAction<BussinesItemsResult> {

	public BusinessAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public BussinesItemsResult parseJson(String jsonStr) throws Exception {
		// A fresh result per answer, so pages never pile up. A missing "list" gives an empty page.
		BussinesItemsResult result = new BussinesItemsResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}

	/** 0 supply, 1 buy for "gqlist"; 1 supply, 2 buy for "searchs". */
	public void setType(int type) {
		// Each setter overwrites its key, so one action can be reused with new values.
		addJsonParam("type", type);
	}

	/** The menu of the goods; 0 lists all. */
	public void setStype(int stype) {
		addJsonParam("stype", stype);
	}

	/** The owner (user id) of the goods. */
	public void setMemberID(int memberID) {
		addJsonParam("memberid", memberID);
	}

	public void setKeyword(String keyword) {
		// A null keyword removes the key from the request.
		addJsonParam("keyword", keyword);
	}
}
