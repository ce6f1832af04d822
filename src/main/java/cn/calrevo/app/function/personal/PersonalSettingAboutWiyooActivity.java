/*
 * Shows the about screen and passes clicks on the contect view to
 * PersonalSettingAboutWiyooClickListener, which is given this activity.
 */
package cn.calrevo.app.function.personal;

import android.os.Bundle;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;

public class PersonalSettingAboutWiyooActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_about_wiyoo);
		initViews();
		
	}

	private void initViews() {
		initBaseView();
		findViewById(R.id.contect).setOnClickListener(new PersonalSettingAboutWiyooClickListener(this));
	}
}
