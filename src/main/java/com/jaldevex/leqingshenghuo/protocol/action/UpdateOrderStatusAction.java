/*
 * Sends the action named by the caller and reads "success" into an UpdateOrderStatusResult. If
 * "success" is missing, it reads as false, so the change counts as not made.
 */
package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.UpdateOrderStatusResult;

import org.json.JSONObject;

/** Changes an order's status ("Upgradeorders"). */
public class UpdateOrderStatusAction extends SoapAction<UpdateOrderStatusResult> {

	public UpdateOrderStatusAction(ACTION_TYPE type, String name) {
		super(type, name);
	}

	@Override
	public UpdateOrderStatusResult parseJson(String jsonStr) throws Exception {
		UpdateOrderStatusResult result = new UpdateOrderStatusResult();
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
