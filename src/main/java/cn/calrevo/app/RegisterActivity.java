/*
 * First registration screen: it collects name, mobile number, password and sex into a UserModel.
 * submit checks the fields in order and stops at the first failure with a toast. When all checks
 * pass, it shows the loading view and posts the number to User/IsRegister with a timestamp and
 * signature, handing the reply to RegisterResponseHandler. goToNextStep passes the filled model on
 * to RegisterNextActivity. The other buttons switch to login or open the terms page.
 */
package cn.calrevo.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.calrevo.app.model.UserModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 注册第一步：填写名字、手机号、密码和性别
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	RelativeLayout contentLayout;
	EditText nameEdit;
	private EditText mobileEdit;
	private EditText passwordEdit;
	private RadioGroup sexGroup;

	UserModel userModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initBaseView();

		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		nameEdit = (EditText) findViewById(R.id.userName);
		nameEdit.addTextChangedListener(new NameLengthWatcher(this));
		mobileEdit = (EditText) findViewById(R.id.userMobile);
		passwordEdit = (EditText) findViewById(R.id.userPassword);
		sexGroup = (RadioGroup) findViewById(R.id.sexGroup);

		findViewById(R.id.nextBut).setOnClickListener(this);
		findViewById(R.id.userLoginBtn).setOnClickListener(this);
		findViewById(R.id.serverBtn).setOnClickListener(this);

		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardLayoutListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nextBut://下一步
			submit();
			break;
		case R.id.userLoginBtn://已有账号，去登录
			openActivity(LoginActivity.class);
			// Closing after opening login replaces this screen rather than leaving it under the
			// login screen.
			closeActivity();
			break;
		case R.id.serverBtn://服务条款
			// Appends Agreement to the mobile site base URL and hands it to whatever app handles
			// VIEW intents.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ApiConfig.mobileUrl + "Agreement")));
			break;
		}
	}

	private void submit() {
		userModel = new UserModel();
		// Only the name is trimmed; mobile and password are taken as typed, so surrounding spaces
		// count toward the password length below.
		userModel.name = nameEdit.getText().toString().trim();
		userModel.mobile = mobileEdit.getText().toString();
		userModel.password = passwordEdit.getText().toString();

		if (StringUtil.isEmpty(userModel.name)) {
			ToastUtils.showToast(this, "请填写您的名字");
			return;
		}
		if (!StringUtil.isMobileNo(userModel.mobile)) {
			ToastUtils.showToast(this, "请填写正确的手机号码");
			return;
		}
		// Only the length is checked, so any six characters pass this step.
		if (userModel.password.length() != 6) {
			ToastUtils.showToast(this, "请填写正确的6位数字密码");
			return;
		}
		// -1 means no radio button in the group is checked.
		if (sexGroup.getCheckedRadioButtonId() == -1) {
			ToastUtils.showToast(this, "请选择您的性别");
			return;
		}
		// 1男 2女
		userModel.sex = sexGroup.getCheckedRadioButtonId() == R.id.sexMale ? "1" : "2";

		showLoading(getResources().getString(R.string.request_data));

		//检查手机号是否已注册
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		// Seconds since the epoch. The same value goes into both the timestamp parameter and the
		// signature input, so the two always agree.
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("mobileno", userModel.mobile);
		// Each sign entry is a parameter name followed by its value after the fixed clientandroid
		// entry; for example, a timestamp of 100 gives the entry timestamp100.
		params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timestamp, "mobileno" + userModel.mobile}));
		client.post(ApiConfig.apiUrl + "User/IsRegister", params, new RegisterResponseHandler(this));
	}

	/**
	 * The model travels as an intent extra, so UserModel must be Serializable or Parcelable. This
	 * screen is not closed when the next one opens.
	 */
	final void goToNextStep(UserModel model) {
		Intent intent = new Intent(this, RegisterNextActivity.class);
		intent.putExtra("UserModel", model);
		startActivity(intent);
	}
}
