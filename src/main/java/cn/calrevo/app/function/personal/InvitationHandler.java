/*
 * Applies invitation and unlink results to PersonalSettingInvitationActivity on the Looper of the
 * thread that built it, keyed by message what: 1 is a share error, 2 a share sent and 4 records
 * cleared. Any other code, such as 3, does nothing.
 */
package cn.calrevo.app.function.personal;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.calrevo.app.util.ToastUtils;

/**
 * 邀请与解除关系结果处理类
 */
class InvitationHandler extends Handler {
	final PersonalSettingInvitationActivity activity;

	InvitationHandler(PersonalSettingInvitationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 分享失败的处理
			// extraText holds the simple class name of the share error. Only these three names
			// show the hint, and any other error shows nothing.
			if ("WechatClientNotExistException".equals(activity.extraText)
					|| "WechatTimelineNotSupportedException".equals(activity.extraText)
					|| "WechatFavoriteNotSupportedException".equals(activity.extraText)) {
				ToastUtils.showToast(activity, "您尚未安装微信，您可使用短信进行邀请");
			}
			break;
		case 2: // 分享成功的处理
			activity.tipText.setText("邀请发送成功！您还可通过以下方式邀请：");
			break;
		case 4: // 记录清除完成，显示邀请界面
			activity.hideLoading();
			activity.delectFriendLayout.setVisibility(View.GONE);
			activity.noFriendLayout.setVisibility(View.VISIBLE);
			// Result code 100 tells the opening screen that the relationship was ended.
			activity.setResult(100);
			ToastUtils.showToast(activity, "已解除关系");
			break;
		default:
			break;
		}
	}
}
