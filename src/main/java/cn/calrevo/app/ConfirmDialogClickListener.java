/*
 * Dialog button handler that runs an optional wrapped listener and then dismisses the dialog; the
 * dialog is still dismissed when the listener is null.
 */
package cn.calrevo.app;

import android.app.Dialog;
import android.view.View;

/**
 * 提示框按钮：执行操作后关闭提示框
 */
class ConfirmDialogClickListener implements View.OnClickListener {
	final Dialog dialog;
	final View.OnClickListener listener;

	ConfirmDialogClickListener(Dialog dialog, View.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(v);
		}
		dialog.dismiss();
	}
}
