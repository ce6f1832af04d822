/*
 * Reacts to a change on the activity's country wheel by reloading the city wheel for the selected
 * country, then the area wheel for the city now selected, so that all three wheels stay
 * consistent.
 */
package cn.calrevo.app.function.store;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class AddressWheelListener implements OnWheelChangedListener {
	final StoreAddAdressActivity activity;
	
	AddressWheelListener(StoreAddAdressActivity toWrap){
		activity = toWrap;
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
    	activity.loadCities(activity.cityWheel, activity.countryWheel.getCurrentItem());
    	activity.loadAreas(activity.areaWheel,activity.cityWheel.getCurrentItem());
	}
}
