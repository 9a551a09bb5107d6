/*
 * Stand-in for Alipay's PayTask (the Alipay SDK and app cannot be had here). No payment can be
 * made, so every order ends unpaid: the user cancelled, in the result form that PayTask returns.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public static final String USER_CANCELLED = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={" + USER_CANCELLED + "};memo={user cancelled};result={}";
	}
}
