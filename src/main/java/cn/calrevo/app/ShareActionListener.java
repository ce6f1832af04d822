/*
 * Passes share SDK callbacks on to RegisterSuccessActivity's shareHandler by posting what codes 1
 * (error), 2 (complete) and 3 (cancel), so the results are handled on the handler's thread.
 */
package cn.calrevo.app;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 分享结果回调
 */
class ShareActionListener implements PlatformActionListener {

	final RegisterSuccessActivity activity;

	ShareActionListener(RegisterSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {

		// The throwable's simple class name is stored before the post, so RegisterSuccessHandler
		// can compare it with known names when it handles message 1.
		activity.shareError = throwable.getClass().getSimpleName();
		activity.shareHandler.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap result) {

		activity.shareHandler.sendEmptyMessage(2);
	}

	@Override
	public void onCancel(Platform platform, int action) {

		activity.shareHandler.sendEmptyMessage(3);
	}
}
