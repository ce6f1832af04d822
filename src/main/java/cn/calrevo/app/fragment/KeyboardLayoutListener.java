/*
 * Global layout listener that infers the soft keyboard's height from HomeFragment's layout and
 * uses it to keep the emoticon popup in step. Each layout pass compares the visible frame with the
 * root view. It dismisses the popup when the covered height shrinks and records whether the
 * keyboard is taken to be up. On the first sighting it saves the keyboard height and sizes the
 * emoticon panel and popup to it.
 */
package cn.calrevo.app.fragment;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HomeFragment fragment;

    KeyboardLayoutListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        fragment.homeLayout.getWindowVisibleDisplayFrame(rect);
        int screenHeight = fragment.homeLayout.getRootView()
                .getHeight();
        // Height covered below the visible frame; a root of 1920 with a visible bottom of 1200
        // gives 720.
        int softInputHeight = screenHeight - rect.bottom;
        // A drop of more than 50 pixels since the last pass is taken as the keyboard closing, so
        // the popup is dismissed along with it.
        if (fragment.lastSoftInputHeight - softInputHeight > 50) {
            fragment.emoticonsPopup.dismiss();
        }
        fragment.lastSoftInputHeight = softInputHeight;
        if (fragment.lastSoftInputHeight > 100) {
            fragment.emoticonsHidden = true;
        } else {
            fragment.emoticonsHidden = false;
        }
        int keyboardHeight = screenHeight
                - fragment.homeLayout.getHeight();

        // The first time the keyboard is seen, size the emoticon panel to match it.
        if (keyboardHeight > 100 && !fragment.keyboardHeightSaved) {
            AppHelper.saveParam("KeyBoardHeight", keyboardHeight
                    - DeviceUtils.getStatusBarHeight(fragment.activity));
            ViewGroup.LayoutParams params = fragment.emoticonsLayout
                    .getLayoutParams();
            params.height = keyboardHeight
                    - DeviceUtils.getStatusBarHeight(fragment.activity);
            fragment.emoticonsLayout
                    .setLayoutParams(params);
            fragment.emoticonsPopup = new PopupWindow(fragment.emoticonsPopupView,
                    ViewGroup.LayoutParams.MATCH_PARENT, keyboardHeight
                    - DeviceUtils.getStatusBarHeight(fragment.activity),
                    false);
            fragment.keyboardHeightSaved = true;
        }
    }
}
