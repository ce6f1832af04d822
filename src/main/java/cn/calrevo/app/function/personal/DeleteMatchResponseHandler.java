/*
 * Handles the reply to ending a relationship. Failures and non-200 codes hide the loading
 * indicator and show an error, while code 200 calls clearAllRecords on
 * PersonalSettingInvitationActivity.
 */
package cn.calrevo.app.function.personal;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解除关系请求结果
 */
class DeleteMatchResponseHandler extends JsonHttpResponseHandler {
	final PersonalSettingInvitationActivity activity;

	DeleteMatchResponseHandler(PersonalSettingInvitationActivity activity) {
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
			if (response.getInt("code") != 200) {
				activity.hideLoading();
				ToastUtils.showToast(activity, response.getString("message"));
			} else {
				// The loading indicator is not hidden on this path. InvitationHandler hides it
				// when message 4 arrives after ClearRecordsThread blanks the saved values.
				activity.clearAllRecords();
			}
		} catch (JSONException e) {
			activity.hideLoading();
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}
}
