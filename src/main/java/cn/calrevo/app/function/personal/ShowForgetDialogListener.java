/*
 * Opens the protect password screen's forget-password dialog when the underlined forget link is
 * tapped.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

class ShowForgetDialogListener implements View.OnClickListener {
    final PersonalSettingProtectPasswordActivity activity;

    ShowForgetDialogListener(PersonalSettingProtectPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showForgetDialog();
    }
}
