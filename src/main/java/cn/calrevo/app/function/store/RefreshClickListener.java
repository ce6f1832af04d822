package cn.calrevo.app.function.store;

import android.view.View;

class RefreshClickListener implements View.OnClickListener{
	final StoreAddAdressActivity activity;
	
	RefreshClickListener(StoreAddAdressActivity toWrap){
		activity = toWrap;
	}
	
    @Override
    public void onClick(View v) {
    	activity.deleteAddress();
    }
}
