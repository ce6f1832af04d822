/*
 * Item click listener that keeps a reference to StoreRationalMainActivity. Its onItemClick body is
 * empty, so tapping a row has no effect.
 */
package cn.calrevo.app.function.store;

import android.view.View;
import android.widget.AdapterView;

class RationalMainItemClickListener implements AdapterView.OnItemClickListener {
	
	final StoreRationalMainActivity activity; 
	
	RationalMainItemClickListener(StoreRationalMainActivity activity){
		this.activity=activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}

}
