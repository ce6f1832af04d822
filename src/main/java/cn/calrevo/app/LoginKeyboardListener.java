/*
 * On each layout pass, measures how much shorter the login layout is than the root view; when the
 * gap exceeds 100 pixels, it stores the gap minus the status bar height as KeyBoardHeight (for
 * example, root 1920 and layout 1100 give 820, and with a 75-pixel status bar 745 is stored).
 */
package cn.calrevo.app;

import android.view.ViewTreeObserver;

import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;

/**
 * 登录页键盘弹出时记录键盘高度
 */
class LoginKeyboardListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final LoginActivity activity;

	LoginKeyboardListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		int heightDiff = activity.touchLayout.getRootView().getHeight() - activity.touchLayout.getHeight();
		// 高度差大于100视为键盘已弹出
		if (heightDiff > 100) {
			AppHelper.saveParam("KeyBoardHeight", heightDiff - DeviceUtils.getStatusBarHeight(activity));
		}
	}
}
