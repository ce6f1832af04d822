/*
 * Opens ScheduleAddActivity for the tapped schedule row. It copies each field of that item from
 * the fragment's scheduleItems into extras and waits for a result with request code 100.
 */
package cn.calrevo.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import cn.calrevo.app.function.schedule.ScheduleAddActivity;

@SuppressWarnings("rawtypes")
class ScheduleItemClickListener implements OnItemClickListener {

	final ScheduleCalendarFragment calendarFragment;
	
	ScheduleItemClickListener(ScheduleCalendarFragment fragment) {
		this.calendarFragment=fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent();
        intent.setClass(calendarFragment.getActivity(), ScheduleAddActivity.class);
        intent.putExtra("isChangeOrDelect", true);
        // position indexes scheduleItems directly, so the list must match the rows shown.
        // ScheduleLoadHandler replaces or clears the list before it notifies the adapter.
        intent.putExtra("Id", calendarFragment.scheduleItems.get(position).scheduleId);
        intent.putExtra("Tag", calendarFragment.scheduleItems.get(position).tag);
        intent.putExtra("Title", calendarFragment.scheduleItems.get(position).title);
        intent.putExtra("OnDay", calendarFragment.scheduleItems.get(position).onDay);
        intent.putExtra("StartTime", calendarFragment.scheduleItems.get(position).startTime);
        intent.putExtra("EndTime", calendarFragment.scheduleItems.get(position).endTime);
        intent.putExtra("TimeZone", calendarFragment.scheduleItems.get(position).timeZone);
        intent.putExtra("Remind", calendarFragment.scheduleItems.get(position).remind);
        intent.putExtra("Isrepeat", calendarFragment.scheduleItems.get(position).isRepeat);
        intent.putExtra("IsSync", calendarFragment.scheduleItems.get(position).isSync);
        intent.putExtra("CreatedUserId", calendarFragment.scheduleItems.get(position).createdUserId);
        intent.putExtra("Created", calendarFragment.scheduleItems.get(position).created);
        // Request code 100 lets the fragment's result handling tell this launch apart from others.
        calendarFragment.startActivityForResult(intent, 100);
	}

}
