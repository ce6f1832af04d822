// Stand-in for the UnionPay SDK's UI sizes (com.unionpay.mobile.android.ui.UiConstants), in pixels at the screen's density.
package com.unionpay.mobile.android.ui;

import android.content.res.Resources;

public final class UiConstants {
	private static final float density = Resources.getSystem().getDisplayMetrics().density;
	public static final int padding = dp(10);
	public static final int margin = dp(10);
	public static final int iconSize = dp(24);
	public static final int cardIconSize = dp(32);
	public static final int itemHeight = dp(50);
	public static final int headerHeight = dp(50);

	private static int dp(int value) {
		return (int) (value * density + 0.5f);
	}
}
