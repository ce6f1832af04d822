/*
 * Timer task that, when it fires on the timer thread, posts StartupRedirectTask to
 * SplashActivity's UI thread so the redirect runs there.
 */
package cn.calrevo.app;

import java.util.TimerTask;

/**
 * 计时结束，回到UI线程跳转
 */
class StartupTimerTask extends TimerTask {
	final SplashActivity activity;

	StartupTimerTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new StartupRedirectTask(this));
	}
}
