/*
 * Reacts to a turn of the province wheel by having the registration-complete screen refresh its
 * province, city and area wheels together.
 */
package cn.calrevo.app;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class ProvinceWheelListener implements OnWheelChangedListener {
    final RegisterCompleteActivity activity;

    ProvinceWheelListener(RegisterCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        activity.refreshWheels(activity.provinceWheel, activity.cityWheel, activity.areaWheel);
    }
}
