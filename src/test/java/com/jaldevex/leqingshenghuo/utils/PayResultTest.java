/*
 * Checks that PayResult takes the resultStatus and result values out of their braces in a
 * semicolon-separated payment reply.
 */
package com.jaldevex.leqingshenghuo.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayResultTest {

	@Test
	public void readsStatusAndResult() {
		PayResult r = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
		assertEquals("9000", r.getResultStatus());
		assertEquals("partner=\"2088\"&success=\"true\"", r.getResult());
	}
}
