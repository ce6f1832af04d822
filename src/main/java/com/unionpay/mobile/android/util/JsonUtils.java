/*
 * Provides null-tolerant JSON lookups. A null container, a missing key, an out-of-range index or a
 * type mismatch gives "" for strings and null for objects and arrays, with the failure logged
 * instead of thrown.
 */
package com.unionpay.mobile.android.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

	public static String getStringAt(JSONArray array, int position) {
		String value = "";
		// A negative or too-large position returns "" without touching the array.
		if (array != null && position >= 0 && position < array.length()) {
			try {
				value = array.getString(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	public static String getString(JSONObject object, String key) {
		String value = "";
		// Only the key's presence is checked; a failed conversion is caught below.
		if (hasKey(object, key)) {
			try {
				value = object.getString(key);
			} catch (JSONException e) {
				Logger.error("uppay", JsonUtils.class.toString() + " get " + key + " failed!!");
			}
		}
		return value;
	}

	public static Object getObjectAt(JSONArray array, int position) {
		Object obj = null;
		if (array != null && position < array.length() && position >= 0) {
			try {
				obj = array.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	public static JSONObject getJSONObject(JSONObject object, String key) {
		JSONObject obj = null;
		if (hasKey(object, key)) {
			try {
				obj = object.getJSONObject(key);
			} catch (JSONException e) {
				Logger.error("uppay", JsonUtils.class.toString() + " get " + key + " failed!!");
			}
		}
		return obj;
	}

	public static JSONArray getJSONArray(JSONObject object, String key) {
		JSONArray array = null;
		if (hasKey(object, key)) {
			try {
				array = object.getJSONArray(key);
			} catch (JSONException e) {
				Logger.error("uppay", JsonUtils.class.toString() + " get " + key + " failed!!");
			}
		}
		return array;
	}

	/**
	 * Returns an empty list when the key is missing or not an array. Each element must itself be a
	 * JSON array, or the cast throws ClassCastException.
	 */
	public static List getJSONArrayList(JSONObject object, String key) {
		List arrayList = new ArrayList(1);
		JSONArray array = getJSONArray(object, key);

		for (int j = 0; array != null && j < array.length(); ++j) {
			Object obj = getObjectAt(array, j);
			arrayList.add((JSONArray) obj);
		}
		return arrayList;
	}

	/**
	 * A null object counts as having no keys.
	 */
	private static boolean hasKey(JSONObject object, String key) {
		return object != null && object.has(key);
	}
}
