// Stand-in for JPush's JPushInterface (cn.jpush.android.api): there is no push service here, so nothing arrives
// (a run plays JPush by broadcasting ACTION_MESSAGE_RECEIVED with EXTRA_EXTRA, as JPush delivers a custom message);
// it only keeps on the device whether push is stopped, and answers an alias as set.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class JPushInterface {
	private static final String PREFS_NAME = "jpush.pref";

	/** the action of a custom message, delivered to the app's receiver; its extras JSON is under EXTRA_EXTRA */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static void init(Context context) {
		Log.i("JPush", "init " + context.getPackageName() + ": no push service");
	}

	public static void stopPush(Context context) {
		prefs(context).edit().putBoolean("stopped", true).commit();
	}

	public static void resumePush(Context context) {
		prefs(context).edit().putBoolean("stopped", false).commit();
	}

	public static boolean isPushStopped(Context context) {
		return prefs(context).getBoolean("stopped", false);
	}

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		if (callback != null) {
			callback.gotResult(0, alias, null);
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
