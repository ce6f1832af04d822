/*
 * Turns the server's reply to an order request into a PayRequestInfo and passes it to
 * StoreOrderActivity.startPayment. On code 200 it records data.order_id on the activity, copies
 * the optional transType and tn fields, and copies the request object's parameters field by field
 * when that object is present. A non-200 reply shows the server's message. Code 4225 also closes
 * the activity after a delay through OrderExitThread.
 */
package cn.calrevo.app.function.store;

import cn.calrevo.app.R;
import cn.calrevo.app.pay.PayRequestInfo;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class OrderPayInfoHandler  extends JsonHttpResponseHandler {
	
	final StoreOrderActivity activity;
	OrderPayInfoHandler(StoreOrderActivity activity){
		this.activity=activity;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			Throwable throwable, JSONObject errorResponse) {

		super.onFailure(statusCode, headers, throwable, errorResponse);

		activity.hideLoading();
		ToastUtils.showToast(
				activity,
				activity.getResources().getString(
						R.string.error_http));
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			JSONObject response) {

		super.onSuccess(statusCode, headers, response);

		try {

			int code = response.getInt("code");
			if (code != 200) {

				activity.hideLoading();
				String message = response.getString("message");
				ToastUtils.showToast(activity, message);

				// OrderExitThread reaches the activity through this handler's activity field, so
				// the toast appears first and the finish follows later.
				if(response.getInt("code") == 4225){
					OrderExitThread thread=new OrderExitThread(this);
					thread.start();
				}
				
			} else {

				JSONObject jsonObject = response.getJSONObject("data");

				PayRequestInfo info = new PayRequestInfo();

				// orderId is stored before the optional fields are parsed, so it stays recorded
				// even if a later field fails.
				activity.orderId = jsonObject.getString("order_id");
				// Checking both has and isNull skips absent keys and explicit JSON nulls alike.
				// The setter is then not called, instead of receiving the text form of null.
				if (jsonObject.has("transType")
						&& !jsonObject.isNull("transType"))
					info.setTransType(jsonObject.getString("transType"));
				if (jsonObject.has("tn") && !jsonObject.isNull("tn"))
					info.setTn(jsonObject.getString("tn"));

				// Every key inside request is read with getString. One absent key therefore throws
				// and cancels the payment start through the catch branch.
				if (jsonObject.has("request")) {

					JSONObject requestObject = jsonObject
							.getJSONObject("request");

					info.setPartner(requestObject.getString("partner"));
					info.setSellerId(requestObject.getString("seller_id"));
					info.setOutTradeNo(requestObject.getString("out_trade_no"));
					info.setSubject(requestObject.getString("subject"));
					info.setBody(requestObject.getString("body"));
					info.setTotalFee(requestObject.getString("total_fee"));
					info.setNotifyUrl(requestObject.getString("notify_url"));
					info.setService(requestObject.getString("service"));
					info.setPaymentType(requestObject.getString("payment_type"));
					info.setInputCharset(requestObject
							.getString("_input_charset"));
					info.setItBPay(requestObject.getString("it_b_pay"));
					info.setSignType(requestObject.getString("sign_type"));
					info.setSign(requestObject.getString("sign"));

				}

				// 拿到info，进入支付程序
				activity.startPayment(info);
				activity.hideLoading();

			}

		} catch (JSONException e) {
			activity.hideLoading();
			ToastUtils.showToast(
					activity,
					activity.getResources().getString(
							R.string.error_try_catch));
			e.printStackTrace();
		}

		
	}

}
