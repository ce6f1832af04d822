package cn.calrevo.app.function.schedule;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final ScheduleRemindListActivity activity;

	CloseClickListener(ScheduleRemindListActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.setResult(-1);
		this.activity.finish();
	}
}
