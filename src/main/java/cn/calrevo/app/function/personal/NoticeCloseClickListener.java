/*
 * Closes the activity's processDialog on click, with no other effect.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

/**
 * 关闭解除关系通知
 */
class NoticeCloseClickListener implements View.OnClickListener {
	final PersonalSettingInvitationActivity activity;

	NoticeCloseClickListener(PersonalSettingInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.processDialog.dismiss();
	}
}
