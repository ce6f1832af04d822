/*
 * Signs a user in with mobile number and password, and starts the forgot-password and registration
 * flows. The two actions take different paths. Login validates the fields and posts the
 * double-encrypted password, with LoginCallback receiving the reply. Forgot-password first asks
 * the server whether a typed number is registered, with ForgetCheckCallback receiving the answer,
 * and goes straight to ForgetPwActivity when nothing is typed. The number can arrive prefilled
 * through "LoginMobileNo", as sent after a password reset.
 */
package cn.calrevo.app;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.util.EncryptUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 用户登陆界面
 * 
 * 
 */
public class LoginActivity extends BaseActivity implements android.view.View.OnClickListener {

	private EditText mobileEdit;

	private EditText passwordEdit;

	private TextView forgetPasswordView;

	RelativeLayout touchLayout;

	private Button registerButton;

	/**
	 * Filled on each login attempt and kept in fields rather than locals, so they stay set after
	 * login returns.
	 */
	String mobileNo, password;

	String forgetMobileNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initBaseView();
		mobileEdit = (EditText) findViewById(R.id.userMobile);
		passwordEdit = (EditText) findViewById(R.id.userPassword);
		forgetPasswordView = (TextView) findViewById(R.id.forgetPassword);
		forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPasswordView.setOnClickListener(this);
		findViewById(R.id.confirmBut).setOnClickListener(this);
		touchLayout = (RelativeLayout) findViewById(R.id.touchLayout);

		registerButton = (Button) findViewById(R.id.registerLinkBtn);
		registerButton.setOnClickListener(this);

		// A global layout listener on the root layout fires on each layout pass, including when
		// the soft keyboard resizes the window.
		touchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new LoginKeyboardListener(this));

		if (getIntent() != null) {
			mobileEdit.setText(getIntent().getStringExtra("LoginMobileNo"));
			// The register link is shown only when the "FromPersonalSettingMainActivityExit" extra
			// is non-empty.
			if (!StringUtil.isEmpty(getIntent().getStringExtra("FromPersonalSettingMainActivityExit")))
				registerButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.confirmBut:
			login();
			break;
		case R.id.forgetPassword:
			forgetPassword();
			break;
		case R.id.registerLinkBtn:
			startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			break;
		}
	}

	private void login() {
		mobileNo = mobileEdit.getText().toString();
		password = passwordEdit.getText().toString();

		if (StringUtil.isEmpty(mobileNo)) {
			ToastUtils.showToast(this, "请填写您的手机号码");
			return;
		}

		// Emptiness is checked first so an empty field gets its own message. StringUtil.isMobileNo
		// then decides the number format.
		if (!StringUtil.isMobileNo(mobileNo)) {
			ToastUtils.showToast(this, "请填写正确的手机号码");
			return;
		}

		if (StringUtil.isEmpty(password)) {
			ToastUtils.showToast(this, "请填写正确的6位数字密码");
			return;
		}

		// An empty password and a wrong-length password show the same message. Only the length of
		// 6 is enforced here.
		if (password.length() != 6) {
			ToastUtils.showToast(this, "请填写正确的6位数字密码");
			return;
		}

		showLoading(getResources().getString(R.string.get_data));

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(LoginActivity.this);
		params.put("timestamp", System.currentTimeMillis() / 1000);
		params.put("mobileno", mobileNo);
		// The same nested EncryptUtil.encrypt call as in the reset screen, so both send the
		// password in the same form.
		params.put("password", EncryptUtil.encrypt(EncryptUtil.encrypt(password)));
		client.post(ApiConfig.apiUrl + "User/Logon", params, new LoginCallback(LoginActivity.this));
	}

	private void forgetPassword() {
		forgetMobileNo = mobileEdit.getText().toString();
		// A typed number is checked against User/IsRegister, and the reply goes to
		// ForgetCheckCallback. With nothing typed, the recovery screen opens at once, with an
		// empty "UserMobile" extra.
		if (!StringUtil.isEmpty(forgetMobileNo)) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = ApiConfig.commonParams(LoginActivity.this);
			long timestamp = System.currentTimeMillis() / 1000;

			params.put("timestamp", timestamp);
			params.put("mobileno", forgetMobileNo);

			// The signature covers the client name, timestamp and number, each name joined to its
			// value, for example "mobileno" + the typed text.
			params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timestamp,
							"mobileno" + forgetMobileNo }));
			showLoading(getResources().getString(R.string.request_data));
			client.post(ApiConfig.apiUrl + "User/IsRegister", params,
					new ForgetCheckCallback(LoginActivity.this));
		} else {
			goToForgetPw(forgetMobileNo);
		}
	}

	public void goToForgetPw(String mobileNo) {
		Intent findPwIntent = new Intent(LoginActivity.this, ForgetPwActivity.class);
		findPwIntent.putExtra("UserMobile", mobileNo);
		startActivity(findPwIntent);
	}
}
