/*
 * Reads a shop's pay account: the partner id, the account and the two business keys. Each one is
 * an empty string when its key is absent, and never null.
 */
package com.jaldevex.leqingshenghuo.protocol.result;

import org.json.JSONObject;

/** A shop's pay account; partnerId and account are empty when the shop has none. */
public class PayAccountResult {

	private String partnerId;
	private String account;
	private String businessPrivateKey;
	private String businessPublicKey;

	public void parse(JSONObject json) {
		// An empty partnerId or account is how callers can tell that a shop has no pay account.
		partnerId = json.optString("partnerId");
		account = json.optString("account");
		businessPrivateKey = json.optString("businessPrivateKey");
		businessPublicKey = json.optString("businessPublicKey");
	}

	public String getPartnerId() {
		return partnerId;
	}

	public String getAccount() {
		return account;
	}

	public String getBusinessPrivateKey() {
		return businessPrivateKey;
	}

	public String getBusinessPublicKey() {
		return businessPublicKey;
	}
}
