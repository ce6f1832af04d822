/*
 * Receives the dates that have schedule records. On code 200 it replaces the fragment's
 * scheduleDates with each string from list and asks the fragment to mark them; any other code
 * shows the server's message. HTTP and JSON errors show an error toast.
 */
package cn.calrevo.app.fragment;

import android.annotation.SuppressLint;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ScheduleDateListHandler extends JsonHttpResponseHandler {

	final ScheduleCalendarFragment calendarFragment;
	
	ScheduleDateListHandler(ScheduleCalendarFragment fragment) {
		this.calendarFragment=fragment;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		ToastUtils.showToast(calendarFragment.activity, calendarFragment.getResources().getString(R.string.error_http));
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response.getInt("code") == 200) {
				// Cleared first so dates from an earlier response do not linger. If parsing fails
				// partway through, the list stays partly filled and marking is skipped.
				calendarFragment.scheduleDates.clear();
				JSONArray array = response.getJSONArray("list");
				int strCount=array.length();
				for(int i=0;i<strCount;i++) {
					String dateStr=array.getString(i);
					calendarFragment.scheduleDates.add(dateStr);
				}
                calendarFragment.markDatesWithRecords();
			}else {
                ToastUtils.showToast(calendarFragment.getActivity(), response.getString("message"));
			}
		} catch (JSONException e) {
            ToastUtils.showToast(calendarFragment.getActivity(), calendarFragment.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}

		
	}

}
