// Part of the AMap location stand-in: hands the device's fixes to an AMapLocationListener.
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

final class ProxyLocationListener implements LocationListener {
	final AMapLocationListener listener;

	ProxyLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	@Override
	public void onLocationChanged(Location location) {
		listener.onLocationChanged(new AMapLocation(location));
	}
}
