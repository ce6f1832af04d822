/*
 * Returns the MD5 digest of the string's UTF-8 bytes as 32 lowercase hex digits; any failure,
 * including a null input, is rethrown as IllegalStateException.
 */
package cn.calrevo.app.util;

import java.security.MessageDigest;

/**
 * 加密工具
 */
public class EncryptUtil {

	/**
	 * MD5加密，32位小写
	 */
	public static String encrypt(String str) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(str.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff turns a negative byte into 0 to 255, so -1 prints as ff.
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
