/*
 * Confirms the forget-password dialog by opening the login screen with the forgetPassWord flag
 * set, then closing the dialog and this protect password screen, whose finish override returns
 * result code 100.
 */
package cn.calrevo.app.function.personal;

import android.content.Intent;
import android.view.View;

import cn.calrevo.app.LoginActivity;

class LoginRedirectListener implements View.OnClickListener {
    final PersonalSettingProtectPasswordActivity activity;

    LoginRedirectListener(PersonalSettingProtectPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("forgetPassWord", true);
        activity.startActivity(intent);
        activity.processDialog.dismiss();
        activity.finish();
    }
}
