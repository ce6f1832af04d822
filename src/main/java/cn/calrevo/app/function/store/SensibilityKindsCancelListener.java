package cn.calrevo.app.function.store;

import android.view.View;

class SensibilityKindsCancelListener implements View.OnClickListener {
	
	final StoreSensibilityKindsListActivity activity;
	SensibilityKindsCancelListener(StoreSensibilityKindsListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onClick(View v) {

		activity.setResult(-1);
		activity.finish();
	}

}
