/*
 * Loads one day's schedule into the calendar fragment. A non-200 code shows the server message and
 * stops. Otherwise ScheduleParser builds the model, both avatars load, the list adapter refreshes,
 * and four rating texts are filled from the loves array. A parse failure or bad JSON shows an
 * error toast.
 */
package cn.calrevo.app.fragment;

import cn.calrevo.app.R;
import cn.calrevo.app.parser.ScheduleParser;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ScheduleLoadHandler extends JsonHttpResponseHandler {

	final ScheduleCalendarFragment calendarFragment;
	
	ScheduleLoadHandler(ScheduleCalendarFragment fragment) {
		this.calendarFragment=fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		ToastUtils.showToast(calendarFragment.activity, calendarFragment.getResources().getString(R.string.error_http));
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			if (response.getInt("code") != 200) {
                ToastUtils.showToast(calendarFragment.getActivity(), response.getString("message"));
				return;
			}
            ScheduleParser parser = new ScheduleParser();
            ScheduleParser.ScheduleModle info = (ScheduleParser.ScheduleModle) parser.parse(response);
            // A null parse result stops before any view is touched.
            if (info == null) {
                ToastUtils.showToast(calendarFragment.getActivity(), calendarFragment.getResources().getString(R.string.error_try_catch));
                return;
            }
            calendarFragment.activity.imageLoader.displayImage(info.headImgUrl, calendarFragment.leftImage, calendarFragment.imageOptions);
            calendarFragment.activity.imageLoader.displayImage(info.pHeadImgUrl, calendarFragment.rightImage, calendarFragment.imageOptions);
			// A non-empty list replaces the field's reference, while an empty or null one clears
			// the existing list in place. Both branches then notify the adapter.
			if (info.list != null && info.list.size() > 0) {
				calendarFragment.scheduleItems = info.list;
				calendarFragment.adapter.notifyDataSetChanged();
			}else {
                calendarFragment.scheduleItems.clear();
                calendarFragment.adapter.notifyDataSetChanged();
			}
			// getJSONArray throws if loves is absent. Control then lands in the catch and shows
			// the error toast after the list has already been updated.
			JSONArray loves = response.getJSONArray("loves");
			if(loves!=null&&loves.length()>0) {
				int loveLeng = loves.length();
				for(int i=0;i<loveLeng;i++) {
					JSONObject ob = loves.getJSONObject(i);
					// Titles must match exactly. Each match writes the title, a newline, then
					// Degree into its text view; for example, Title 体能 with Degree 80 shows 体能
					// over 80. Unknown titles are skipped.
					if("刺激".equals(ob.getString("Title"))) {
                        calendarFragment.cjText.setText("刺激\n" + ob.getString("Degree"));
					}else if("体能".equals(ob.getString("Title"))){
                        calendarFragment.tnText.setText("体能\n"+ob.getString("Degree"));
					}else if("难度".equals(ob.getString("Title"))) {
                        calendarFragment.ndText.setText("难度\n"+ob.getString("Degree"));
					}else if("丰富".equals(ob.getString("Title"))) {
                        calendarFragment.ffText.setText("丰富\n"+ob.getString("Degree"));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtils.showToast(calendarFragment.getActivity(), calendarFragment.getResources().getString(R.string.error_try_catch));
		}
		
	}

}
