package cn.calrevo.app.function.schedule;

import android.widget.CompoundButton;

class AddCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ScheduleAddActivity activity;

	AddCheckedListener(ScheduleAddActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.activity.isChoiceWheelViewAllDayOrHour = isChecked;
	}
}
