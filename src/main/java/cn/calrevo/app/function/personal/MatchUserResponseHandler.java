/*
 * Handles the reply to linking a user by phone number. A failure or a non-200 code hides the
 * loading indicator and shows an error. Code 200 saves the returned data, sets the tip text from
 * IsSystemPush and swaps the first invitation layout for the second.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

import cn.calrevo.app.R;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过手机号关联用户的结果
 */
class MatchUserResponseHandler extends JsonHttpResponseHandler {
	final PersonalSettingInvitationActivity activity;

	MatchUserResponseHandler(PersonalSettingInvitationActivity activity) {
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
				JSONObject data = response.getJSONObject("data");
				// The data is saved before IsSystemPush is read, so if that flag is missing the
				// catch shows the generic error even though the invite values are already stored.
				AppHelper.saveInviteParams(data);

				// IsSystemPush is read from the top level of the response, not from data. False
				// selects the not-registered tip and true the sent tip.
				if (!response.getBoolean("IsSystemPush")) {
					activity.tipText.setText("对方尚未注册Tandem！您可通过以下方式邀请：");
				} else {
					activity.tipText.setText("邀请发送成功！您还可通过以下方式邀请：");
				}
				activity.invitationOneLayout.setVisibility(View.GONE);
				activity.invitationTwoLayout.setVisibility(View.VISIBLE);
				activity.hideLoading();
			}
		} catch (JSONException e) {
			activity.hideLoading();
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}
}
