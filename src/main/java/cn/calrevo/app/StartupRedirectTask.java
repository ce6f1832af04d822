/*
 * Picks the first screen at startup from saved params. With an empty isFirstIn it opens the guide,
 * and otherwise an empty LoginUID opens login. Otherwise it reads the saved user's protect
 * password and opens the protect password screen if one exists, or the main screen if not.
 */
package cn.calrevo.app;

import android.content.Intent;

import cn.calrevo.app.function.personal.PersonalSettingProtectPasswordActivity;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.StringUtil;

/**
 * 启动时根据保存的状态跳转页面
 */
class StartupRedirectTask implements Runnable {
	final StartupTimerTask timerTask;

	StartupRedirectTask(StartupTimerTask timerTask) {
		this.timerTask = timerTask;
	}

	@Override
	public void run() {
		if (!StringUtil.isEmpty(AppHelper.getParam("isFirstIn", ""))) {
			if (StringUtil.isEmpty(AppHelper.getParam("LoginUID", ""))) {
				timerTask.activity.startLogin();
			} else {
				timerTask.activity.userName = AppHelper.getParam("UserName", "");
				// The protect password is saved with the user name as its key, so each saved user
				// name has its own entry.
				timerTask.activity.protectPassword = AppHelper.getParam(timerTask.activity.userName, "");
				if (!timerTask.activity.protectPassword.isEmpty()) {
					Intent intent = new Intent();
					intent.setClass(timerTask.activity, PersonalSettingProtectPasswordActivity.class);
					// isFromStart and the password itself go to
					// PersonalSettingProtectPasswordActivity, which checks the entry there before
					// anything else opens.
					intent.putExtra("isFromStart", true);
					intent.putExtra("protectPassword", timerTask.activity.protectPassword);
					timerTask.activity.startActivity(intent);
					timerTask.activity.closeActivity();
				} else {
					timerTask.activity.startMain();
				}
			}
		} else {
			timerTask.activity.startGuide();
		}
	}
}
