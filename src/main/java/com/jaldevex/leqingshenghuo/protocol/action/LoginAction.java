package com.jaldevex.leqingshenghuo.protocol.action;

import com.jaldevex.leqingshenghuo.protocol.base.SoapAction;
import com.jaldevex.leqingshenghuo.protocol.result.LoginResult;

import org.json.JSONObject;

/** Logs a user in ("login", params "name" and "password"); a refusal answers id 0. */
public class LoginAction extends SoapAction<LoginResult> {

	public LoginAction() {
		super(ACTION_TYPE.ACTION_COMMON, "login");
	}

	@Override
	public LoginResult parseJson(String jsonStr) throws Exception {
		LoginResult result = new LoginResult();
		// A refusal still reaches onSucceed, so test the result's id for 0.
		result.parse(new JSONObject(jsonStr));
		return result;
	}
}
