/*
 * Dismisses the settings screen's current dialog field when tapped; onUpdateChecked passes it as
 * the second listener of the update prompt.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final PersonalSettingMainActivity activity;

    DismissDialogListener(PersonalSettingMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
