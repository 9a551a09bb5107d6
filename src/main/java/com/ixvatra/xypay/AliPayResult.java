/*
 * Splits the raw text on ';' and keeps, for each of the three keys, the text inside the braces of
 * the part that begins with it. A later part with the same key overwrites an earlier one, and a
 * part with no braces gives "".
 */
package com.ixvatra.xypay;

/**
 * The text that Alipay's PayTask returns, "resultStatus={..};result={..};memo={..}", in its
 * parts. A part that is missing reads as "".
 */
public class AliPayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public AliPayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus")) {
				resultStatus = valueOf(part, "resultStatus");
			} else if (part.startsWith("result")) {
				result = valueOf(part, "result");
			} else if (part.startsWith("memo")) {
				memo = valueOf(part, "memo");
			}
		}
	}

	private static String valueOf(String part, String key) {
		String prefix = key + "={";
		if (!part.startsWith(prefix) || !part.endsWith("}")) {
			return "";
		}
		return part.substring(prefix.length(), part.length() - 1);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
