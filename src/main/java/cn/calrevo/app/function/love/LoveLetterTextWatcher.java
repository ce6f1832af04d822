/*
 * Keeps the send button's look in step with the letter text and caps the text at 100 characters,
 * reacting after each edit of contentEditText.
 */
package cn.calrevo.app.function.love;

import android.text.Editable;
import android.text.TextWatcher;

import cn.calrevo.app.R;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

class LoveLetterTextWatcher implements TextWatcher {
    final LoveLetterActivity activity;

    LoveLetterTextWatcher(LoveLetterActivity loveLetterActivity) {
        this.activity = loveLetterActivity;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable editable) {
        // Empty text shows the grey send background; any other text shows the active one.
        if (StringUtil.isEmpty(this.activity.contentEditText.getText().toString())) {
            this.activity.sendButton.setBackgroundResource(R.drawable.love_letter_send_gray);
        } else {
            this.activity.sendButton.setBackgroundResource(R.drawable.love_letter_send);
        }
        if (this.activity.contentEditText.getText().toString() != null && this.activity.contentEditText.getText().toString().length() > 100) {
            // setText fires this watcher again. The second pass sees exactly 100 characters, so
            // the cut runs once and no loop forms. For example, pasting 120 characters keeps the
            // first 100 and shows the toast.
            this.activity.contentEditText.setText(this.activity.contentEditText.getText().toString().substring(0, 100));
            // setText resets the caret, so it is moved back to the end so that typing continues
            // after the cut text.
            this.activity.contentEditText.setSelection(this.activity.contentEditText.getText().length());
            ToastUtils.showToast(this.activity, "情书需在100个字以内");
        }
    }
}
