package com.unionpay.mobile.android.util;

public final class StringUtils {
	// Drops the first and last character of the string.
	public final static String trimQuotes(String src) {
		// "\"ab\"" gives "ab". null, and strings of two characters or fewer, give "".
		return src != null && src.length() > 2 ? src.substring(1, src.length() - 1) : "";
	}
}
