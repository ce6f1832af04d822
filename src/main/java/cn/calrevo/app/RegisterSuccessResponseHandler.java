/*
 * Handles the reply to the invite request from RegisterSuccessActivity. On code 200 it saves the
 * returned invite data and sets the tip text according to IsSystemPush. It then shows the SMS and
 * share invite buttons and hides the original invite button. Failures, non-200 codes and parse
 * errors all hide loading and show a toast.
 */
package cn.calrevo.app;

import android.view.View;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.ToastUtils;

class RegisterSuccessResponseHandler extends JsonHttpResponseHandler {
	final RegisterSuccessActivity activity;

	RegisterSuccessResponseHandler(RegisterSuccessActivity activity) {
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
			int code = response.getInt("code");
			if (code != 200) {
				activity.hideLoading();
				ToastUtils.showToast(activity, response.getString("message"));
			} else {

				JSONObject data = response.getJSONObject("data");
				AppHelper.saveInviteParams(data);

				// IsSystemPush is read from the top-level response, not from data; if it is
				// absent, getBoolean throws after the invite params were already saved, and the
				// catch shows the parse-failure toast.
				boolean isSystemPush = response.getBoolean("IsSystemPush");
				if (!isSystemPush) {
					// false shows the text saying the invitee has not registered, true shows the
					// text saying the invite was sent; both then offer the buttons below.
					activity.tipText.setText("对方尚未注册Tandem！您可通过以下方式邀请：");
				} else {
					activity.tipText.setText("邀请发送成功！您还可通过以下方式邀请：");
				}
				// Once the buttons are swapped, the invite request button cannot be pressed again
				// after a success.
				activity.smsInviteButton.setVisibility(View.VISIBLE);
				activity.wechatInviteButton.setVisibility(View.VISIBLE);
				activity.inviteButton.setVisibility(View.GONE);
				activity.hideLoading();
			}

		} catch (JSONException e1) {
			activity.hideLoading();
			ToastUtils.showToast(activity, "数据解析失败");
			e1.printStackTrace();
		}
	}
}
