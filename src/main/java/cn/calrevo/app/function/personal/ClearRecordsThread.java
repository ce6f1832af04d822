/*
 * Runs on its own thread to blank the three saved partner values through AppHelper.saveParam. It
 * then sends what 4 to the activity's handler, which InvitationHandler handles as records cleared.
 */
package cn.calrevo.app.function.personal;

import cn.calrevo.app.util.AppHelper;

/**
 * 解除关系后清除本地保存的对方信息
 */
class ClearRecordsThread extends Thread {
	final PersonalSettingInvitationActivity activity;

	ClearRecordsThread(PersonalSettingInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		AppHelper.saveParam("P_UserId", "");
		AppHelper.saveParam("P_HeadImgUrl", "");
		AppHelper.saveParam("P_UserName", "");
		activity.handler.sendEmptyMessage(4);
	}
}
