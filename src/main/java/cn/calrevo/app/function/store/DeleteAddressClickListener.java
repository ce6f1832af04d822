/*
 * Forwards any click on the view it is attached to into the wrapped activity's deleteAddress
 * method.
 */
package cn.calrevo.app.function.store;

import android.view.View;

class DeleteAddressClickListener implements View.OnClickListener{
	final StoreAddAdressActivity activity;
	
	DeleteAddressClickListener(StoreAddAdressActivity toWrap){
		activity = toWrap;
	}
	
    @Override
    public void onClick(View v) {
    	activity.deleteAddress();
    }
}
