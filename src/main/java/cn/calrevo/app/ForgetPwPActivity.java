/*
 * Asks for a mobile number and, once it has at least 11 characters, opens ForgetPwActivity with
 * the number as the "UserMobile" extra. The class is marked deprecated; LoginActivity opens
 * ForgetPwActivity directly.
 */
package cn.calrevo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

/**
 * 忘记密码初始
 * 
 * 
 */
@Deprecated
public class ForgetPwPActivity extends BaseActivity implements android.view.View.OnClickListener {

    private EditText mobileEdit ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_p_pw);
        initBaseView();
        mobileEdit = (EditText) findViewById(R.id.userMobile); 
        findViewById(R.id.confirmBut).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirmBut:
                String mobile = mobileEdit.getText().toString();
                // Only emptiness and a minimum length are checked. A 10-character entry is
                // rejected, while 11 or more characters of any kind pass. The screen stays open
                // after starting the next one.
                if (StringUtil.isEmpty(mobile) || mobile.length() < 11) {
                    ToastUtils.showToast(this, "手机号码为空或手机号码位数不够！");
                } else {
                    Intent searchIntent = new Intent(this, ForgetPwActivity.class);
                    searchIntent.putExtra("UserMobile", mobile);
                    startActivity(searchIntent);
                }
                break;
        }
    }

   
}
