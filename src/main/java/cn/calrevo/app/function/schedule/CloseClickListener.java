/*
 * Closes the reminder list on click with RESULT_OK and no data; an item pick instead returns
 * result code 9 with its text.
 */
package cn.calrevo.app.function.schedule;

import android.app.Activity;
import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ScheduleRemindListActivity activity;

	CloseClickListener(ScheduleRemindListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
