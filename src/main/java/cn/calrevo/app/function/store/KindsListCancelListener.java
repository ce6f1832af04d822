/*
 * Click listener that closes StoreKindsListActivity with RESULT_OK and no data Intent, so the
 * caller receives no selected text.
 */
package cn.calrevo.app.function.store;

import android.app.Activity;
import android.view.View;

class KindsListCancelListener implements View.OnClickListener {
	
	final StoreKindsListActivity activity;
	
	KindsListCancelListener(StoreKindsListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {

		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
