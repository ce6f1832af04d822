/*
 * Shows the sensibility store main layout and sets up the shared base view, with no further
 * behavior of its own.
 */
package cn.calrevo.app.function.store;

import android.os.Bundle;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;

public class StoreSensibilityMainActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_store_sensibility_main);
		initBaseView();
	}
}
