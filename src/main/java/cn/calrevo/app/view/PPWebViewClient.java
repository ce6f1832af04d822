/*
 * Returning true after loadUrl keeps link navigation in this view instead of another app.
 */
package cn.calrevo.app.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 网页内的链接仍在PPWebView中打开
 */
class PPWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}
