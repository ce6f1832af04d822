/*
 * Ignores which wheel moved and both its values; every change just has the add screen recompute
 * its time display.
 */
package cn.calrevo.app.function.schedule;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class WheelChangeListener implements OnWheelChangedListener {
	final ScheduleAddActivity activity;

	WheelChangeListener(ScheduleAddActivity activity){
		this.activity = activity;
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// 更新时间文字
		this.activity.updateTimeText();
	}
}
