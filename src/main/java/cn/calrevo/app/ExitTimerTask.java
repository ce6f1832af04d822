/*
 * Timer task that resets MainActivity's back-press count to zero, so the next back press starts
 * counting again.
 */
package cn.calrevo.app;

import java.util.TimerTask;

/**
 * 两秒内未再次按返回键，重置计数
 */
class ExitTimerTask extends TimerTask {
	final MainActivity activity;

	ExitTimerTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.backPressCount = 0;
	}
}
