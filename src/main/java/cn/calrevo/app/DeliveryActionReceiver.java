/*
 * Broadcast receiver created with the registration success activity and keeping a reference to it;
 * onReceive reads only the intent's action.
 */
package cn.calrevo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// 送达广播监听器（com.delivery），收到后不做处理
class DeliveryActionReceiver extends BroadcastReceiver {
	final RegisterSuccessActivity activity;

	DeliveryActionReceiver(RegisterSuccessActivity activity) {
		this.activity = activity;

	}

	@Override
	public void onReceive(Context context, Intent intent) {
		"com.delivery".equals(intent.getAction());
	}
}
