/*
 * Handler for share results that ShareActionListener posts: what 1 means an error, 2 a completed
 * share and 3 a cancel, which falls to default and does nothing.
 */
package cn.calrevo.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.calrevo.app.util.ToastUtils;

/**
 * 分享结果处理类
 */
class RegisterSuccessHandler extends Handler {
	final RegisterSuccessActivity activity;

	RegisterSuccessHandler(RegisterSuccessActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // 分享失败的处理
			// Only these three exception class names, as recorded by ShareActionListener, show the
			// toast suggesting SMS; other share errors show nothing.
			if ("WechatClientNotExistException".equals(activity.shareError) || "WechatTimelineNotSupportedException".equals(activity.shareError)
					|| "WechatFavoriteNotSupportedException".equals(activity.shareError)) {
				ToastUtils.showToast(activity, "您尚未安装微信，您可使用短信进行邀请");
			}
			break;
		case 2: // 分享成功的处理
			// The extra carries the success tip to RegisterCompleteActivity; finishing removes
			// this page from the back stack.
			Intent intent = new Intent(activity, RegisterCompleteActivity.class);
			intent.putExtra("YQSuccessTip", "邀请发送成功！");
			activity.startActivity(intent);
			activity.finish();
			break;
		default:
			break;
		}
	}
}
