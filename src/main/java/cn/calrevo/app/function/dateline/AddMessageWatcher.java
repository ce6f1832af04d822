/*
 * Text watcher that limits DateLineAddActivity's content field to 100 characters. When a change
 * makes the text longer than that, it cuts the text back, moves the cursor to the end and shows a
 * toast.
 */
package cn.calrevo.app.function.dateline;

import android.text.Editable;
import android.text.TextWatcher;

import cn.calrevo.app.util.ToastUtils;

class AddMessageWatcher implements TextWatcher {
	final DateLineAddActivity activity;

	AddMessageWatcher(DateLineAddActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (activity.contentText.getText().toString().length() > 100) {
			// setText triggers afterTextChanged again, but the text is then exactly 100 characters
			// long, so the second pass does nothing.
			activity.contentText.setText(activity.contentText.getText().toString().substring(0, 100));
			activity.contentText.setSelection(activity.contentText.getText().length());
			ToastUtils.showToast(activity, "内容需在100个字以内");
		}
	}
}
