package com.jaldevex.leqingshenghuo.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The pay service's answer: resultStatus={..};memo={..};result={..}. */
public class PayResult {

	/** A field runs from "key={" to the "}" that ends the text or comes before the next field. */
	private static final Pattern FIELD = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|;?$)", Pattern.DOTALL);

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		// With null input, both fields stay null.
		if (rawResult == null) {
			return;
		}
		Matcher m = FIELD.matcher(rawResult);
		// Because the match is lazy and checked by lookahead, a "}" inside a value is kept:
		// "result={a}b}" gives "a}b".
		while (m.find()) {
			// Other keys such as memo are skipped, and for a repeated key the last value wins.
			if ("resultStatus".equals(m.group(1))) {
				resultStatus = m.group(2);
			} else if ("result".equals(m.group(1))) {
				result = m.group(2);
			}
		}
	}

	/** "9000" paid, "8000" being confirmed, anything else failed; null when absent. */
	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
