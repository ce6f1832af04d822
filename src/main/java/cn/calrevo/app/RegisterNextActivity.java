/*
 * Second registration step. It takes the user model built on the first step and requests an SMS
 * verification code on arrival. It then submits that code, an optional invite code and the rest of
 * the model to the register API. A 60-second countdown keeps the resend button disabled between
 * sends. showMatchResult picks the next screen from matchState, which starts as "-1" and is not
 * changed within this class. An inner content observer can read the newest unread SMS from one
 * sender and fill in its six-digit code.
 */
package cn.calrevo.app;

import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevo.app.model.UserModel;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.EncryptUtil;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;

/**
 * 注册第二步：填写验证码和邀请码
 */

public class RegisterNextActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private TextView showCodeText;
    private EditText codeEdit;
    private EditText inviteEdit;
    private Button getCodeButton;

    /**
     * Counts code requests made on this screen, so the resend notice appears only from the second
     * send on.
     */
    private int sendCount = 0;
    /**
     * Only "3" and "2" get special handling in showMatchResult; "-1" and any other value lead to
     * the success screen.
     */
    String matchState = "-1";

    private SendCodeTimer codeTimer;

    private SmsObserver smsObserver;

    UserModel userModel;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_next);
        initBaseView();

        // Comes from the previous step's intent; when absent, sendSmsCode refuses to send and asks
        // for a phone number.
        userModel = (UserModel) getIntent().getSerializableExtra("UserModel");

        showCodeText = (TextView) findViewById(R.id.showYzmText);
        codeEdit = (EditText) findViewById(R.id.userYzm);
        inviteEdit = (EditText) findViewById(R.id.userYqm);
        getCodeButton = (Button) findViewById(R.id.getYZM);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.registerBut).setOnClickListener(this);

        // The first code is requested as soon as the screen opens, so the countdown starts
        // immediately.
        sendSmsCode();

        smsObserver = new SmsObserver(new Handler());

        //点击空白处收起键盘
        findViewById(R.id.layoutMain).setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.registerBut://完成注册
                submitRegister();
                break;
            case R.id.getYZM://重新发送短信
                sendSmsCode();
                break;
        }
    }

    private void submitRegister(){
        // The entered codes are written to the model before validation, so the model keeps them
        // even when a check fails.
        userModel.yzm = codeEdit.getText().toString();
        userModel.yqm = inviteEdit.getText().toString();

        //验证验证码
        if(StringUtil.isEmpty(userModel.yzm) || userModel.yzm.length() < 6){
            ToastUtils.showToast(this, "请填写正确的验证码");
            return;
        }
        //邀请码可以不填，填写时不少于6位
        if(!StringUtil.isEmpty(userModel.yqm) && userModel.yqm.length() < 6){
            ToastUtils.showToast(this, "请输入正确的邀请码");
            return;
        }

        showLoading(getResources().getString(R.string.request_data));

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60 * 1000);
        RequestParams params = ApiConfig.commonParams(this);
        params.put("timestamp", System.currentTimeMillis() / 1000);
        params.put("username", userModel.name);
        params.put("mobileno", userModel.mobile);
        // The password goes through EncryptUtil.encrypt twice, and only the second result is sent.
        params.put("password", EncryptUtil.encrypt(EncryptUtil.encrypt(userModel.password)));
        params.put("gender", userModel.sex);

        //头像可选
        try {
            // The head image is added only when set. If adding it throws FileNotFoundException, an
            // empty string is sent instead so registration still proceeds.
            if(userModel.headImg != null){
                params.put("headimg", userModel.headImg);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            params.put("headimg", "");
        }

        params.put("vcode", userModel.yzm);
        //邀请码，可为空
        params.put("icode", userModel.yqm);

        client.post(ApiConfig.apiUrl + "User/Register", params, new RegisterNextSuccessHandler(this));
    }

    private void sendSmsCode(){
        if (null == userModel || StringUtil.isEmpty(userModel.mobile)) {
            ToastUtils.showToast(this, "请填写您的手机号码");
            return;
        }

        // Stays unclickable until SendCodeTimer.onFinish re-enables it.
        getCodeButton.setClickable(false);
        // --发送验证信息
        sendCount++;
        if (sendCount > 1) {
            showCodeText.setText("验证码已重新发送至您的手机，如60秒内未收到验证码，可点击下方重新获取。");
        }
        // 60秒
        codeTimer = new SendCodeTimer(60000, 1000);
        codeTimer.start();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(this);
        long timestamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timestamp);
        params.put("mobileno", userModel.mobile);
        // Each signed value is prefixed with its parameter name. The same timestamp sent in the
        // request is signed, so the two agree.
        params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "mobileno" + userModel.mobile, "timestamp" + timestamp}));

        client.post(ApiConfig.apiUrl + "Sms/SendAuthCode", params, new RegisterNextCodeHandler(this));
    }

    public void showMatchResult(){
        /**关闭注册页面*/
        try {
            // Closes the first registration screen; any exception is only logged, so the match
            // result is still handled.
            AppManager.getInstance().finishActivity(RegisterActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For "3", the dialog names the partner as stored name plus mobile in parentheses, and
        // RegisterNextToCompleteTask runs 2500 ms later.
        if("3".equals(matchState)){
            showConfirmDialog(2, AppHelper.getParam("P_UserName", "") + "(" + AppHelper.getParam("P_MobileNo", "") + ")" + "已经与您匹配，开始聊天吧！", null, null);
            new Handler().postDelayed(new RegisterNextToCompleteTask(this), 2500);

        }else if("2".equals(matchState)){
            // For "2", the invite code has expired, and the dialog's button is handled by
            // RegisterNextClickListener.
            showConfirmDialog(1, "该邀请码已经失效，请发起新的匹配邀请吧！", null, new RegisterNextClickListener(this));
        }else{
            startActivity(new Intent(RegisterNextActivity.this, RegisterSuccessActivity.class));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from touching the views of a destroyed screen.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 触摸屏幕时，键盘收起功能
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Hides the keyboard for either field and returns true, consuming the touch on the blank
        // area.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(codeEdit.getWindowToken(), 0);
        inputMethodManager.hideSoftInputFromWindow(inviteEdit.getWindowToken(), 0);
        return true;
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
            showCodeText.setVisibility(View.VISIBLE);
            // Shows whole seconds left, e.g. 42000 ms gives "42″".
            getCodeButton.setText("获取验证码 " + millisUntilFinished / 1000 + "″");
        }
    }

    /**
     * 短信内容监听
     */
    class SmsObserver extends ContentObserver {

        private Cursor cursor = null;

        public SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Reads unread inbox messages from one fixed sender, newest first.
            cursor = managedQuery(Uri.parse("content://sms/inbox"),
                    new String[]{"_id", "address", "read", "body"},
                    " address=? and read=?",
                    new String[]{"1065811201", "0"},
                    "_id desc");//按id倒序
            if (null != cursor && cursor.getCount() > 0) {
                ContentValues values = new ContentValues();
                values.put("read", "1");
                // From the cursor's starting position, moveToNext lands on the first row, the
                // newest message.
                cursor.moveToNext();
                int index_Body = cursor.getColumnIndex("body"); // 获取短信中"body"栏index
                String smsBody = cursor.getString(index_Body);
                // Only the six-digit code pulled from the body goes into the field.
                codeEdit.setText(DeviceUtils.extractSixDigits(smsBody));
            }
            // 仅在Android 4.0以下主动关闭cursor
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                cursor.close();
            }
        }
    }
}
