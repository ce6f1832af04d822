/*
 * Watches layout passes of the register screen to tell whether the soft keyboard is up. It hides
 * the login and service buttons while the keyboard is up and shows them again otherwise.
 */
package cn.calrevo.app;

import android.view.View;
import android.view.ViewTreeObserver;

import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;

/**
 * 键盘根据View自适应
 */
class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final RegisterActivity activity;

    KeyboardLayoutListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        // The gap between root and content height is space taken by the keyboard and system bars,
        // e.g. 1920 - 1100 = 820 counts as open.
        int heightDiff = activity.contentLayout.getRootView().getHeight() - activity.contentLayout.getHeight();
        //高度差大于100视为键盘已弹出，隐藏底部按钮并记录键盘高度
        if (heightDiff > 100) {
            activity.findViewById(R.id.userLoginBtn).setVisibility(View.GONE);
            activity.findViewById(R.id.serverBtn).setVisibility(View.GONE);
            // Subtracting the status bar height leaves roughly the keyboard alone. It is saved
            // again on every pass that sees the keyboard open.
            AppHelper.saveParam("KeyBoardHeight", heightDiff - DeviceUtils.getStatusBarHeight(activity));
        }else{
            activity.findViewById(R.id.userLoginBtn).setVisibility(View.VISIBLE);
            activity.findViewById(R.id.serverBtn).setVisibility(View.VISIBLE);
        }
    }
}
