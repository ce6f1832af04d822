/*
 * Shows a notice that the account was used on another device: the tip passed in the starting
 * intent is shown ahead of a fixed warning, and notifications are cleared. Every way out (the
 * change-password button, cancel, any other click and the back key) starts another screen and then
 * calls AppHelper.logout(). Other keys are swallowed too, because onKeyDown consumes every key.
 */
package cn.calrevo.app.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calrevo.app.AppManager;
import cn.calrevo.app.ForgetPwActivity;
import cn.calrevo.app.LoginActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;

public class OtherDeviceLoginActivity extends Activity implements View.OnClickListener {
	private TextView tipTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_device_login);
		AppManager.getInstance().addActivity(this);
		AppHelper.init(this);
		tipTextView = (TextView)findViewById(R.id.tipTextView);
		Button confirmBtn = (Button)findViewById(R.id.confirmBtn);
		confirmBtn.setOnClickListener(this);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		// Html.fromHtml turns the br tag into a real line break, so the button label shows on two
		// lines.
		confirmBtn.setText(Html.fromHtml("修改<br/>密码"));
		DeviceUtils.cancelAllNotifications(this);
		String tip = getIntent().getStringExtra("OtherDeviceLoginTip");
		// The caller supplies the first part of the message under the "OtherDeviceLoginTip" extra,
		// and the fixed text follows it directly with no separator.
		tipTextView.setText(tip + "如果这不是您本人的操作，您的密码很可能已经泄漏，您可立即修改密码后重新登录，旧密码将自动失效。");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmBtn:
			// The next screen is started before logout runs, in each branch of this switch.
			openActivity(ForgetPwActivity.class);
			AppHelper.logout();
			break;
		case R.id.cancelBtn:
			openActivity(LoginActivity.class);
			AppHelper.logout();
			break;

		default:
			openActivity(LoginActivity.class);
			AppHelper.logout();
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			openActivity(LoginActivity.class);
			AppHelper.logout();
		}
		// Returning true for every key code consumes all key events, so back does not run the
		// default finish and only acts through the branch above.
		return true;
	}

	protected void openActivity(Class<?> pClass) {
		openActivity(pClass, null);
	}

	/**
	 * Extras are copied only when a bundle is given; both call sites here go through the
	 * one-argument form, so no extras are sent.
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
}
