// Stand-in for the AMap search SDK's GeocodeSearch (com.amap.api.services.geocoder): there is no geocoding service
// here, so each query is answered, on the main thread, from the held places (Places): an address by the place of that
// name, a point by the nearest place's street (none when no place is near).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public final class GeocodeSearch implements Handler.Callback {
	public static final String AMAP = "autonavi";
	private static final int GEOCODE = 1;
	private static final int REGEOCODE = 2;
	private final Handler handler;
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		handler = new Handler(context.getMainLooper(), this);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
		for (String[] place : Places.matching(query.getLocationName(), null)) {
			addresses.add(new GeocodeAddress(place[Places.DISTRICT] + place[Places.ADDRESS] + place[Places.NAME], Places.point(place)));
		}
		handler.obtainMessage(GEOCODE, new GeocodeResult(query, addresses)).sendToTarget();
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		String[] place = Places.nearest(query.getPoint());
		RegeocodeAddress address = place == null ? null
				: new RegeocodeAddress(place[Places.DISTRICT] + place[Places.ADDRESS], place[Places.PROVINCE]);
		handler.obtainMessage(REGEOCODE, new RegeocodeResult(query, address)).sendToTarget();
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (listener != null && msg.what == GEOCODE) {
			listener.onGeocodeSearched((GeocodeResult) msg.obj, 0);
		} else if (listener != null) {
			listener.onRegeocodeSearched((RegeocodeResult) msg.obj, 0);
		}
		return true;
	}

	public interface OnGeocodeSearchListener {
		void onGeocodeSearched(GeocodeResult result, int rCode);

		void onRegeocodeSearched(RegeocodeResult result, int rCode);
	}
}
