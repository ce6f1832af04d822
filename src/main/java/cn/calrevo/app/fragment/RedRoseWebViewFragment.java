/*
 * Shows a web page inside a fragment, with three tab buttons that switch the page between three
 * strings held in a WebViewParamsModel, and lets the loaded page open a native share sheet.
 * setParamsModel must be called before the view is created. initWebView loads paramsModel's URL
 * straight away, and onClick reads the model on every tab press. Page scripts call jumpPage
 * through the object registered as "androidFunBox". For page type "1", that call moves to the UI
 * thread and runs loadShareContent, which fetches share data from the server and opens the share
 * dialog when the request succeeds.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import cn.calrevo.app.R;
import cn.calrevo.app.model.WebViewParamsModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.ToastUtils;
import cn.sharesdk.onekeyshare.ShareUtil;

public class RedRoseWebViewFragment extends BaseFragment implements
		View.OnClickListener {

	WebView webView;

	ProgressBar progressBar;

	FrameLayout progressLayout;

	private ImageButton channelBtn;

	private ImageButton blogBtn;

	private ImageButton wishingBtn;

	/**
	 * Supplies the strings the tabs load: getUrl for the channel tab and the first page, getTitle
	 * for the blog tab, and getHeader for the wishing tab. It is null until setParamsModel runs.
	 */
	private WebViewParamsModel paramsModel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mMainView = inflater.inflate(R.layout.red_rose_webview, null);
		progressBar = (ProgressBar) mMainView.findViewById(R.id.progressbar);
		progressLayout = (FrameLayout) mMainView.findViewById(R.id.progressBarLayout);
		// initWebView runs before the buttons are looked up and loads the first page itself, so
		// paramsModel must already be set at this point.
		initWebView(mMainView);



		channelBtn = (ImageButton) mMainView.findViewById(R.id.channelBtn);
		channelBtn.setOnClickListener(this);
		blogBtn= (ImageButton) mMainView.findViewById(R.id.blogBtn);
		blogBtn.setOnClickListener(this);
		wishingBtn = (ImageButton) mMainView.findViewById(R.id.wishingBtn);
		wishingBtn.setOnClickListener(this);


		return mMainView;
	}

	public void setParamsModel(WebViewParamsModel model){
		paramsModel = model;
	}

	@Override
	protected void onLoadData() {

	}

	@Override
	public void onClick(View view) {
		// Each case gives the pressed button its selected drawable and the other two their
		// unselected drawables, so only one tab looks active. It then loads that tab's string into
		// the WebView.
		switch (view.getId()){
			case R.id.channelBtn:
				channelBtn.setBackgroundResource(R.drawable.rose_channel_sel);
				blogBtn.setBackgroundResource(R.drawable.rose_blog_nosel);
				wishingBtn.setBackgroundResource(R.drawable.rose_wishing_nosel);
				webView.loadUrl(paramsModel.getUrl());
				break;
			case R.id.blogBtn:
				channelBtn.setBackgroundResource(R.drawable.rose_channel_nosel);
				blogBtn.setBackgroundResource(R.drawable.rose_blog_sel);
				wishingBtn.setBackgroundResource(R.drawable.rose_wishing_nosel);
				webView.loadUrl(paramsModel.getTitle());
				break;
			case R.id.wishingBtn:
				channelBtn.setBackgroundResource(R.drawable.rose_channel_nosel);
				blogBtn.setBackgroundResource(R.drawable.rose_blog_nosel);
				wishingBtn.setBackgroundResource(R.drawable.rose_wishing_sel);
				webView.loadUrl(paramsModel.getHeader());
				break;
		}
	}

	/**
	 * 初始化WebView
	 */
	public void initWebView(final View v) {
		
		
		
		webView = (WebView) v.findViewById(R.id.webView);
		// 支持javascript
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		// 存储模式
		webView.getSettings().setDomStorageEnabled(true);

		// WebSettings.PluginState only exists from API level 8 (FROYO), so the call is guarded.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// Resetting to 0 and then incrementing by progress leaves the bar at the current
				// value. For example, a previous 30 followed by a new 45 shows 45, not 75.
				progressBar.setProgress(0);
				progressLayout.setVisibility(View.VISIBLE);
				activity.setProgress(progress * 1000);

				// The status text is looked up in the fragment's root view again on every progress
				// event.
				final TextView progressStatus = (TextView) v
						.findViewById(R.id.progressStatus);
				progressStatus.setText(progress + " %");
				progressBar.incrementProgressBy(progress);
				// The overlay stays visible for every value below 100 and hides only at exactly
				// 100.
				if (progress == 100) {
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
			
			// When a load fails, the error page bundled in the app's assets replaces the failed
			// page.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				view.loadUrl("file:///android_asset/neterror.html");
			}
		});

		webView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN falls through to ACTION_UP, so either event gives the WebView focus
				// if it lacks it. Returning false lets the WebView still handle the touch itself.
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

		// 返回键监听
		webView.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Returns true only when the Back press was used to go back in the WebView's
				// history. Otherwise it returns false, so the host handles Back.
				boolean flag = false;

				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& webView.canGoBack()) {

					webView.goBack(); // goBack()表示返回WebView的上一页面

					flag = true;

				}

				return flag;

			}

		});

		// Page scripts reach this object as window.androidFunBox. On API 17 and above, only its
		// @JavascriptInterface methods are callable from the page.
		webView.addJavascriptInterface(new HandlerHTML(activity), "androidFunBox"); // 提供一个Java对象可以直接通过Js来操作
		webView.requestFocus();
		webView.loadUrl(paramsModel.getUrl());
	}

	/**
	 * javascript调用函数类
	 */
	final class HandlerHTML {
	    Context mContext;
	    String type;
	    String id;
	    
	    public HandlerHTML(Context c) {
	        mContext = c;
	    }
	 
	    @JavascriptInterface
	    public void jumpPage(final String pageType, final String pageId) {
	    	type = pageType;
	    	id = pageId;
	        activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if ("1".equals(pageType)) {
						loadShareContent(pageId);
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
	 * Shows a loading indicator and posts the signed id to the Share/Blog endpoint. On success it
	 * opens the share dialog with the returned title, link, description and image. Every branch of
	 * the response handler hides the indicator again.
	 */
	public void loadShareContent(String id){
		showLoading(getResources().getString(R.string.get_data));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(activity);
		// Seconds since the epoch. The same variable is both sent and fed into the signature, so
		// the two values always agree.
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("id", id);
		
		// The signature covers the fixed client tag plus each parameter name joined to its value.
		// Adding or changing a sent parameter means changing this array as well.
		String sign = ApiConfig.sign(new String[]{"clientandroid", "id" + id, "timestamp" + timestamp});
		params.put("sign", sign);
		String url = ApiConfig.apiUrl + "Share/Blog";
		client.post(url, params, new JsonHttpResponseHandler() {
			
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject res) {
				super.onFailure(statusCode, headers, e, res);
				hideLoading();
				ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
				
			};

			public void onFailure(int statusCode, Header[] headers,
					String res, Throwable e) {
				// Routes text-body failures into the JSON failure handler with a null body, so
				// both kinds of failure hide the indicator and show the same toast.
				onFailure(statusCode, headers, e, (JSONObject) null);
			};

			public void onSuccess(int statusCode, Header[] headers,
					JSONObject res) {
				super.onSuccess(statusCode, headers, res);
				try {
					// getInt throws JSONException when "code" is missing. That lands in the catch
					// block below, which still hides the indicator.
					int code = res.getInt("code");
					if(code == 200){
						JSONObject data = res.getJSONObject("data");
						JSONObject shareData = data.getJSONObject("Content");
						// getJSONObject throws instead of returning null when "Content" is absent,
						// so a missing field reaches the catch block rather than skipping this
						// branch.
						if (shareData != null) {
							// 分享
							ShareUtil shareUtil = ShareUtil.getInstance();
							// The same link value is passed in three of showShare's argument
							// positions.
							shareUtil.showShare(activity, shareData.getString("title"),
									shareData.getString("link"), shareData.getString("desc"),
									shareData.getString("link"), shareData.getString("link"),
									shareData.getString("img_url"));
							
							AppHelper.sendMonitorEvent(210, "");
							
							
						}
					} else {
						ToastUtils.showToast(activity, res.optString("message"));
					}
					hideLoading();


				} catch (JSONException e) {
					e.printStackTrace();
					hideLoading();
					ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
				}
			}
		});
	}
}
