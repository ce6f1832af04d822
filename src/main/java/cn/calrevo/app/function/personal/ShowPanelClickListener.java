/*
 * On tap, shows the head-image panel of the personal data screen if it is currently GONE. It first
 * hides the soft keyboard, then makes the panel visible and starts the push_up_in animation; any
 * other visibility is left unchanged.
 */
package cn.calrevo.app.function.personal;

import android.view.View;
import android.view.animation.AnimationUtils;

import cn.calrevo.app.R;
import cn.calrevo.app.util.DeviceUtils;

class ShowPanelClickListener implements View.OnClickListener {
    final PersonalDataMainActivity activity;

    ShowPanelClickListener(PersonalDataMainActivity hostActivity) {
        activity = hostActivity;
    }

    @Override
    public void onClick(View v) {
        if (activity.headImgLayout.getVisibility() == View.GONE) {
            DeviceUtils.hideSoftInput(activity);
            activity.headImgLayout.setVisibility(View.VISIBLE);
            activity.headImgLayout.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.umspay_push_up_in));
        }
    }
}
