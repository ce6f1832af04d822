/*
 * Turns handler messages into loading UI: what == 200 shows the loading indicator with a fixed
 * message, any other value hides it.
 */
package cn.calrevo.app;

import android.os.Handler;
import android.os.Message;

class BaseLoadingCallback implements Handler.Callback {
	final BaseActivity activity;

	BaseLoadingCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean handleMessage(Message message) {
		if (message.what == 200) {
			activity.showLoading("努力加载中");
		} else {
			activity.hideLoading();
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
