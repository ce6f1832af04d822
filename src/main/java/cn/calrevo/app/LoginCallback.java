/*
 * Handles the login reply. A transport failure hides the loading view and shows the generic HTTP
 * error, and a code other than 200 shows the server message. Otherwise the user and partner fields
 * in data are saved through AppHelper. MainActivity is then started with the forgetPassWord flag
 * copied from the login intent, and the login screen finishes.
 */
package cn.calrevo.app;

import android.content.Intent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.EncryptUtil;
import cn.calrevo.app.util.ToastUtils;

/**
 * 登录请求响应，成功时保存用户信息并进入首页
 */
class LoginCallback extends JsonHttpResponseHandler {
	final LoginActivity activity;

	LoginCallback(LoginActivity activity) {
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
				// Returning here leaves the saved parameters untouched when the server rejects the
				// login.
				return;
			}
			JSONObject data = response.getJSONObject("data");
			AppHelper.saveParam("UserName", data.getString("UserName"));
			// The mobile number comes from the activity's own field, not from the response.
			AppHelper.saveParam("UserMobile", activity.mobileNo);
			// 用户登录密码
			AppHelper.saveParam("LoginPW", EncryptUtil.encrypt(EncryptUtil.encrypt(activity.password)));
			// 用户ID
			AppHelper.saveParam("UserId", data.getString("UserId"));
			// The same UserId value is also stored under the LoginUID key.
			AppHelper.saveParam("LoginUID", data.getString("UserId"));
			// Null JSON fields are saved as empty strings; getString would otherwise return the
			// text null for them.
			AppHelper.saveParam("HeadImgUrl", data.isNull("HeadImgUrl") ? "" : data.getString("HeadImgUrl"));
			// 匹配对象
			AppHelper.saveParam("P_UserId", data.isNull("P_UserId") ? "" : data.getString("P_UserId"));
			AppHelper.saveParam("P_UserName", data.isNull("P_UserName") ? "" : data.getString("P_UserName"));
			AppHelper.saveParam("P_HeadImgUrl", data.isNull("P_HeadImgUrl") ? "" : data.getString("P_HeadImgUrl"));
			AppHelper.saveParam("P_MobileNo", data.isNull("P_MobileNo") ? "" : data.getString("P_MobileNo"));

			// 忘记保护密码时带给首页，由首页清除并重设
			activity.startActivity(new Intent(activity, MainActivity.class).putExtra("forgetPassWord",
					activity.getIntent().getBooleanExtra("forgetPassWord", false)));
			// Finishing takes the login screen off the back stack, so pressing back in
			// MainActivity does not return to it.
			activity.finish();
		} catch (JSONException e) {
			// A missing field aborts part-way, so keys saved earlier from this response stay
			// saved.
			ToastUtils.showToast(activity, "数据解析失败");
			e.printStackTrace();
		}
	}
}
