/*
 * Store landing screen. It inflates three entry buttons, registers itself as their click listener,
 * and in onClick opens StoreSensibilityMainActivity or StoreRationalMainActivity, chosen by the
 * clicked view's id. It loads no data of its own.
 */
package cn.calrevo.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.calrevo.app.R;
import cn.calrevo.app.function.store.StoreRationalMainActivity;
import cn.calrevo.app.function.store.StoreSensibilityMainActivity;

public class StoreMainFragment extends BaseFragment implements View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_main, null);
		view.findViewById(R.id.one_shopping).setOnClickListener(this);
		view.findViewById(R.id.sensibility_shopping).setOnClickListener(this);
		view.findViewById(R.id.rational_shopping).setOnClickListener(this);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
	protected void onLoadData() {}

	@Override
	public void onClick(View v) {
		// Ids with no matching case are ignored.
		switch(v.getId()){
		case R.id.sensibility_shopping:
			openActivity(StoreSensibilityMainActivity.class);
			break;
		case R.id.rational_shopping:
			openActivity(StoreRationalMainActivity.class);
			break;
		}
	}

	
}
