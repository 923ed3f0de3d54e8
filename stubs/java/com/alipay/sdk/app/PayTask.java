/*
 * Stand-in for the Alipay payment SDK (com.alipay.sdk.app), a billing service that no package
 * registry serves: no payment can be made, so every order answers unpaid, as a user who cancels.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Alipay's result text; status 6001 is "cancelled by the user". */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
