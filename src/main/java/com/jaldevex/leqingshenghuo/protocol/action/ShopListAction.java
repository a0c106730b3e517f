/*
 * Requests a page of shops and parses the answer's "list" into ShopItem entries. The setters must
 * run before submission, because the manager takes the params as text at that moment.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.ShopItemsResult;

import org.json.JSONObject;

/** A page of shops ("shopinfo", "searchs" with type 3). */
public class ShopListAction extends SoapAction<ShopItemsResult> {

	public ShopListAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public ShopItemsResult parseJson(String jsonStr) throws Exception {
		ShopItemsResult result = new ShopItemsResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}

	/** The shop menu to list ("type"). */
	public void setTypeId(int typeId) {
		// Calling this again replaces the earlier value, as JSONObject.put does.
		addJsonParam("type", typeId);
	}

	public void setKeyword(String keyword) {
		addJsonParam("keyword", keyword);
	}
}
