/*
 * Handles the JSON reply to the verification-code request for ForgetPwActivity. The loading
 * indicator is hidden in both outcomes. Failures and non-200 codes are shown as toasts, and code
 * 200 starts the activity's resend countdown.
 */
package cn.calrevo.app;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

import cn.calrevo.app.util.ToastUtils;

class ForgetPwSendCodeHandler extends JsonHttpResponseHandler {
	final ForgetPwActivity activity;

	ForgetPwSendCodeHandler(ForgetPwActivity activity) {
		this.activity = activity;
	}

	/*
	 * 网络请求失败返回
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

		super.onFailure(statusCode, headers, throwable, errorResponse);

		activity.hideLoading();
		ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
	}

	/*
	 * 调用接口成功返回
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

		super.onSuccess(statusCode, headers, response);
		activity.hideLoading();
		try {
			int code = response.getInt("code");
			if (code != 200) {
				ToastUtils.showToast(activity, response.getString("message"));
			} else {
				// 启动计时器
				activity.countDown = activity.new SendCodeTimer(60 * 1000, 1 * 1000);
				activity.countDown.start();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
