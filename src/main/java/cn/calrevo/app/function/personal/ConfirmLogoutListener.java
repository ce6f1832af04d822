/*
 * Handles the logout confirmation: it closes the activity's dialog, shows a loading message and
 * posts a signed User/Logout request that carries only the timestamp. The reply goes to
 * LogoutResponseHandler, which receives this listener and reaches the activity through its
 * activity field.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

import cn.calrevo.app.util.ApiConfig;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 确认退出登录
 */
class ConfirmLogoutListener implements View.OnClickListener {
	final PersonalSettingMainActivity activity;

	ConfirmLogoutListener(PersonalSettingMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.showLoading("正在退出登录");
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(activity);
		long timeStamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timeStamp);
		params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timeStamp }));
		client.post(ApiConfig.apiUrl + "User/Logout", params, new LogoutResponseHandler(this));
	}
}
