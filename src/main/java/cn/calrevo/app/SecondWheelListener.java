package cn.calrevo.app;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class SecondWheelListener implements OnWheelChangedListener {
    final RegisterCompleteActivity activity;

    SecondWheelListener(RegisterCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        activity.updateChildWheel(activity.thirdWheel, activity.secondWheel.getCurrentItem());
    }
}
