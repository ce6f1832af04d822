/*
 * Handles the Order/Create reply for StoreOrderSubmitActivity. Failures and non-200 codes show an
 * error and leave the page open, while 200 stores the new order id and opens the order detail.
 */
package cn.calrevo.app.function.store;

import cn.calrevo.app.R;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车下单结果
 */
class OrderSubmitHandler extends JsonHttpResponseHandler {

	final StoreOrderSubmitActivity activity;

	OrderSubmitHandler(StoreOrderSubmitActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		super.onFailure(statusCode, headers, throwable, errorResponse);
		activity.hideLoading();
		ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_http));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		try {
			activity.hideLoading();
			if (response.getInt("code") != 200) {
				ToastUtils.showToast(activity, response.getString("message"));
			} else {
				// orderId must be set before openOrderDetail, which puts that field into the
				// detail intent. A missing data or order_id throws, and the generic error is shown
				// instead.
				activity.orderId = response.getJSONObject("data").getString("order_id");
				ToastUtils.showToast(activity, "订单提交成功");
				activity.openOrderDetail();
			}
		} catch (JSONException e) {
			ToastUtils.showToast(activity, activity.getResources().getString(R.string.error_try_catch));
			e.printStackTrace();
		}
	}
}
