/*
 * Click listener on the about screen that opens PersonalSettingContactActivity through the
 * activity's openActivity helper.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

class PersonalSettingAboutWiyooClickListener implements View.OnClickListener{
    PersonalSettingAboutWiyooClickListener(PersonalSettingAboutWiyooActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openActivity(PersonalSettingContactActivity.class);
    }

    final PersonalSettingAboutWiyooActivity activity;
}
