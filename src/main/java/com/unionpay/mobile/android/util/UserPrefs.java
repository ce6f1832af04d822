/*
 * Reads the stored uid from a private shared-preferences file, returns "" when none is stored, and
 * logs the value at debug level.
 */
package com.unionpay.mobile.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class UserPrefs {
	private static String PREFS_NAME = "UnionPayPluginEx.pref";

	static public String getUid(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String uid = pref.getString("uid", "");
		Logger.debug("uppay", "uid = " + uid);
		return uid;
	}
}
