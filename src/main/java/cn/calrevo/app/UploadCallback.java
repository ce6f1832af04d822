/*
 * Handles the reply to saving an image to the timeline from ImageActivity. Every path first hides
 * the loading view. A transport failure shows the generic HTTP error, a code other than 200 shows
 * the server message, and code 200 confirms the save.
 */
package cn.calrevo.app;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

import cn.calrevo.app.util.ToastUtils;

/**
 * 图片保存到时光轴返回
 */
class UploadCallback extends JsonHttpResponseHandler {
	final ImageActivity activity;

	UploadCallback(ImageActivity activity) {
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
			} else {
				ToastUtils.showToast(activity, "已保存到时光轴");
			}
		} catch (JSONException e) {
			// A malformed reply is only logged, so the user sees no message in that case.
			e.printStackTrace();
		}
	}
}
