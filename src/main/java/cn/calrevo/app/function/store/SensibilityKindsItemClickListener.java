/*
 * Returns the tapped entry of activity.kinds to the caller under the remindOrAreaText extra and
 * finishes with result code 9. KindsListItemClickListener uses the same extra and result code.
 */
package cn.calrevo.app.function.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class SensibilityKindsItemClickListener implements AdapterView.OnItemClickListener {
	
	final StoreSensibilityKindsListActivity activity; 
	SensibilityKindsItemClickListener(StoreSensibilityKindsListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent resultIntent = new Intent();
		resultIntent.putExtra("remindOrAreaText", activity.kinds[position]);
		activity.setResult(9, resultIntent);
		activity.finish();
	}

}
