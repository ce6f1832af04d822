/*
 * Dialog button handler that closes the dialog whose button was pressed, whatever button index
 * arrives in which.
 */
package cn.calrevo.app.function.love;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final LoveLetterActivity activity;

    DismissDialogListener(LoveLetterActivity loveLetterActivity) {
        this.activity = loveLetterActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
