/*
 * Closes StoreSensibilityKindsListActivity with RESULT_OK and no data Intent, so the caller
 * receives no remindOrAreaText value.
 */
package cn.calrevo.app.function.store;

import android.app.Activity;
import android.view.View;

class SensibilityKindsCancelListener implements View.OnClickListener {
	
	final StoreSensibilityKindsListActivity activity;
	SensibilityKindsCancelListener(StoreSensibilityKindsListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {

		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

}
