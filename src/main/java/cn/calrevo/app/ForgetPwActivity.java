/*
 * Runs the first step of password recovery: the user enters a mobile number and requests an SMS
 * code from the server. The code and the number are then passed on to ForgetPwCompleteActivity.
 * The send request is signed, and its response goes to ForgetPwSendCodeHandler. SendCodeTimer
 * shows the remaining seconds on the get-code button and keeps the button unclickable until the
 * countdown finishes.
 */
package cn.calrevo.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 忘记密码：获取并校验短信验证码
 */
public class ForgetPwActivity extends BaseActivity implements View.OnClickListener {

	private EditText mobileEdit;
	private EditText codeEdit;
	private Button getCodeButton;

	/**
	 * Countdown for the code button; onDestroy cancels it when it is set.
	 */
	SendCodeTimer countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pw);
		initBaseView();
		mobileEdit = (EditText) findViewById(R.id.userMobile);
		// Prefilled from the UserMobile extra; a null extra leaves the field empty.
		mobileEdit.setText(getIntent().getStringExtra("UserMobile"));
		codeEdit = (EditText) findViewById(R.id.userYzm);
		getCodeButton = (Button) findViewById(R.id.getYZM);
		getCodeButton.setOnClickListener(this);
		findViewById(R.id.confirmBut).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.getYZM://获取验证码
			sendCode();
			break;
		case R.id.confirmBut://下一步，验证码由服务器在修改密码时校验
			String code = codeEdit.getText().toString();
			// Only the length is checked here: input shorter than 6 characters is rejected, and
			// longer input passes.
			if (StringUtil.isEmpty(code) || code.length() < 6) {
				ToastUtils.showToast(this, "请填写正确的验证码");
				return;
			}
			Intent intent = new Intent(this, ForgetPwCompleteActivity.class);
			intent.putExtra("UserNewCode", code);
			intent.putExtra("UserNewMobileno", mobileEdit.getText().toString());
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (countDown != null) {
			// Stops further ticks, which would otherwise update the button after the activity is
			// gone.
			countDown.cancel();
		}
		super.onDestroy();
	}

	private void sendCode() {
		String mobile = mobileEdit.getText().toString();
		if (!StringUtil.isMobileNo(mobile)) {
			ToastUtils.showToast(this, "请填写正确的手机号码");
			return;
		}
		showLoading(getResources().getString(R.string.request_data));

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		// Seconds since the epoch. The same value goes into the params and into the signed string,
		// so the two must match.
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("mobileno", mobile);
		// The signed list mirrors the posted fields as name-plus-value strings, after the
		// "clientandroid" entry. Adding a field to the request means adding it here too.
		params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "mobileno" + mobile, "timestamp" + timestamp}));
		client.post(ApiConfig.apiUrl + "Sms/SendAuthCode", params, new ForgetPwSendCodeHandler(this));
	}

	// 获取验证码倒计时
	class SendCodeTimer extends CountDownTimer {

		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getCodeButton.setText("获取验证码");
			getCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// For example, 59500 ms remaining shows "59", because integer division drops the
			// fraction.
			getCodeButton.setClickable(false);
			getCodeButton.setText("获取验证码 " + millisUntilFinished / 1000 + "″");
		}
	}
}
