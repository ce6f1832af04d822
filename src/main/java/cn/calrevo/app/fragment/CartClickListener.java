/*
 * On click, sends monitor event 10 with an empty payload, then asks the cart fragment to submit
 * the cart.
 */
package cn.calrevo.app.fragment;

import android.view.View;
import android.view.View.OnClickListener;

import cn.calrevo.app.util.AppHelper;

class CartClickListener implements OnClickListener {

	final StoreCartFragment cartFragment;
	
	CartClickListener(StoreCartFragment fragment) {
		this.cartFragment=fragment;
	}
	
	@Override
	public void onClick(View v) {
		AppHelper.sendMonitorEvent(10, "");
		cartFragment.submitCart();
	}

}
