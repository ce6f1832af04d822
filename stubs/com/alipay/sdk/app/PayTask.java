// Stand-in for Alipay's PayTask (com.alipay.sdk.app): there is no payment here; pay answers with resultStatus, which
// is 6001 (cancelled by the user) unless a test sets another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public static String resultStatus = "6001";
	private final Activity activity;

	public PayTask(Activity activity) {
		this.activity = activity;
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + resultStatus + "};memo={};result={}";
	}
}
