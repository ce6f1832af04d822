/*
 * Splits the raw payment result on semicolons and fills each field from the text between "key={"
 * and the last "}" of its piece, so "memo={ok}" gives memo "ok".
 */
package cn.calrevo.app.pay.alipay;

/**
 * 支付宝支付结果，解析 PayTask 返回的
 * resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	public String resultStatus; // 结果码，9000 为成功
	public String result; // 结果
	public String memo; // 说明

	public PayResult(String rawResult) {
		// Null or empty input leaves all three fields null.
		if (rawResult == null || rawResult.length() == 0) {
			return;
		}
		String[] resultParams = rawResult.split(";");
		for (int i = 0; i < resultParams.length; i++) {
			String param = resultParams[i];
			if (param.startsWith("resultStatus")) {
				resultStatus = getValue(param, "resultStatus");
			}
			// Matching on "result=" keeps the resultStatus piece from also filling result.
			if (param.startsWith("result=")) {
				result = getValue(param, "result");
			}
			if (param.startsWith("memo")) {
				memo = getValue(param, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		int end = content.lastIndexOf("}");
		if (start != 0 || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}
}
