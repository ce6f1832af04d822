// Stand-in for the UnionPay SDK's HttpClient (com.unionpay.mobile.android.net): sends an HttpRequest and keeps the
// answer's bytes; execute() gives 0 when answered 200, else the HTTP status, or -1 when there was no answer.
package com.unionpay.mobile.android.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import com.unionpay.mobile.android.util.Logger;

public final class HttpClient {
	private static final int TIMEOUT = 30 * 1000;
	private final HttpRequest request;
	private byte[] response;

	public HttpClient(HttpRequest request) {
		this.request = request;
	}

	public int execute() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (request.method == HttpRequest.POST) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(request.body != null ? request.body.getBytes("UTF-8") : new byte[0]);
				out.close();
			}
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return status;
			}
			response = readAll(connection.getInputStream());
			return 0;
		} catch (IOException e) {
			Logger.error("uppay", "http " + request.url + " failed: " + e);
			return -1;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public byte[] getResponse() {
		return response;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}
}
