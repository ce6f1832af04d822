// Stand-in for the AMap search SDK's Inputtips (com.amap.api.services.help): there is no search service here, so
// each request is answered, on the main thread, with the held places (Places) whose names hold the words, in the city.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public final class Inputtips implements Handler.Callback {
	private final Handler handler;
	private final InputtipsListener listener;

	public Inputtips(Context context, InputtipsListener listener) {
		handler = new Handler(context.getMainLooper(), this);
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.trim().length() == 0) {
			throw new AMapException("无效的参数 - IllegalArgumentException");
		}
		List<Tip> tips = new ArrayList<Tip>();
		for (String[] place : Places.matching(keyword, city)) {
			tips.add(new Tip(place[Places.NAME], place[Places.DISTRICT]));
		}
		handler.obtainMessage(0, tips).sendToTarget();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message msg) {
		if (listener != null) {
			listener.onGetInputtips((List<Tip>) msg.obj, 0);
		}
		return true;
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tipList, int rCode);
	}
}
