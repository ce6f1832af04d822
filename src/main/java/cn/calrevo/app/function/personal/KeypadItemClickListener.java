/*
 * Turns taps on the twelve-cell keypad grid into edits of the protect password, adding one dot per
 * typed digit and checking the code once four dots are shown.
 */
package cn.calrevo.app.function.personal;

import android.view.View;
import android.widget.AdapterView;

class KeypadItemClickListener implements AdapterView.OnItemClickListener {
    final PersonalSettingProtectPasswordActivity activity;

    KeypadItemClickListener(PersonalSettingProtectPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Cell 11 deletes, cell 10 types 0, cell 9 is the hidden blank and is ignored, and cells 0
        // to 8 type position plus one, so cell 4 types 5.
        if (position == 11)
            activity.deleteLastDigit();
        else if (position == 10) {
            activity.passwordDots.addView(activity.createDotView());
            activity.inputPassword = activity.inputPassword + "0";
        } else if (position != 9) {
            activity.passwordDots.addView(activity.createDotView());
            activity.inputPassword = activity.inputPassword + (position + 1);
        }

        activity.dotCount = activity.passwordDots.getChildCount();
        if (activity.dotCount == 4) {
            activity.checkPassword();
        }
    }
}
