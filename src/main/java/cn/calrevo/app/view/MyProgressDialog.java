/*
 * Themed dialog that inflates a fixed layout; its message text is written once, during
 * construction.
 */
package cn.calrevo.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.calrevo.app.R;

/**
 * 加载中对话框，显示转圈和提示文字
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme, String message) {
		super(context, theme);
		setContentView(R.layout.my_progress_dialog);
		((TextView) findViewById(R.id.progress_message)).setText(message);
	}
}
