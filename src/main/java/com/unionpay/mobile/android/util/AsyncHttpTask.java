/*
 * Runs one HTTP request to a URL on a new thread. It then posts the result code and response bytes
 * to the handler, which calls the ResponseCallback on the thread that built this task.
 */
package com.unionpay.mobile.android.util;

import android.os.Handler;
import android.os.Message;

import com.unionpay.mobile.android.net.HttpClient;
import com.unionpay.mobile.android.net.HttpRequest;

public final class AsyncHttpTask implements Handler.Callback, Runnable {
	private HttpRequest request = null;
	private Handler handler = null;
	private AsyncHttpTask.ResponseCallback callback = null;

	public AsyncHttpTask(String url, AsyncHttpTask.ResponseCallback callback) {
		request = new HttpRequest(0, url, null);
		// Handler(Callback) binds to the current thread's Looper, so the constructor must run on a
		// thread that has one.
		handler = new Handler(this);
		this.callback = callback;
	}

	public final void start() {
		new Thread(this).start();
	}

	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Only message 0 is handled, and every message is reported as consumed.
		case 0:
			if (callback != null) {
				byte[] data = null;
				// data stays null when the response is null.
				if (msg.obj != null) {
					data = (byte[]) msg.obj;
				}
				callback.onResult(msg.arg1, data);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Runs on the worker thread. execute blocks until the request finishes.
	 */
	public final void run() {
		HttpClient client = new HttpClient(request);

		int ret = client.execute();
		Message msg = handler.obtainMessage();
		msg.what = 0;
		msg.arg1 = ret;
		byte[] data = client.getResponse();
		msg.obj = data;
		handler.sendMessage(msg);
	}

	public static interface ResponseCallback {
		public void onResult(int rc, byte[] data);
	}
}
