/*
 * Click handler for the title-bar back button; it closes the owning BaseActivity through its
 * closeActivity method.
 */
package cn.calrevo.app;

import android.view.View;

/**
 * 标题栏返回
 */
class BackClickListener implements View.OnClickListener {
	final BaseActivity activity;

	BackClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}
