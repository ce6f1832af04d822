/*
 * Main-thread Handler that receives the payment result string posted by PaymentRunnable under what
 * == 1 and parses it with PayResult. Every status ends by opening the order detail screen.
 * Statuses 9000 and 8000 first ask a MainActivity tracked by AppManager, if one exists, to reload
 * its personal center.
 */
package cn.calrevo.app.function.store;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.calrevo.app.AppManager;
import cn.calrevo.app.MainActivity;
import cn.calrevo.app.pay.alipay.PayResult;

class OrderPaymentHandler extends Handler {
	
	final StoreOrderActivity activity;
	OrderPaymentHandler(StoreOrderActivity activity){
		this.activity=activity;
	}
	
	//支付宝回调
	@Override
	public void handleMessage(Message msg) {
		
		// Messages with any other what value are ignored.
		switch (msg.what) {
		
		case 1:
			PayResult payResult = new PayResult((String) msg.obj);
			String resultStatus = payResult.resultStatus;

			// 判断resultStatus 为“9000”则代表支付成功
			if (TextUtils.equals(resultStatus, "9000")) {
				
				MainActivity mainActivity=(MainActivity)AppManager.getInstance().getActivity(MainActivity.class);
				// A null return means AppManager tracks no MainActivity, so the reload is skipped.
				if(mainActivity != null){
					
					mainActivity.reloadPersonalCenter();
					
				}
				
				activity.openOrderDetail();

			} else {
				// 判断resultStatus 为非“9000”则代表可能支付失败
				// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
				if (TextUtils.equals(resultStatus, "8000")) {
					
					MainActivity mainActivity=(MainActivity)AppManager.getInstance().getActivity(MainActivity.class);
					if(mainActivity != null){
						
						mainActivity.reloadPersonalCenter();
						
					}
					
					activity.openOrderDetail();
				
				} else {
					
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					activity.openOrderDetail();
				
				}
			}
			break;
		}
	}
};
