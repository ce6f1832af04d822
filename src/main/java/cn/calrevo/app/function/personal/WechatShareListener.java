/*
 * Relays share results to activity.handler as message codes: 1 for an error, 2 for completion and
 * 3 for a cancel.
 */
package cn.calrevo.app.function.personal;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 微信邀请结果回调
 */
class WechatShareListener implements PlatformActionListener {
	final PersonalSettingInvitationActivity activity;

	WechatShareListener(PersonalSettingInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// The error's class name is stored before the message is sent, so InvitationHandler can
		// match it when it handles code 1.
		activity.extraText = throwable.getClass().getSimpleName();
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap result) {
		activity.handler.sendEmptyMessage(2);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		activity.handler.sendEmptyMessage(3);
	}
}
