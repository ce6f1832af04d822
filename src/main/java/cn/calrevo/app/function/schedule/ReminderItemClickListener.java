/*
 * Returns the tapped row's label, read from the screen's remindItems array by position, to the
 * caller under the extra remindOrAreaText with result code 9, then closes the list.
 */
package cn.calrevo.app.function.schedule;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ReminderItemClickListener implements AdapterView.OnItemClickListener {
	final ScheduleRemindListActivity activity;

	ReminderItemClickListener(ScheduleRemindListActivity activity){
		this.activity = activity;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent();
		intent.putExtra("remindOrAreaText", this.activity.remindItems[position]);
		this.activity.setResult(9, intent);
		this.activity.finish();
	}
}
