/*
 * Handles the JSON reply to the password change request for ForgetPwCompleteActivity. Both
 * outcomes hide the loading indicator first. A transport failure shows the generic network error,
 * a code other than 200 shows the server's message, and code 200 sends the user back to login.
 */
package cn.calrevo.app;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

import cn.calrevo.app.util.ToastUtils;

/**
 * 修改密码结果请求
 */
class ForgetPwCompleteHandler extends JsonHttpResponseHandler {
	final ForgetPwCompleteActivity activity;

	ForgetPwCompleteHandler(ForgetPwCompleteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

		super.onFailure(statusCode, headers, throwable, errorResponse);

		activity.hideLoading();
		ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

		super.onSuccess(statusCode, headers, response);
		activity.hideLoading();
		// A reply without code, or with a non-200 code and no message, throws JSONException, which
		// is only printed, so the user stays on this screen.
		try {
			int code = response.getInt("code");
			if (code != 200) {
				ToastUtils.showToast(activity, response.getString("message"));
			} else {
				// 返回登录页面
				activity.goToLogin();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
