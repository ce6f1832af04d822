/*
 * Runnable that opens RegisterCompleteActivity and finishes RegisterNextActivity, so the latter
 * leaves the back stack.
 */
package cn.calrevo.app;

import android.content.Intent;

/**
 * 跳转到注册完成页
 */
class RegisterNextToCompleteTask implements Runnable {
	final RegisterNextActivity activity;

	RegisterNextToCompleteTask(RegisterNextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {

		Intent intent = new Intent(activity, RegisterCompleteActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
