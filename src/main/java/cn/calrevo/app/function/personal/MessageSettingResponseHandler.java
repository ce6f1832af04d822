/*
 * Confirms a push-setting change. Only a 200 reply stores activity.messageSetting under
 * isOpenMessage. An HTTP failure, a non-200 code or unparsable JSON each call refreshMessageToggle
 * and show an error.
 */
package cn.calrevo.app.function.personal;

import cn.calrevo.app.R;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息推送设置提交结果
 */
class MessageSettingResponseHandler extends JsonHttpResponseHandler {
	final PersonalSettingMainActivity activity;

	MessageSettingResponseHandler(PersonalSettingMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		activity.hideLoading();
		// 提交失败，开关恢复原状
		activity.refreshMessageToggle();
		ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response.getInt("code") != 200) {
				activity.hideLoading();
				activity.refreshMessageToggle();
				ToastUtils.showToast(activity, response.getString("message"));
			} else {
				// The value is saved only after the server accepts it, so the stored setting
				// always matches a confirmed request and the toggle state alone is never
				// persisted.
				AppHelper.saveParam("isOpenMessage", activity.messageSetting);
				activity.hideLoading();
			}
		} catch (JSONException e) {
			activity.hideLoading();
			activity.refreshMessageToggle();
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}
}
