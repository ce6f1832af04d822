/*
 * Handles the JSON reply to a schedule delete request. Any failure or non-200 code hides the
 * loading indicator and shows a toast. A code-200 reply cancels the schedule's alarm, sets result
 * code 100 and closes the add screen.
 */
package cn.calrevo.app.function.schedule;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ScheduleDeleteResponseHandler extends JsonHttpResponseHandler {
	final ScheduleAddActivity activity;

	ScheduleDeleteResponseHandler(ScheduleAddActivity activity){
		this.activity = activity;
	}


	@Override
	public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		this.activity.hideLoading();
		ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.error_http));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// 非 JSON 的应答同样按网络失败处理
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// The indicator is hidden before parsing, so every success-path branch already has it
		// closed.
		this.activity.hideLoading();
		try {
			if (response.getInt("code") == 200) {
				// The alarm is cancelled before finish so a deleted schedule leaves no pending
				// reminder; 100 is the same result code a successful save returns.
				this.activity.cancelAlarm();
				this.activity.setResult(100);
				this.activity.finish();
			} else {
				ToastUtils.showToast(this.activity, response.getString("message"));
			}
		} catch (JSONException e) {
			this.activity.hideLoading();
			ToastUtils.showToast(this.activity,"删除失败");
			e.printStackTrace();
		}
	}
}
