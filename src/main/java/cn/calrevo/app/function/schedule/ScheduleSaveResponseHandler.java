/*
 * Handles the JSON reply to saving a schedule, either an edit or a new one as chosen by
 * isChangeOrDelete. On code 200 it sets, replaces or cancels the reminder alarm from the screen's
 * remind label. It then hides loading, returns result code 100 and closes the screen. Error codes
 * and failures only hide loading and toast.
 */
package cn.calrevo.app.function.schedule;

import cn.calrevo.app.R;
import cn.calrevo.app.util.DateUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class ScheduleSaveResponseHandler extends JsonHttpResponseHandler {
	final ScheduleAddActivity activity;

	ScheduleSaveResponseHandler(ScheduleAddActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		this.activity.hideLoading();
		ToastUtils.showToast(this.activity,this.activity.getResources().getString(R.string.error_http));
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

				// For an edit, the label 无 cancels any existing alarm and any other label sets a
				// new one.
				if (this.activity.isChangeOrDelete) {
					Long delta;
					if (!"无".equals(this.activity.remind)) {
						if ("1个月前".equals(this.activity.remind)) {
							// 1个月前 has no fixed offset: DateUtil's value for the start date is
							// multiplied by 86400000, the milliseconds in a day, so 30 gives
							// 2592000000 ms.
							delta = DateUtil.getDaysOfCurMonthBefore(DateUtil.dateFormatReplaceWeekday(this.activity.startTime))* 86400000L;
						} else {
							delta = (Long) ReminderOptions.offsetsByLabel.get(this.activity.remind);
						}
						// A negative lead time sets no alarm.
						if (0 <= delta) {
							this.activity.setAlarm(delta);
						}

					} else {
						this.activity.cancelAlarm();
					}
				} else {
					if (!"无".equals(this.activity.remind)) {
						// A new schedule stores its id from data.insert_id before setAlarm runs;
						// with 无, no id is stored and no alarm is set.
						this.activity.scheduleId = Integer.parseInt(data.getString("insert_id"));

						Long delta;
						if ("1个月前".equals(this.activity.remind)) {
							delta = DateUtil.getDaysOfCurMonthBefore(DateUtil.dateFormatReplaceWeekday(this.activity.startTime))* 86400000L;
						} else {
							delta = (Long) ReminderOptions.offsetsByLabel.get(this.activity.remind);
						}

						if (delta >= 0) {
							this.activity.setAlarm(delta);
						}
					}
				}

				this.activity.hideLoading();
				this.activity.setResult(100);
				this.activity.finish();
			} else {
				// 关闭progressDialog
				this.activity.hideLoading();

				ToastUtils.showToast(this.activity, response.getString("message"));
			}
		} catch (JSONException e) {
			this.activity.hideLoading();
			if (this.activity.isChangeOrDelete){
				ToastUtils.showToast(this.activity,"修改失败");
			}else{
				ToastUtils.showToast(this.activity,"添加失败");
			}
			e.printStackTrace();
		}
	}

}
