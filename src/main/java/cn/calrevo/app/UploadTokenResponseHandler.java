/*
 * Handles the reply to MainActivity's push token upload. When the server returns code 200, it
 * registers a JPush alias built by encrypting the stored LoginUID joined with the device MAC
 * address, and reports the result to the activity's tagAliasCallback. Other codes and HTTP
 * failures are only logged.
 */
package cn.calrevo.app;

import android.util.Log;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.EncryptUtil;
import cn.jpush.android.api.JPushInterface;

/**
 * 推送token上传返回，成功后以token为推送别名
 */
class UploadTokenResponseHandler extends JsonHttpResponseHandler {
	final MainActivity activity;

	UploadTokenResponseHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		Log.e("Alias", "token upload failed: " + statusCode);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			// The HTTP call can succeed while the server rejects the upload, so the code in the
			// body decides.
			if (response.getInt("code") != 200) {
				Log.e("Alias", response.getString("message"));
				return;
			}
			// Both parts come from stored or device values, so the same user on the same device
			// always gets the same alias.
			String alias = EncryptUtil.encrypt(AppHelper.getParam("LoginUID", "") + DeviceUtils.getMacAddress(activity));
			JPushInterface.setAlias(activity, alias, activity.tagAliasCallback);
		} catch (JSONException e) {
			// A body without code or message ends here, and no alias is set.
			e.printStackTrace();
		}
	}
}
