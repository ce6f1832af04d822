/*
 * Handles a tap on an address row in StoreSelectAdressActivity. In personal-center mode it starts
 * StoreAddAdressActivity with request code 42, passing the row's id and the StoreAddressModel
 * itself as a serializable extra. Otherwise it asks the activity to make that row the default
 * address.
 */
package cn.calrevo.app.function.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.calrevo.app.model.StoreAddressModel;

import java.io.Serializable;

class SelectAddressItemClickListener implements AdapterView.OnItemClickListener {
	
	final StoreSelectAdressActivity activity;
	SelectAddressItemClickListener(StoreSelectAdressActivity activity){
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(activity.fromPersonalCenter){
			Intent addIntent = new Intent();
			
			addIntent.putExtra("isFromPersonalCenter", activity.fromPersonalCenter);
			// position indexes activity.addresses directly, so the rows the adapter shows must
			// follow that list's order.
			addIntent.putExtra("dataId", ((StoreAddressModel) activity.addresses.get(position)).getId());
			
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("listAddressModel",
					(Serializable) activity.addresses.get(position));
			
			addIntent.putExtras(mBundle);
			
			addIntent.setClass(activity, StoreAddAdressActivity.class);
			activity.startActivityForResult(addIntent, 42);
			
		}else{
			activity.setDefaultAddress(position);
		}

	}

}
