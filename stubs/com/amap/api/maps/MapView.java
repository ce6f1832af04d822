// Stand-in for the AMap SDK's MapView (com.amap.api.maps): a plain view holding its AMap, passing it the
// lifecycle, saved camera and touches; it draws no map (there is no map service here).
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
	private final AMap map = new AMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			map.restoreCamera(savedInstanceState);
		}
	}

	public void onResume() {
		map.setResumed(true);
	}

	public void onPause() {
		map.setResumed(false);
	}

	public void onSaveInstanceState(Bundle outState) {
		map.saveCamera(outState);
	}

	public void onDestroy() {
		map.setResumed(false);
		map.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		map.touch(event, getWidth(), getHeight());
		return true;
	}
}
