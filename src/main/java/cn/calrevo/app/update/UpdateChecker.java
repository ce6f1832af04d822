/*
 * Posts a signed version check to the API and passes the answer to a listener through
 * UpdateResponseHandler.
 */
package cn.calrevo.app.update;

import android.content.Context;

import cn.calrevo.app.util.ApiConfig;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

public class UpdateChecker {

	public interface UpdateListener {
		public void onUpdateChecked(boolean needUpdate, String downloadUrl, String remark);
	}

	/**
	 * Static so the response handler can reach it. Each call replaces it, so the latest caller
	 * receives any reply still pending.
	 */
	public static UpdateListener listener;

	public static void checkForUpdate(Context context, UpdateListener l) {
		listener = l;
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(context);
		// Seconds, not milliseconds. The same value is sent and signed, so 12345 is signed as
		// "timestamp12345".
		long timestamp = System.currentTimeMillis()/1000;
		params.put("timestamp", timestamp);
		params.put("sign", ApiConfig.sign(new String[]{"clientandroid","timestamp"+timestamp}));
		client.post(ApiConfig.apiUrl + "Version/Detech", params, new UpdateResponseHandler());
	}
}
