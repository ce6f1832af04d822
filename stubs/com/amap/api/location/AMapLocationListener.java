// Stand-in for the AMap SDK's AMapLocationListener (com.amap.api.location): told each location fix.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
