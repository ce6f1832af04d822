// Stand-in for Umeng analytics' MobclickAgent (com.umeng.analytics): there is no analytics service here; it only logs.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
		Log.i("MobclickAgent", "updateOnlineConfig " + context.getPackageName() + ": no analytics service");
	}
}
