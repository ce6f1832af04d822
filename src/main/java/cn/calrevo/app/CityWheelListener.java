/*
 * Keeps the area wheel in step with the city wheel: each time the city wheel turns, the area wheel
 * is reloaded for the city now selected.
 */
package cn.calrevo.app;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class CityWheelListener implements OnWheelChangedListener {
    final RegisterCompleteActivity activity;

    CityWheelListener(RegisterCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        activity.updateChildWheel(activity.areaWheel, activity.cityWheel.getCurrentItem());
    }
}
