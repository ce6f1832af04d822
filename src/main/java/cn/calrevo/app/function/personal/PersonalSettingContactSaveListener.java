/*
 * Save button listener for the contact form: it copies the trimmed email, title and message text
 * into the activity's fields, then calls the activity's validation.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

class PersonalSettingContactSaveListener implements View.OnClickListener{

    PersonalSettingContactSaveListener(PersonalSettingContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        activity.email=activity.emailInput.getText().toString().trim();
        activity.title=activity.titleInput.getText().toString().trim();
        activity.message=activity.messageInput.getText().toString().trim();
        // validateInput takes no arguments, so the three fields must be assigned before this call.
        activity.validateInput();
    }

    final PersonalSettingContactActivity activity;
}
