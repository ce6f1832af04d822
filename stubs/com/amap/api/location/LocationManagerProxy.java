// Stand-in for the AMap SDK's LocationManagerProxy (com.amap.api.location): there is no AMap location service here,
// so fixes come from the device's own LocationManager ("lbs" is its network provider), on the main thread.
package com.amap.api.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public final class LocationManagerProxy {
	private final LocationManager locationManager;
	private final Map<AMapLocationListener, ProxyLocationListener> listeners = new HashMap<AMapLocationListener, ProxyLocationListener>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		removeUpdates(listener);
		ProxyLocationListener proxy = new ProxyLocationListener(listener);
		listeners.put(listener, proxy);
		String name = "lbs".equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		locationManager.requestLocationUpdates(name, minTime, minDistance, proxy, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		ProxyLocationListener proxy = listeners.remove(listener);
		if (proxy != null) {
			locationManager.removeUpdates(proxy);
		}
	}

	public void destory() {
		for (ProxyLocationListener proxy : listeners.values()) {
			locationManager.removeUpdates(proxy);
		}
		listeners.clear();
	}
}
