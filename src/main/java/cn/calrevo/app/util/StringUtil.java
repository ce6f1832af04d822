/*
 * Null-tolerant string checks for empty, blank and 11-digit mobile-number input.
 */
package cn.calrevo.app.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * Eleven digits with a leading 1 and a second digit from 3 to 9: 13812345678 matches,
	 * 12345678901 does not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为空（null或""）
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 是否为空白（null或只有空格）
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否手机号码
	 */
	public static boolean isMobileNo(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
