/*
 * Runnable that slides the image activity's title bar out with the push-up-out animation and sets
 * it to GONE; it touches views, so it must run on the UI thread.
 */
package cn.calrevo.app;

import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * 隐藏动画事件
 */
class HideAnimationTask implements Runnable {
	final ImageActivity activity;

	HideAnimationTask(ImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.titleLayout.startAnimation(
				AnimationUtils.loadAnimation(this.activity, R.anim.umspay_push_up_out));
		this.activity.titleLayout.setVisibility(View.GONE);
	}
}
