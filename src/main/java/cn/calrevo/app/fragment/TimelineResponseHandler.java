/*
 * Handles DateLineFragment's timeline request. Success and failure both hide the loading dialog
 * and stop the list's refresh and load-more indicators, so the list is not left spinning. On code
 * 200, DateLineParser parses the body, its hasNext sets both fragment.hasMore and whether
 * pull-to-load-more is enabled, and the grouped items replace the fragment's list.
 */
package cn.calrevo.app.fragment;

import cn.calrevo.app.R;
import cn.calrevo.app.parser.DateLineParser;
import cn.calrevo.app.util.ToastUtils;

import java.util.LinkedList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;

class TimelineResponseHandler extends JsonHttpResponseHandler {
	final DateLineFragment fragment;

	TimelineResponseHandler(DateLineFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		fragment.hideLoading();
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
		ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.error_http));
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		// 非 JSON 的应答同样按网络失败处理
		onFailure(statusCode, headers, throwable, (JSONObject) null);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		fragment.hideLoading();
		fragment.listView.stopRefresh();
		fragment.listView.stopLoadMore();
		try {
			// Any other code shows the server's message and leaves the list unchanged.
			if (response.getInt("code") != 200) {
				ToastUtils.showToast(fragment.getActivity(), response.getString("message"));
				return;
			}
			DateLineParser parser = new DateLineParser();
			LinkedList list = (LinkedList) parser.parse(response);
			// When hasNext is false, load-more is disabled, so the list triggers no further page
			// requests.
			fragment.hasMore = parser.hasNext;
			fragment.listView.setPullLoadEnable(parser.hasNext);
			// pair the items, the partner's on the left and mine on the right
			fragment.setItems(DateLineParser.groupMessages(fragment.userId, list));
		} catch (JSONException e) {
			// A body without code or message, or one that fails to parse, ends here.
			ToastUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}
}
