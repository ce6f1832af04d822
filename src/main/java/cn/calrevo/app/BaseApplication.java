/*
 * Sets up app-wide helpers when the process starts and builds one shared database session on
 * demand. onCreate initialises AppHelper and the image loader with its default configuration.
 * getDaoSession opens the writable database calrevo-db on the first call and returns the same
 * session after that.
 */
package cn.calrevo.app;

import android.app.Application;
import android.content.Context;

import cn.calrevo.app.util.AppHelper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：初始化参数、图片加载和数据库
 */
public class BaseApplication extends Application {

	private static AppDaoSession daoSession;

	@Override
	public void onCreate() {
		super.onCreate();
		AppHelper.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static AppDaoSession getDaoSession(Context context) {
		if (daoSession == null) {
			// Uses the application context, so the static session keeps no reference to the
			// caller's activity.
			AppDaoMaster.UpgradeOpenHelper helper = new AppDaoMaster.UpgradeOpenHelper(context.getApplicationContext(), "calrevo-db", null);
			daoSession = new AppDaoMaster(helper.getWritableDatabase()).newSession();
		}
		return daoSession;
	}
}
