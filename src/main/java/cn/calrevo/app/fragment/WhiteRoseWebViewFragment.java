/*
 * Hosts a WebView with three tab buttons, each loading a page whose address comes from a
 * WebViewParamsModel: title for the blog tab and the first page, header for wishing, url for type.
 * setParams must be called before the view is created, because initWebView loads params.getTitle()
 * at once. Page scripts can call androidFunBox.jumpPage; page type "1" fetches a blog entry from
 * Share/Blog and opens the share dialog with its title, link, description and image.
 */
package cn.calrevo.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.calrevo.app.R;
import cn.calrevo.app.model.WebViewParamsModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.ToastUtils;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class WhiteRoseWebViewFragment extends BaseFragment implements
View.OnClickListener{

	private WebViewParamsModel params;
	WebView webView;
	ProgressBar progressBar;
	FrameLayout progressLayout;
	private ImageButton typeButton, blogButton, wishingButton;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.white_rose_webview, null);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		progressLayout = (FrameLayout) view.findViewById(R.id.progressBarLayout);
		initWebView(view);
		typeButton = (ImageButton) view.findViewById(R.id.typeBtn);
		typeButton.setOnClickListener(this);
		blogButton = (ImageButton) view.findViewById(R.id.blogBtn);
		blogButton.setOnClickListener(this);
		wishingButton = (ImageButton) view.findViewById(R.id.wishingBtn);
		wishingButton.setOnClickListener(this);
		return view;
	}
	
	public void setParams(WebViewParamsModel params) {
		this.params = params;
	}
	@Override
	protected void onLoadData() {
		
	}

	@Override
	public void onClick(View v) {
		// Each branch sets all three backgrounds, so exactly one tab looks selected, and then
		// loads that tab's page.
		switch (v.getId()) {
		case R.id.blogBtn:
			
			typeButton.setBackgroundResource(R.drawable.rose_type_nosel);
			blogButton.setBackgroundResource(R.drawable.rose_blog_sel);
			wishingButton.setBackgroundResource(R.drawable.rose_wishing_nosel);
			webView.loadUrl(params.getTitle());
			break;
		case R.id.wishingBtn:
			typeButton.setBackgroundResource(R.drawable.rose_type_nosel);
			blogButton.setBackgroundResource(R.drawable.rose_blog_nosel);
			wishingButton.setBackgroundResource(R.drawable.rose_wishing_sel);
			webView.loadUrl(params.getHeader());
			break;
		case R.id.typeBtn:
			typeButton.setBackgroundResource(R.drawable.rose_type_sel);
			blogButton.setBackgroundResource(R.drawable.rose_blog_nosel);
			wishingButton.setBackgroundResource(R.drawable.rose_wishing_nosel);
			webView.loadUrl(params.getUrl());
			break;

		default:
			break;
		}
	}
	
	public void initWebView(final View view) {
		webView = (WebView) view.findViewById(R.id.webView);

		// 允许js脚本执行
		webView.getSettings().setJavaScriptEnabled(true);

		webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮

		webView.getSettings().setDomStorageEnabled(true);

		// The plugin state is set only on Froyo and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView page, int newProgress) {
				progressBar.setProgress(0);
				progressLayout.setVisibility(View.VISIBLE);
				activity.setProgress(newProgress * 1000);
				TextView text = (TextView) view
						.findViewById(R.id.progressStatus);
				text.setText(newProgress + " %");
				progressBar.incrementProgressBy(newProgress);
				if (newProgress == 100) {
					progressLayout.setVisibility(View.GONE);
				}
			}
		});

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Any load error replaces the page with the bundled neterror.html asset.
				view.loadUrl("file:///android_asset/neterror.html");
			}
		});

		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Requests focus on touch down or up so focus moves to the WebView; returning
				// false lets the WebView still handle the touch itself.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				}
				return false;
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back steps through the WebView's history while there is any; otherwise the key
				// is passed on for the host to handle.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});
		// Exposes HandlerHTML to page scripts as androidFunBox; on API 17 and up only its
		// @JavascriptInterface methods can be called from JavaScript.
		webView.addJavascriptInterface(new HandlerHTML(activity),
				"androidFunBox");
		webView.requestFocus();
		webView.loadUrl(params.getTitle());
	}

	/**
	 * Bridge object handed to page scripts; it records the last pageType and pageId it received
	 * and acts only on page type "1", by loading that blog entry.
	 */
	final class HandlerHTML {
		Context mContext;
		String pageType, pageId;

		public HandlerHTML(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void jumpPage(final String pageType, final String pageId) {
			this.pageType = pageType;
			this.pageId = pageId;
			// Bridge calls arrive off the UI thread, so the work is posted to it before loadBlog
			// shows the loading dialog.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("1".equals(pageType)) {
						loadBlog(pageId);
					}
				}
			});
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Posts the blog id with a signed timestamp to Share/Blog and, on code 200, opens the share
	 * dialog from the returned Content fields, passing link for three of the share helper's
	 * arguments.
	 */
	public void loadBlog(final String id) {
		
		showLoading(getResources().getString(R.string.get_data));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig
				.commonParams(activity);
		long timestamp = (System.currentTimeMillis() / 1000);
		params.put("timestamp", timestamp);
		params.put("id", id);
		// 加密
		String sign = ApiConfig
				.sign(new String[] { "clientandroid", "id" + id,
						"timestamp" + timestamp });
		params.put("sign", sign);
		client.post(ApiConfig.apiUrl+ "Share/Blog",
				params, new JsonHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						super.onFailure(statusCode, headers, throwable,
								errorResponse);
						hideLoading();
						ToastUtils.showToast(activity,
								activity.getResources().getString(R.string.error_http));

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// A response that isn't JSON arrives in this string overload; forwarding
						// it with a null JSONObject reuses the same hide-and-toast handling.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject json) {
						super.onSuccess(statusCode, headers, json);
						try {
							int code = json.getInt("code");
							switch (code) {
							case 200:
								// getJSONObject throws when data or Content is missing, and the
								// catch reports that as an HTTP error.
								JSONObject data = json.getJSONObject("data")
										.getJSONObject("Content");
								if (data != null) {
									ShareUtil
									.getInstance().showShare(
											activity,
											data.getString("title"),
											data.getString("link"),
											data.getString("desc"),
											data.getString("link"),
											data.getString("link"),
											data.getString("img_url"));
									hideLoading();
									AppHelper.sendMonitorEvent(210, "");
								}
								break;
							default:
								// optString returns an empty string when message is missing, so
								// this branch can't throw.
								ToastUtils.showToast(activity, json.optString("message"));
								break;
							}
							hideLoading();
						} catch (JSONException e) {
							e.printStackTrace();
							hideLoading();
							ToastUtils.showToast(activity,
									activity.getResources().getString(R.string.error_http));
						}

					}
				});
	}
}
