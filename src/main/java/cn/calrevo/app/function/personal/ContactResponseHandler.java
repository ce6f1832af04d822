/*
 * Turns the contact form reply into feedback. An HTTP failure shows the network error, a body code
 * other than 200 shows the server's message, and 200 thanks the user and closes
 * PersonalSettingContactActivity.
 */
package cn.calrevo.app.function.personal;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系我们提交结果
 */
class ContactResponseHandler extends JsonHttpResponseHandler {
	final PersonalSettingContactActivity activity;

	ContactResponseHandler(PersonalSettingContactActivity activity) {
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
		try {
			// The indicator is hidden before parsing, so it also goes away when the JSON lacks
			// code or message and the catch runs.
			activity.hideLoading();
			if (response.getInt("code") != 200) {
				ToastUtils.showToast(activity, response.getString("message"));
			} else {
				ToastUtils.showToast(activity, "发送成功，感谢您的反馈");
				activity.finish();
			}
		} catch (JSONException e) {
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}
}
