/*
 * Handles the reply to the check made before password recovery. A transport failure hides the
 * loading view and shows the generic HTTP error. On success it hides loading and then does one of
 * three things: shows the server message when code is not 200, opens the forgotten-password screen
 * for forgetMobileNo when data.IsRegister is true, or says the number is not registered.
 */
package cn.calrevo.app;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

import cn.calrevo.app.util.ToastUtils;

/**
 * 忘记密码前检查手机号是否已注册
 */
class ForgetCheckCallback extends JsonHttpResponseHandler {
	final LoginActivity activity;

	ForgetCheckCallback(LoginActivity activity) {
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
		try {
			if (response.getInt("code") != 200) {
				ToastUtils.showToast(activity, response.getString("message"));
			} else if (response.getJSONObject("data").getBoolean("IsRegister")) {
				activity.goToForgetPw(activity.forgetMobileNo);
			} else {
				ToastUtils.showToast(activity, "该手机号码尚未注册");
			}
		} catch (JSONException e) {
			// A missing or mistyped field ends here; loading is already hidden, but no toast is
			// shown.
			e.printStackTrace();
		}
	}
}
