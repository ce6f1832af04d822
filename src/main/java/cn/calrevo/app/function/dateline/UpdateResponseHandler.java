/*
 * Handles the reply to saving an edited timeline message from DateLineUpdateActivity. Code 200
 * shows a saved toast, refreshes the DateLineFragment on FragmentStack when one is present, and
 * finishes the activity. Any other code shows the server message and keeps the editor open. HTTP
 * failures, including non-JSON replies routed to the JSON failure path, hide the loading dialog
 * and show the network error.
 */
package cn.calrevo.app.function.dateline;

import cn.calrevo.app.R;
import cn.calrevo.app.fragment.DateLineFragment;
import cn.calrevo.app.fragment.FragmentStack;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class UpdateResponseHandler extends JsonHttpResponseHandler {
	final DateLineUpdateActivity activity;

	UpdateResponseHandler(DateLineUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		activity.hideLoading();
		ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// 非 JSON 的应答同样按网络失败处理
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// Loading is hidden before parsing, so every outcome below leaves the dialog closed.
		activity.hideLoading();
		try {
			if (response.getInt("code") == 200) {
				ToastUtils.showToast(activity, "保存成功");
				// 刷新时光轴
				DateLineFragment fragment = (DateLineFragment) FragmentStack.getInstance().find(DateLineFragment.class);
				// With no timeline fragment on the stack, the activity still finishes.
				if (fragment != null) {
					fragment.onRefresh();
				}
				activity.finish();
			} else {
				ToastUtils.showToast(activity, response.getString("message"));
			}
		} catch (JSONException e) {
			// Reached when code or message is missing from the body.
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}
}
