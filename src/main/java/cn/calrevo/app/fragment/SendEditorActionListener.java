/*
 * Editor action listener that sends the message input's text when the keyboard's send action
 * fires.
 */
package cn.calrevo.app.fragment;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.calrevo.app.util.StringUtil;

class SendEditorActionListener implements TextView.OnEditorActionListener {
    final HomeFragment fragment;

    SendEditorActionListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            String textMsg = fragment.messageInput.getText().toString();
            // Empty text, or any other action, returns false and leaves the event to default
            // handling; a sent message consumes the event.
            if (!StringUtil.isEmpty(textMsg)) {
                fragment.sendMessage(1, textMsg, 0, 1);
                return true;
            }
        }
        return false;
    }
}
