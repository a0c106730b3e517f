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

	@Test
	public void aValueMayHoldBracesAndSemicolons() {
		PayResult r = new PayResult("resultStatus={6001};memo={取消;{x}};result={a={b};c}");
		assertEquals("6001", r.getResultStatus());
		assertEquals("a={b};c", r.getResult());
	}
}
