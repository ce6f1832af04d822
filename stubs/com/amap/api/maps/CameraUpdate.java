// Stand-in for the AMap SDK's CameraUpdate (com.amap.api.maps): where the camera goes; a negative zoom keeps the zoom.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
