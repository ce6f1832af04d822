package cn.calrevo.app;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class FirstWheelListener implements OnWheelChangedListener {
    final RegisterCompleteActivity activity;

    FirstWheelListener(RegisterCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        activity.refreshWheels(activity.firstWheel, activity.secondWheel, activity.thirdWheel);
    }
}
