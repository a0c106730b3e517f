/*
 * Sends the action named by the caller and turns the answer into an ImageItemsResult. A missing
 * "list" leaves the result empty, and text that is not a JSON object is reported as a parse error.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.ImageItemsResult;

import org.json.JSONObject;

/** The images of the sale gallery ("getImageItems"). */
public class ImageItemsAction extends SoapAction<ImageItemsResult> {

	public ImageItemsAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public ImageItemsResult parseJson(String jsonStr) throws Exception {
		ImageItemsResult result = new ImageItemsResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
