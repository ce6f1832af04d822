/*
 * Returns the tapped kind name to the activity's caller. The list position indexes
 * activity.kindNames, the name is stored under remindOrAreaText, and the activity finishes with
 * result code 9.
 */
package cn.calrevo.app.function.store;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class KindsListItemClickListener implements AdapterView.OnItemClickListener {
	
	final StoreKindsListActivity activity;
	KindsListItemClickListener(StoreKindsListActivity activity){
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent resultIntent = new Intent();
		resultIntent.putExtra("remindOrAreaText", activity.kindNames[position]);
		activity.setResult(9, resultIntent);
		activity.finish();
	}

}
