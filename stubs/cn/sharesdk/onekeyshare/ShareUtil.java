// Stand-in for the OnekeyShare helper ShareUtil (cn.sharesdk.onekeyshare): shares to WeChat through ShareSDK's
// stand-in, which shares nothing.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

public class ShareUtil {
	private static ShareUtil instance;

	public static synchronized ShareUtil getInstance() {
		if (instance == null) {
			instance = new ShareUtil();
		}
		return instance;
	}

	// shares the app itself
	public void showShare(Context context) {
		String appName = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		showShare(context, appName, null, appName, null, null, null);
	}

	public void showShare(Context context, String title, String titleUrl, String text, String url, String siteUrl,
			String imageUrl) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		params.setShareType(Platform.SHARE_WEBPAGE);
		params.setImageUrl(imageUrl);
		params.setUrl(url);
		share(context, params);
	}

	// shares a picture, by its url or its file, to WeChat friends
	public void wxf(Context context, String imageUrl, String imagePath) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setShareType(Platform.SHARE_IMAGE);
		params.setImageUrl(imageUrl);
		params.setImagePath(imagePath);
		share(context, params);
	}

	private void share(Context context, Platform.ShareParams params) {
		ShareSDK.initSDK(context);
		ShareSDK.getPlatform("Wechat").share(params);
	}
}
