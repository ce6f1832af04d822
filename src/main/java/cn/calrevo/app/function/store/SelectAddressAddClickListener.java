/*
 * Opens StoreAddAdressActivity with request code 40. The isAddData and isFromPersonalCenter flags
 * are added only when the selector was opened from the personal center.
 */
package cn.calrevo.app.function.store;

import android.content.Intent;
import android.view.View;

class SelectAddressAddClickListener implements View.OnClickListener {
	
	final StoreSelectAdressActivity activity;
	SelectAddressAddClickListener(StoreSelectAdressActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {

		Intent addIntent = new Intent();
		
		if(activity.fromPersonalCenter){
			
			addIntent.putExtra("isAddData", true);
			addIntent.putExtra("isFromPersonalCenter", true);
			
		}
		
		addIntent.setClass(activity, StoreAddAdressActivity.class);
		activity.startActivityForResult(addIntent, 40);
	}

}
