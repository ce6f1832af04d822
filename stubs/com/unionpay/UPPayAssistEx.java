// Stand-in for UnionPay's UPPayAssistEx (com.unionpay): starts the pay screen (the PayActivity stand-in, which
// answers unpaid) for an order's tn, for the caller's onActivityResult.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {
	public static final int PAY_REQUEST_CODE = 10;

	public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("SpId", spId);
		intent.putExtra("SysProvide", sysProvider);
		intent.putExtra("paydata", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, PAY_REQUEST_CODE);
	}
}
