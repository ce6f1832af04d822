/*
 * Builds the more-settings screen. It wires each row to onClick, reads saved preferences through
 * AppHelper to set the message and protect-password toggles, and on every load fires two signed
 * background posts, one for friend-match state and one for the new-version badge. The response
 * handlers write their results back into the package-visible fields friendMatchText, hasMatch,
 * matchUserName, messageSetting and newBadge. Protect-password changes run in
 * PersonalSettingProtectPasswordActivity, whose finish returns result code 100. onActivityResult
 * uses that code to either apply a close result or reload all settings.
 */
package cn.calrevo.app.function.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.update.UpdateChecker;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.DeviceUtils;
import cn.calrevo.app.util.ToastUtils;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 更多设置页面
 */
public class PersonalSettingMainActivity extends BaseActivity implements View.OnClickListener, UpdateChecker.UpdateListener {

    private String userName = "";

    private ToggleButton protectPasswordToggle;

    private ToggleButton messageToggle;

    /**
     * Message push flag kept as a string, "1" for on and "0" for off; it defaults to "1" when
     * nothing is saved.
     */
    String messageSetting;

    /**
     * Protect password saved under a key equal to the current user name; an empty string means
     * protection is off.
     */
    private String protectPassword;

    TextView friendMatchText;

    /**
     * Set by HasMatchResponseHandler, and passed to the invitation screen as the HasWatch extra.
     */
    boolean hasMatch;

    String matchUserName = "";

    private ProgressBar updateProgressBar;

    private TextView updateText;

    TextView newBadge;

