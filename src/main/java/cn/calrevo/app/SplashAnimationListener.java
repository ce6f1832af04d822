/*
 * When the splash animation ends, schedules StartupTimerTask to run 500 ms later on a daemon Timer
 * thread, so the task runs off the UI thread and the timer does not keep the process alive.
 */
package cn.calrevo.app;

import android.view.animation.Animation;

import java.util.Timer;

/**
 * 启动动画结束后开始计时跳转
 */
class SplashAnimationListener implements Animation.AnimationListener {
	final SplashActivity activity;

	SplashAnimationListener(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		new Timer(true).schedule(new StartupTimerTask(activity), 500);
	}
}
