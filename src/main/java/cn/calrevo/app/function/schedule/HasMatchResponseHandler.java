/*
 * Handles the JSON reply that reports, through data.HasMatch, whether there is anyone to send to.
 * Every path hides the add screen's loading indicator. When HasMatch is false it also toasts and
 * unchecks the sync toggle. Failures, non-200 codes and malformed replies toast an error through
 * the host activity.
 */
package cn.calrevo.app.function.schedule;

import android.app.Activity;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日常安排
 * 返回数据回调
 */
class HasMatchResponseHandler extends JsonHttpResponseHandler {
	final ScheduleAddActivity activity;

	private final Activity hostActivity;

	/**
	 * hostActivity serves only as the toast context for errors; the no-match toast uses the add
	 * screen itself.
	 */
	HasMatchResponseHandler (ScheduleAddActivity activity,Activity hostActivity){
		this.activity = activity;
		this.hostActivity = hostActivity;
	}


	@Override
	public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		this.activity.hideLoading();
		ToastUtils.showToast(this.hostActivity, this.activity.getResources().getString(R.string.error_http));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// 非 JSON 的应答同样按网络失败处理
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {

			if (response.getInt("code") == 200) {
				JSONObject data = response.getJSONObject("data");
				boolean hasMatch = data.getBoolean("HasMatch");

				if(!hasMatch){
					ToastUtils.showToast(this.activity,"暂无发送对象！马上邀请另一半吧");   
					// Turns the sync toggle back off so it does not stay on without a match.
					this.activity.syncToggle.setChecked(false);
				}
				this.activity.hideLoading();

			} else {
				// 关闭progressDialog
				this.activity.hideLoading();
				ToastUtils.showToast(this.hostActivity, response.getString("message"));
			}
		} catch (JSONException e) {
			// Reached when code, data or HasMatch is missing or has the wrong type.
			this.activity.hideLoading();
			ToastUtils.showToast(this.hostActivity, this.activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}
}
