// Stand-in for the AMap search SDK's GeocodeSearch (com.amap.api.services.geocoder): there is no geocoding service
// here, so every query is answered, on the main thread, with no address found.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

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
		handler.obtainMessage(GEOCODE, new GeocodeResult(query, new ArrayList<GeocodeAddress>())).sendToTarget();
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		handler.obtainMessage(REGEOCODE, new RegeocodeResult(query, null)).sendToTarget();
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
