/*
 * Click listener that opens RegisterSuccessActivity and finishes RegisterNextActivity, so pressing
 * Back on the success page does not return here.
 */
package cn.calrevo.app;

import android.content.Intent;
import android.view.View;

/**
 * 访问成功页事件
 */
class RegisterNextClickListener implements View.OnClickListener {
	final RegisterNextActivity activity;

	RegisterNextClickListener(RegisterNextActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RegisterSuccessActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
}
