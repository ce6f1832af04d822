/*
 * Handles the reply to a code request from RegisterNextActivity and only reports problems. A
 * transport failure shows the generic network error, a code other than 200 shows the server's
 * message, and code 200 does nothing more.
 */
package cn.calrevo.app;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

import cn.calrevo.app.util.ToastUtils;

/**
 * 异步请求响应，失败时提示
 */
class RegisterNextCodeHandler extends JsonHttpResponseHandler {
	final RegisterNextActivity activity;

	RegisterNextCodeHandler(RegisterNextActivity activity) {
		this.activity = activity;
	}

	/*
	 * 网络请求失败返回
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

		super.onFailure(statusCode, headers, throwable, errorResponse);

		ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
	}

	/*
	 * 调用接口成功返回
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

		super.onSuccess(statusCode, headers, response);

		// A reply without code, or a non-200 reply without message, throws JSONException, which is
		// printed and otherwise ignored.
		try {
			int code = response.getInt("code");
			if (code != 200) {

				ToastUtils.showToast(activity, response.getString("message"));
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

}
