// Stand-in for the AMap SDK's LocationSource (com.amap.api.maps): the app's source of my-location fixes for the map.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
	void activate(OnLocationChangedListener listener);

	void deactivate();

	public interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}
}
