// Stand-in for the AMap SDK's map (com.amap.api.maps.AMap): there is no map service here; it holds its markers,
// camera and listeners, tells them of camera moves and taps, and runs the my-location source while its view is resumed.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
	public static final int LOCATION_TYPE_LOCATE = 1;

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(null, 10f);
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private int myLocationType = LOCATION_TYPE_LOCATE;
	private boolean resumed;
	private boolean located;
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapTouchListener mapTouchListener;
	private OnMapClickListener mapClickListener;

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Returns every held marker, on screen or not, unlike AMap, which returns only the markers in
	 * the visible area.
	 */
	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		markers.clear();
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void moveCamera(CameraUpdate update) {
		LatLng target = update.target != null ? update.target : cameraPosition.target;
		float zoom = update.zoom >= 0 ? update.zoom : cameraPosition.zoom;
		cameraPosition = new CameraPosition(target, zoom);
		if (cameraChangeListener != null && target != null) {
			cameraChangeListener.onCameraChange(cameraPosition);
			cameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	// no animation here: the camera is where it goes at once
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void setLocationSource(LocationSource source) {
		activateLocation(false);
		locationSource = source;
		activateLocation(true);
	}

	public void setMyLocationEnabled(boolean enabled) {
		activateLocation(false);
		myLocationEnabled = enabled;
		activateLocation(true);
	}

	public void setMyLocationType(int type) {
		myLocationType = type;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		mapTouchListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	// the location source runs while my-location is on and the map's view is resumed
	void setResumed(boolean resumed) {
		activateLocation(false);
		this.resumed = resumed;
		activateLocation(true);
	}

	private void activateLocation(boolean on) {
		if (locationSource != null && myLocationEnabled && resumed) {
			if (on) {
				locationSource.activate(new MyLocationListener(this));
			} else {
				locationSource.deactivate();
			}
		}
	}

	// a fix from the location source moves the camera there (only the first one when the type is LOCATION_TYPE_LOCATE)
	void showMyLocation(Location location) {
		if (!located || myLocationType != LOCATION_TYPE_LOCATE) {
			// Only the camera moves here, while AMap also draws a my-location marker at the fix.
			moveCamera(new CameraUpdate(new LatLng(location.getLatitude(), location.getLongitude()), -1));
		}
		located = true;
	}

	void saveCamera(Bundle outState) {
		if (cameraPosition.target != null) {
			outState.putDouble("amap.latitude", cameraPosition.target.latitude);
			outState.putDouble("amap.longitude", cameraPosition.target.longitude);
		}
		outState.putFloat("amap.zoom", cameraPosition.zoom);
	}

	void restoreCamera(Bundle savedState) {
		LatLng target = null;
		if (savedState.containsKey("amap.latitude")) {
			target = new LatLng(savedState.getDouble("amap.latitude"), savedState.getDouble("amap.longitude"));
		}
		cameraPosition = new CameraPosition(target, savedState.getFloat("amap.zoom", cameraPosition.zoom));
	}

	// a tap on a marker tells the marker listener, elsewhere the map click listener
	void touch(MotionEvent event, int width, int height) {
		if (mapTouchListener != null) {
			mapTouchListener.onTouch(event);
		}
		if (event.getAction() != MotionEvent.ACTION_UP || cameraPosition.target == null) {
			return;
		}
		Projection projection = new Projection(cameraPosition, width, height);
		for (int i = markers.size() - 1; i >= 0; i--) {
			Point p = projection.toScreenLocation(markers.get(i).getPosition());
			if (Math.hypot(p.x - event.getX(), p.y - event.getY()) < Projection.TOUCH_RADIUS) {
				if (markerClickListener != null) {
					markerClickListener.onMarkerClick(markers.get(i));
				}
				return;
			}
		}
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}
}
