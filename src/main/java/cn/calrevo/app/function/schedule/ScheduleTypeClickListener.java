package cn.calrevo.app.function.schedule;

import android.view.View;

class ScheduleTypeClickListener implements View.OnClickListener {
	final ScheduleAddActivity activity;

	ScheduleTypeClickListener(ScheduleAddActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		this.activity.deleteSchedule(3);
	}
}
