/*
 * Shows a schedule reminder as a notification when its broadcast arrives, taking the title, text
 * and id from the intent extras; tapping the notification opens the splash screen.
 */
package cn.calrevo.app.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import cn.calrevo.app.R;
import cn.calrevo.app.SplashActivity;

/**
 * 日程提醒：闹钟到时，通知栏显示日程（extras：contentTitle、contentText、id）
 */
public class NoticeBroadcaseReciver extends BroadcastReceiver {

	private static final String CHANNEL_ID = "schedule";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing id defaults to 0. The id is both the notification id and the PendingIntent
		// request code, so a later reminder with the same id replaces the earlier notification and
		// its tap intent.
		int id = intent.getIntExtra("id", 0);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8 a channel is required; this runs on every broadcast, and re-creating
			// a channel with an existing id does not add a second one.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.schedule_notice_channel), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// 点击打开应用
		Intent open = new Intent(context, SplashActivity.class);
		// NEW_TASK is needed because the activity is started from a receiver context, outside any
		// task.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(intent.getStringExtra("contentTitle"));
		builder.setContentText(intent.getStringExtra("contentText"));
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);
		builder.setContentIntent(PendingIntent.getActivity(context, id, open,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(id, builder.getNotification());
	}
}
