/*
 * Downloads an update package into the app directory and tracks it in one notification.
 * onStartCommand picks the target file name, shows 0 % and hands the request to a
 * DownloadResponseHandler, together with the notification id and startId. The show methods rebuild
 * that notification for progress, completion or failure. Completion and failure call
 * stopSelf(startId), which stops the service only when that start is the most recent one.
 */
package cn.calrevo.app.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import cn.calrevo.app.R;
import cn.calrevo.app.util.DeviceUtils;

import com.loopj.android.http.AsyncHttpClient;

import java.io.File;

/**
 * 下载新版本安装包，通知栏显示进度；extras：id（通知id）、DownloadURL
 */
public class NotificationDownloadService extends Service {

	private static final String CHANNEL_ID = "download";

	private NotificationManager notificationManager;

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// 只以startService方式使用
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or one without DownloadURL ends this start at once. START_NOT_STICKY keeps
		// the system from restarting the service after it is killed.
		String url = intent == null ? null : intent.getStringExtra("DownloadURL");
		if (url == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		int id = intent.getIntExtra("id", 0);
		File dir = new File(DeviceUtils.appDir);
		dir.mkdirs();
		// The file keeps the URL's last path segment when it ends in .apk, e.g. a path ending in
		// /files/app.apk gives app.apk. Otherwise, or when there is no path, a fixed name is used.
		String fileName = Uri.parse(url).getLastPathSegment();
		if (fileName == null || !fileName.endsWith(".apk"))
			fileName = "calrevo.apk";

		showProgress(id, 0);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url, new DownloadResponseHandler(this, new File(dir, fileName), id, startId));
		return START_NOT_STICKY;
	}

	/**
	 * Each call makes a new builder, on the low-importance download channel from Android 8, with
	 * the app name as title.
	 */
	private Notification.Builder newBuilder() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.download_channel), NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		return builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name));
	}

	/**
	 * Visible within the package; in this file it is called once, with 0, before the request
	 * starts. The same id makes each call replace the previous notification, and ongoing keeps the
	 * user from swiping it away.
	 */
	final void showProgress(int id, int percent) {
		Notification.Builder builder = newBuilder();
		builder.setOngoing(true);
		// Progress is out of 100 and determinate, so percent is expected to be between 0 and 100.
		builder.setProgress(100, percent, false);
		builder.setContentText(getString(R.string.download_progress, percent));
		notificationManager.notify(id, builder.getNotification());
	}

	/** 下载完成，点击通知安装 */
	final void showFinished(int id, File apk, int startId) {
		// Tapping the finished notification sends ACTION_VIEW for the file with the package MIME
		// type, which the system's installer handles.
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Notification.Builder builder = newBuilder();
		builder.setAutoCancel(true);
		builder.setContentText(getString(R.string.download_finished));
		builder.setContentIntent(PendingIntent.getActivity(this, id, install,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		notificationManager.notify(id, builder.getNotification());
		stopSelf(startId);
	}

	final void showFailed(int id, int startId) {
		Notification.Builder builder = newBuilder();
		builder.setAutoCancel(true);
		builder.setContentText(getString(R.string.download_failed));
		notificationManager.notify(id, builder.getNotification());
		stopSelf(startId);
	}
}
