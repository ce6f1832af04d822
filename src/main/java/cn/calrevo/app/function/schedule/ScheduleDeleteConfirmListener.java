/*
 * Starts deletion of the current schedule on click by calling deleteSchedule with the argument 3.
 */
package cn.calrevo.app.function.schedule;

import android.view.View;

class ScheduleDeleteConfirmListener implements View.OnClickListener {
	final ScheduleAddActivity activity;

	ScheduleDeleteConfirmListener(ScheduleAddActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.deleteSchedule(3);
	}
}
