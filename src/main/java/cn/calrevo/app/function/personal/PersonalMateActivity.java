/*
 * Shows a match invitation or notice that arrived as JSON in the intent, and sends the user's
 * reply. onCreate reads "MateObjStr". Type 5 shows the alert with confirm and cancel buttons. Type
 * 6 hides the buttons, shows the alert in the second text view and immediately calls
 * requestMateInfo. When that extra is blank it reads "MateObjStrFromMainActivity" and uses its
 * tips and UserId with an empty mateId. Confirm, cancel and the back key call respondInvite with
 * status 1 or 0. pid and mateId are set once in onCreate and read by both signed requests. This
 * class extends Activity directly, so it creates and dismisses its own progress dialog.
 */
package cn.calrevo.app.function.personal;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.calrevo.app.AppManager;
import cn.calrevo.app.R;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.calrevo.app.view.MyProgressDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalMateActivity extends Activity implements View.OnClickListener {

    /**
     * Replaced on each showLoading call, so hideLoading dismisses only the most recent dialog.
     */
    MyProgressDialog progressDialog;

    private TextView tipText;
    TextView tipTextSecond;
    /**
     * Taken from ExtraId in a push, or from UserId in the fallback JSON, and sent as "pid".
     */
    private String pid;
    /**
     * The push's Id, or an empty string in the fallback, so "id" and its signature entry then
     * carry an empty value.
     */
    private String mateId;
    private Button confirmBtn;
    private Button cancelBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_mate);
        AppManager.getInstance().addActivity(this);
        AppHelper.init(this);

        tipText = (TextView) findViewById(R.id.tipTextView);
        tipTextSecond = (TextView) findViewById(R.id.tipTextView1);
        confirmBtn = (Button) findViewById(R.id.confirmBtn);
        cancelBtn = (Button) findViewById(R.id.cancelBtn);

        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        DeviceUtils.cancelAllNotifications(this);

        String pustStr = getIntent().getStringExtra("MateObjStr");
        // A blank push string means the screen was opened with the fallback extra.
        if (!StringUtil.isBlank(pustStr)) {
            try {
                JSONObject mateObj = new JSONObject(pustStr);
                // A Type other than 5 or 6 sets nothing, leaving pid and mateId null.
                if (mateObj.getInt("Type") == 5) {
                    tipTextSecond.setVisibility(View.GONE);
                    tipText.setText(mateObj.getString("Alert"));
                    pid = mateObj.getString("ExtraId");
                    mateId = mateObj.getString("Id");
                } else if (mateObj.getInt("Type") == 6) {
                    tipText.setVisibility(View.GONE);
                    confirmBtn.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.GONE);
                    tipTextSecond.setText(mateObj.getString("Alert"));

                    pid = mateObj.getString("ExtraId");
                    mateId = mateObj.getString("Id");
                    requestMateInfo();
                }
            } catch (JSONException e) {
                ToastUtils.showToast(PersonalMateActivity.this,
                        getResources().getString(R.string.error_try_catch));
                e.printStackTrace();
            }
        } else {
            String mainPushStr = getIntent().getStringExtra("MateObjStrFromMainActivity");
            try {
                JSONObject pushObj = new JSONObject(mainPushStr);
                tipTextSecond.setVisibility(View.GONE);
                tipText.setText(pushObj.getString("tips"));
                pid = pushObj.getString("UserId");
                mateId = "";
            } catch (JSONException e) {
                ToastUtils.showToast(PersonalMateActivity.this,
                        getResources().getString(R.string.error_try_catch));
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirmBtn:
                respondInvite(1);
                break;

            case R.id.cancelBtn:
                respondInvite(0);
                break;

            default:
                break;
        }
    }

    /**
     * Touching outside does not close the dialog; it closes only through hideLoading.
     */
    public void showLoading(String message) {

        progressDialog = new MyProgressDialog(PersonalMateActivity.this,
                R.style.CustomFullscreenProgressDialog,
                message);
        progressDialog
                .setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public void hideLoading() {
        // Checks for null so it can be called before any showLoading.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    // 快速匹配信息申请
    private void requestMateInfo() {
        //显示设对话框
        showLoading(getResources().getString(R.string.request_data));
        // Posts pid to User/GetInfo. The signature covers the client, timestamp and pid strings in
        // the same order as the params, and the reply goes to PersonalMateMatchHandler.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(PersonalMateActivity.this);
        long timeStamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timeStamp);
        params.put("pid", pid);

        String sign;
        sign = ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timeStamp,
                "pid" + pid
        });
        params.put("sign", sign);

        client.post(ApiConfig.apiUrl + "User/GetInfo", params, new PersonalMateMatchHandler(PersonalMateActivity.this));
    }

    /**
     * status is 1 to accept and 0 to decline. The handler also receives status so it can react to
     * which reply was sent. The signature order mirrors the params: client, timestamp, pid,
     * status, id.
     */
    private void respondInvite(int status) {
        //显示设对话框
        showLoading(getResources().getString(R.string.request_data));
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(PersonalMateActivity.this);
        long timeStamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timeStamp);
        params.put("pid", pid);
        params.put("status", status);
        params.put("id", mateId);

        String sign;
        sign = ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timeStamp,
                "pid" + pid,
                "status" + status,
                "id" + mateId
        });
        params.put("sign", sign);
        client.post(ApiConfig.apiUrl + "User/RespondMatchInvite", params, new PersonalMateInfoHandler(PersonalMateActivity.this, status));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back sends a decline instead of closing. Returning true stops the default back handling,
        // so the screen does not finish here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            respondInvite(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
