/*
 * WebView that enables JavaScript and installs PPWebViewClient as soon as it is built, so pages
 * and their links load inside it.
 */
package cn.calrevo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 应用内网页：开启JavaScript，链接在本页内打开
 */
public class PPWebView extends WebView {

	public PPWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setWebViewClient(new PPWebViewClient());
	}
}
