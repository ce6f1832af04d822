/*
 * Runs the payment SDK call for one PayRequestInfo. It then posts the returned result string to
 * the activity's handler as a message with what == 1, which OrderPaymentHandler parses.
 */
package cn.calrevo.app.function.store;

import android.os.Message;

import cn.calrevo.app.pay.PayRequestInfo;

import com.alipay.sdk.app.PayTask;

class PaymentRunnable implements Runnable {

	final StoreOrderActivity activity;
	private final PayRequestInfo payInfo;

	PaymentRunnable(StoreOrderActivity activity, PayRequestInfo info) {
		this.activity = activity;
		this.payInfo = info;
	}

	@Override
	public void run() {

		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		// 调用支付接口，获取支付结果
		String result = alipay.pay(activity.buildAlipayParams(payInfo));

		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		activity.handler.sendMessage(msg);
	}

};
