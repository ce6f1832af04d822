/*
 * Click listener for the close icon of the mate result dialog; a tap finishes the activity held by
 * the info handler that built the dialog.
 */
package cn.calrevo.app.function.personal;

import android.view.View;

class MateDialogCloseListener implements View.OnClickListener{
    MateDialogCloseListener(PersonalMateInfoHandler handler) {
        this.handler=handler;
    }

    @Override
    public void onClick(View v) {
        handler.activity.finish();
    }

    final PersonalMateInfoHandler handler;
}
