/*
 * Caps the register screen's name field at ten characters. After any edit that leaves more than
 * ten, the text is cut back, the cursor is moved to the end and a toast is shown.
 */
package cn.calrevo.app;

import android.text.Editable;
import android.text.TextWatcher;

import cn.calrevo.app.util.ToastUtils;

class NameLengthWatcher implements TextWatcher {
    final RegisterActivity activity;

    NameLengthWatcher(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.nameEdit.getText().toString() != null
                && activity.nameEdit.getText().toString().length() > 10) {
            // setText fires afterTextChanged again, but the shortened text is exactly ten long, so
            // that second pass changes nothing.
            activity.nameEdit.setText(activity.nameEdit.getText().toString().substring(0, 10));
            activity.nameEdit.setSelection(activity.nameEdit.getText().length());
            ToastUtils.showToast(activity, "名字需在10个字以内");
        }
    }
}
