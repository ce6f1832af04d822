/*
 * Base for the response parsers: parse keeps the JSON in response and copies an integer "code"
 * into resultCode, which stays -1 when absent and becomes 404 when the code is not an integer.
 */
package cn.calrevo.app.parser;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析基类.
 */
public abstract class BaseParser {

	public static int successCode = 200;
	public JSONObject response;
	/**返回的code,一般由继承类判断;*/
	public int resultCode = -1;

	/**
	 * response中包含有code的情况
	 */
	public Object parse(JSONObject object) {
		try {
			response = object;
			if (object.has("code")) {
				resultCode = object.getInt("code");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultCode = 404;
			Log.d("net", "xml parser eror");
		}

		return object;
	}

}
