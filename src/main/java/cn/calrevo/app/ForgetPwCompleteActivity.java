/*
 * Runs the last step of password recovery: it takes the verification code and mobile number passed
 * in by the previous screen, checks the two password fields, and posts the reset to the server.
 * The server reply goes to ForgetPwCompleteHandler, and goToLogin is the exit path after a reset.
 * It opens the login screen with the number prefilled and closes both recovery screens.
 */
package cn.calrevo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.EncryptUtil;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 忘记密码设置
 * 
 * 
 */
public class ForgetPwCompleteActivity extends BaseActivity implements android.view.View.OnClickListener {

    /**
     * Code and number arrive as intent extras in onCreate and are sent unchanged as "code" and
     * "mobileno". Either one is null if the caller left out its extra.
     */
    private String newCode;

    private String newMobileNo;

    private EditText newPasswordEdit;

    private EditText confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.forget_pw_complete);
        initBaseView();
        newCode = getIntent().getStringExtra("UserNewCode");
        newMobileNo = getIntent().getStringExtra("UserNewMobileno");
        newPasswordEdit = (EditText) findViewById(R.id.userNewPassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.userConfirmPassword);

        findViewById(R.id.confirmBut).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBut:
                submit();
                break;
        }
    }

    private void submit() {
        String newPassword = newPasswordEdit.getText().toString();
        String confirmPassword = confirmPasswordEdit.getText().toString();
        if (StringUtil.isEmpty(newPassword)) {
        	ToastUtils.showToast(this, "请输入新密码");
            return;
        }
        
        if (StringUtil.isEmpty(confirmPassword)) {
        	ToastUtils.showToast(this, "请输入确认密码");
            return;
        }
        
        // Both entries must be exactly 6 characters long, and only the length is compared here.
        // This check runs before the equality check, so "12345" and "123456" get the length
        // message rather than the mismatch message.
        if (confirmPassword.length() != 6 || newPassword.length() != 6) {
        	ToastUtils.showToast(this, "请填写正确的6位数字密码");
            return;
        }

        if (!newPassword.equals(confirmPassword)) {
        	ToastUtils.showToast(this, "两次密码输入不一致，请重新输入");
            return;
        }

        showLoading(getResources().getString(R.string.request_data));

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(ForgetPwCompleteActivity.this);
        // Seconds since the epoch, not milliseconds, are sent as the request timestamp.
        long timestamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timestamp);
        params.put("mobileno", newMobileNo);
        params.put("code", newCode);
        // The password is passed through EncryptUtil.encrypt twice, nested. LoginActivity uses the
        // same double call, so the value stored by the reset has the same form as the value sent
        // at login.
        params.put("password", EncryptUtil.encrypt(EncryptUtil.encrypt(newPassword)));
        client.post(ApiConfig.apiUrl + "User/Forget", params, new ForgetPwCompleteHandler(ForgetPwCompleteActivity.this));
    }

    final void goToLogin() {
        Intent loginIntent = new Intent(ForgetPwCompleteActivity.this, LoginActivity.class);
        loginIntent.putExtra("LoginMobileNo", newMobileNo);
        startActivity(loginIntent);
        // If ForgetPwActivity cannot be finished, the exception is only printed. Navigation to
        // login and finishing this screen still go ahead.
        try {
			AppManager.getInstance().finishActivity(ForgetPwActivity.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
        finish();
    }
}
