// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves, in place
// of the billing service: pay() answers unpaid (resultStatus 6001, cancelled by the user) and no
// Alipay account is installed. Only a test's own call to setPaidForTest(true) makes it answer paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static volatile boolean sPaidForTest;

	public PayTask(Activity activity) {
	}

	/** For tests only: make pay() answer paid (9000). */
	public static void setPaidForTest(boolean paid) {
		sPaidForTest = paid;
	}

	/** The pay result in the SDK's form: resultStatus={..};memo={..};result={..}. */
	public String pay(String payInfo) {
		if (sPaidForTest) {
			return "resultStatus={9000};memo={};result={" + payInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}
}
