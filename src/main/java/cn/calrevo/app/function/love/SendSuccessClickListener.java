/*
 * Confirm action of the send-success dialog. It closes the book selection screen through
 * AppManager, then finishes the letter screen that owns the response handler.
 */
package cn.calrevo.app.function.love;

import android.view.View;

import cn.calrevo.app.AppManager;

class SendSuccessClickListener implements View.OnClickListener {
    final SendLetterResponseHandler owner;

    SendSuccessClickListener(SendLetterResponseHandler sendLetterResponseHandler) {
        this.owner = sendLetterResponseHandler;
    }

    public void onClick(View v) {
        AppManager.getInstance().finishActivity(LoveSelBookActivity.class);
        this.owner.activity.finish();
    }
}
