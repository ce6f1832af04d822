/*
 * Broadcast receiver created with the registration success activity and keeping a reference to it;
 * onReceive reads only the intent's action.
 */
package cn.calrevo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 发送广播监听器（com.send），收到后不做处理
 */
class SendActionReceiver extends BroadcastReceiver {

	final RegisterSuccessActivity activity;

	SendActionReceiver(RegisterSuccessActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		"com.send".equals(intent.getAction());
	}
}
