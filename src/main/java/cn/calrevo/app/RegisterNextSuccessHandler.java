/*
 * Handles the registration reply for RegisterNextActivity. On code 200 it records the match status
 * on the activity. It then saves the user's name, mobile, doubly encrypted password, ids, avatar
 * URLs and invite data through AppHelper, hides loading and shows the match result. On other codes
 * or a transport failure it hides loading and shows a toast.
 */
package cn.calrevo.app;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.EncryptUtil;
import cn.calrevo.app.util.ToastUtils;

/**
 * 注册请求响应，成功时保存用户信息与邀请信息
 */
class RegisterNextSuccessHandler extends JsonHttpResponseHandler {
	final RegisterNextActivity activity;

	RegisterNextSuccessHandler(RegisterNextActivity activity) {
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
				// A null or absent MatchStatus is recorded as "-1", so matchState is never null
				// after this line.
				activity.matchState = data.isNull("MatchStatus") ? "-1" : data.getString("MatchStatus");
				AppHelper.saveParam("UserName", activity.userModel.name);
				AppHelper.saveParam("UserMobile", activity.userModel.mobile);
				// 用户登录密码
				AppHelper.saveParam("LoginPW", EncryptUtil.encrypt(EncryptUtil.encrypt(activity.userModel.password)));
				// 用户ID
				AppHelper.saveParam("UserId", data.getString("UserId"));
				// isNull is true both for an absent key and for JSON null, so either case stores
				// an empty string; UserId has no such guard, and if it is absent getString throws.
				AppHelper.saveParam("P_UserId", data.isNull("P_UserId") ? "" : data.getString("P_UserId"));
				AppHelper.saveParam("HeadImgUrl", data.isNull("HeadImgUrl") ? "" : data.getString("HeadImgUrl"));
				AppHelper.saveParam("P_HeadImgUrl", data.isNull("P_HeadImgUrl") ? "" : data.getString("P_HeadImgUrl"));
				// LoginUID gets the same value as UserId; StartupRedirectTask treats a non-empty
				// LoginUID as a logged-in user.
				AppHelper.saveParam("LoginUID", data.getString("UserId"));
				AppHelper.saveParam("P_UserName", data.isNull("P_UserName") ? "" : data.getString("P_UserName"));
				// P_MobileNo is written only when the key is present, so if it is absent any value
				// saved earlier stays; the other partner fields are overwritten with an empty
				// string instead.
				if (data.has("P_MobileNo")) {
					AppHelper.saveParam("P_MobileNo", data.isNull("P_MobileNo") ? "" : data.getString("P_MobileNo"));
				}
				AppHelper.saveInviteParams(data);
				activity.hideLoading();
				activity.showMatchResult();
			}
		} catch (JSONException e) {
			activity.hideLoading();
			e.printStackTrace();
		}
	}
}
