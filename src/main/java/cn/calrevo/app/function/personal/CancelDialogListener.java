/*
 * Closes the protect password screen's forget-password dialog when its cancel button is tapped,
 * and does nothing else.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final PersonalSettingProtectPasswordActivity activity;

    CancelDialogListener(PersonalSettingProtectPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.processDialog.dismiss();
    }
}
