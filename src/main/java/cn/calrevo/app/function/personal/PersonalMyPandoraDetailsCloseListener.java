/*
 * Click listener that closes the Pandora details screen by finishing its activity when the bound
 * view is tapped.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

class PersonalMyPandoraDetailsCloseListener implements View.OnClickListener{
    PersonalMyPandoraDetailsCloseListener(PersonalMyPandoraDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

    final PersonalMyPandoraDetailsActivity activity;
}
