/*
 * Copies a compound button's checked state into the add screen's isAllDay flag on every change,
 * for the screen to read later.
 */
package cn.calrevo.app.function.schedule;

import android.widget.CompoundButton;

class AllDayCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ScheduleAddActivity activity;

	AllDayCheckedListener(ScheduleAddActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.activity.isAllDay = isChecked;
	}
}
