// Part of the AMap stand-in: the map's side of its LocationSource, showing each fix it is told.
package com.amap.api.maps;

import android.location.Location;

final class MyLocationListener implements LocationSource.OnLocationChangedListener {
	final AMap map;

	MyLocationListener(AMap map) {
		this.map = map;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			map.showMyLocation(location);
		}
	}
}
