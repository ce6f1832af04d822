/*
 * Declining the update closes the dialog and tells the menu fragment to show its personal "new"
 * indicator.
 */
package cn.calrevo.app;

import android.view.View;

class UpdateCancelListener implements View.OnClickListener {
    final MainActivity activity;

    UpdateCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDialog();
        activity.menuFragment.setPersonalNewVisible(true);
    }
}
