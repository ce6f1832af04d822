/*
 * When the city wheel changes, reloads the area wheel for the city now selected, reading that
 * position from the activity's wheel rather than from newValue.
 */
package cn.calrevo.app.function.store;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class CityWheelListener implements OnWheelChangedListener {
	final StoreAddAdressActivity activity;
	
	CityWheelListener(StoreAddAdressActivity toWrap){
		activity = toWrap;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {	
		activity.loadAreas(activity.areaWheel,activity.cityWheel.getCurrentItem());
	}
}