    /**
     * Last download URL reported by onUpdateChecked; the download itself uses the copy handed to
     * StartDownloadListener.
     */
    private String downloadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_setting_main);
        initViews();
    }

    private void initViews() {
        initBaseView();
        findViewById(R.id.my_friends).setOnClickListener(this);
        findViewById(R.id.updateLayout).setOnClickListener(this);
        findViewById(R.id.change_color_one).setOnClickListener(this);
        findViewById(R.id.change_color_two).setOnClickListener(this);
        findViewById(R.id.change_color_three).setOnClickListener(this);

        updateProgressBar = (ProgressBar) findViewById(R.id.updateProgressBar);

        protectPasswordToggle = (ToggleButton) findViewById(R.id.protect_password);
        protectPasswordToggle.setOnClickListener(this);

        messageToggle = (ToggleButton) findViewById(R.id.message);
        messageToggle.setOnClickListener(this);
        findViewById(R.id.about_wiyoo).setOnClickListener(this);
        findViewById(R.id.context_wiyoo).setOnClickListener(this);
        findViewById(R.id.share_wiyoo).setOnClickListener(this);
        findViewById(R.id.protect_myself).setOnClickListener(this);
        findViewById(R.id.want_him_her).setOnClickListener(this);

        updateText = (TextView) findViewById(R.id.update);
        newBadge = (TextView) findViewById(R.id.personalNew);
        updateText.setText("V"+DeviceUtils.getAppVersion(this, 2));

        findViewById(R.id.exit).setOnClickListener(this);
        loadSettings();
    }

    /**
     * 载入设置
     */
    private void loadSettings() {
        // The user name must be read first, because the protect password is looked up with it as
        // the key.
        userName = AppHelper.getParam("UserName", "");
        messageSetting = AppHelper.getParam("isOpenMessage", "1");
        protectPassword = AppHelper.getParam(userName, "");

        if (messageSetting.equals("1")) {
            messageToggle.setChecked(true);
        } else {
            messageToggle.setChecked(false);
        }

        if (!protectPassword.equals("")) {
            protectPasswordToggle.setChecked(true);
        } else {
            protectPasswordToggle.setChecked(false);
        }

        friendMatchText = (TextView) findViewById(R.id.friend_match);
        // Both network checks rerun on every call, so each reload from onActivityResult queries
        // the server again.
        checkFriendMatch(this);
        checkVersion();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                submitMessageSetting();
                break;
            case R.id.protect_password:
                // The click has already flipped the toggle. Checked means protection is being
                // turned on, so the password screen opens in setup mode with the forget link
                // hidden. Unchecked means it is being turned off, so the saved password is passed
                // in for verification under request code 21.
                if (protectPasswordToggle.isChecked()) {
                    Intent intent = new Intent();
                    intent.putExtra("ForgetPass", true);
                    intent.setClass(PersonalSettingMainActivity.this, PersonalSettingProtectPasswordActivity.class);
                    startActivityForResult(intent, 17);
                } else {
                    Intent i = new Intent();
                    i.setClass(PersonalSettingMainActivity.this, PersonalSettingProtectPasswordActivity.class);
                    i.putExtra("isCloseProtect", true);
                    i.putExtra("protectPassword", AppHelper.getParam(userName, ""));
                    startActivityForResult(i, 21);
                }
                break;
            case R.id.about_wiyoo:
                openActivity(PersonalSettingAboutWiyooActivity.class);
                break;
            case R.id.context_wiyoo:
                openActivity(PersonalSettingContactActivity.class);
                break;
            case R.id.share_wiyoo:
                AppHelper.sendMonitorEvent(200, "");
                ShareUtil.getInstance().showShare(this);
                break;
            case R.id.protect_myself:
                openActivity(PersonalSettingProtectPasswordActivity.class);
                break;
            case R.id.want_him_her:
                Intent intent = new Intent();
                intent.putExtra("HasWatch", hasMatch);
                intent.setClass(PersonalSettingMainActivity.this, PersonalSettingInvitationActivity.class);
                startActivityForResult(intent, 22);
                break;
            case R.id.updateLayout:
                // The badge is hidden as soon as the user asks, before any result arrives.
                newBadge.setVisibility(View.INVISIBLE);
                showLoading(getResources().getString(R.string.get_data));
                UpdateChecker.checkForUpdate(this, this);
                break;
            case R.id.exit:
                confirmLogout();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the toggle to the opposite of messageSetting. Because submitMessageSetting stores the
     * new state before posting, this puts the toggle back where it was before the click. For
     * example, after switching messages off, messageSetting is "0" and the toggle is checked
     * again.
     */
    final void refreshMessageToggle() {
        if (messageSetting.equals("1"))
            messageToggle.setChecked(false);
        else
            messageToggle.setChecked(true);
    }
    /**
     * 消息推送设置提交
     */
    private void submitMessageSetting() {
        showLoading("操作提交中");
        // The toggle has already changed when this runs, so its checked state is the value to
        // send.
        messageSetting = messageToggle.isChecked() ? "1" : "0";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(this);
        // Timestamp in whole seconds, e.g. 12345678 ms becomes 12345; the same value is sent as a
        // param and folded into the sign input.
        long timeStamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timeStamp);
        params.put("IsReceptMessage", messageSetting);
        // The sign input is a fixed client string plus each sent name joined to its value, e.g.
        // timestamp12345 and IsReceptMessage1 for on.
        params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timeStamp,
                "IsReceptMessage" + messageSetting }));
        client.post(ApiConfig.apiUrl + "Setting/SetMessageOnOff", params, new MessageSettingResponseHandler(this));
    }

    /**
     * 退出登录确认
     */
    private void confirmLogout() {
        showConfirmDialog(7, "是否确定退出登录？", new ConfirmLogoutListener(this), null);
    }

    /**
     * 检查是否有好友匹配
     */
    private void checkFriendMatch(Activity hostActivity) {
        showLoading(getResources().getString(R.string.get_data));
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(this);
        long timeStamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timeStamp);
        params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timeStamp }));
        client.post(ApiConfig.apiUrl + "User/HasMatch", params, new HasMatchResponseHandler(this, hostActivity));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The close flow (request 21) reads the closeSuccess extra and either unchecks the toggle
        // and clears the stored password, or rechecks the toggle. Any other request that returns
        // 100, such as enabling protection, reloads everything so the toggle shows whether a
        // password was saved.
        if (resultCode == 100 && requestCode == 21) {
            if (data.getBooleanExtra("closeSuccess", false)) {
                protectPasswordToggle.setChecked(false);
                AppHelper.saveParam(userName, "");
            } else
                protectPasswordToggle.setChecked(true);
        } else if (resultCode == 100)
            loadSettings();
    }

    @Override
    public void onUpdateChecked(boolean hasUpdate, String downloadUrl, String message) {
        hideLoading();

        this.downloadUrl = downloadUrl;

        if (hasUpdate) {
            // The download listener gets this callback's URL as its own copy.
            showConfirmDialog(8, message, new StartDownloadListener(this, downloadUrl), new DismissDialogListener(this));
        } else {
            ToastUtils.showToast(this, "当前已是最新版本");
        }
    }

    /**
     * 检查新版本
     */
    private void checkVersion() {
        // Runs silently with no loading indicator; its handler only toggles the new-version badge.
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(this);
        long timeStamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timeStamp);
        params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timeStamp }));
        client.post(ApiConfig.apiUrl + "Version/Detech", params, new VersionCheckResponseHandler(this));
    }


}
