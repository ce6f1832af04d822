// Stand-in for ShareSDK (cn.sharesdk.framework): there is no sharing service here; it keeps each platform's dev info
// and hands out platforms that share nothing.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static Context context;
	private static final HashMap<String, HashMap<String, Object>> devInfos = new HashMap<String, HashMap<String, Object>>();

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void setPlatformDevInfo(String name, HashMap<String, Object> devInfo) {
		devInfos.put(name, devInfo);
	}

	public static Platform getPlatform(String name) {
		if (context == null) {
			throw new IllegalStateException("ShareSDK.initSDK was not called");
		}
		return new Platform(name, devInfos.get(name));
	}
}
