// Stand-in for the UnionPay SDK's HttpRequest (com.unionpay.mobile.android.net): a GET (method 0) or a POST
// (method 1, with a body) to a url.
package com.unionpay.mobile.android.net;

public final class HttpRequest {
	public static final int GET = 0;
	public static final int POST = 1;
	final int method;
	final String url;
	final String body;

	public HttpRequest(int method, String url, String body) {
		this.method = method;
		this.url = url;
		this.body = body;
	}
}
