// Part of the AMap stand-in: the Web Mercator projection between the camera's view and map points (256 px tiles).
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

final class Projection {
	static final float TOUCH_RADIUS = 48f;
	private final LatLng center;
	private final double scale;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		center = camera.target;
		scale = 256 * Math.pow(2, camera.zoom) / 360;
		this.width = width;
		this.height = height;
	}

	Point toScreenLocation(LatLng p) {
		double x = width / 2 + (p.longitude - center.longitude) * scale;
		double y = height / 2 - (mercator(p.latitude) - mercator(center.latitude)) * scale;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	LatLng fromScreenLocation(Point p) {
		double longitude = center.longitude + (p.x - width / 2) / scale;
		double m = mercator(center.latitude) - (p.y - height / 2) / scale;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.toRadians(m)))), longitude);
	}

	private static double mercator(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}
}
