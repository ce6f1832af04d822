/*
 * Callback for the push alias result that only logs. Code 0 is logged as success along with the
 * alias, and any other code is logged as an error with its value; nothing is retried or stored.
 */
package cn.calrevo.app;

import android.util.Log;

import java.util.Set;

import cn.jpush.android.api.TagAliasCallback;

/**
 * 推送别名设置结果
 */
class TagAliasHandler implements TagAliasCallback {
	final MainActivity activity;

	TagAliasHandler(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		if (code == 0) {
			Log.i("Alias", "alias set: " + alias);
		} else {
			Log.e("Alias", "alias failed, code " + code);
		}
	}
}
