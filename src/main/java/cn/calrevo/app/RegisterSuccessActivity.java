/*
 * Final registration screen, where the new user invites a partner or skips ahead. The invite
 * button validates the partner's number and posts it to the match API, with
 * RegisterSuccessResponseHandler taking the reply. The SMS and WeChat buttons fill their messages
 * from stored params. The skip button goes to the registration-complete screen. A handler and two
 * broadcast receivers are created with the activity, each holding a reference to it.
 */
package cn.calrevo.app;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

/**
 * 注册完成页面，选择邀请方式
 */

public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener{

    Button inviteButton;    //提交邀请按钮
    private EditText phoneEdit;  //TA的手机号
    Button smsInviteButton;   //短信推广按钮
    Button wechatInviteButton;  //微信推广按钮
    TextView tipText;

    /**
     * Set only in sendInvite, so it holds the last number entered there and is null until then.
     */
    private String targetPhone;//发送对象手机号
    String shareError;

    Handler shareHandler = new RegisterSuccessHandler(this);

    BroadcastReceiver inviteReceiver = new SendActionReceiver(this);
    BroadcastReceiver statusReceiver = new DeliveryActionReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_success);
        initBaseView();

        findViewById(R.id.justItBut).setOnClickListener(this);

        smsInviteButton = (Button) findViewById(R.id.shortmessageYq);
        smsInviteButton.setOnClickListener(this);
        wechatInviteButton = (Button) findViewById(R.id.wechatYq);
        wechatInviteButton.setOnClickListener(this);
        inviteButton = (Button) findViewById(R.id.InvitationBut);
        inviteButton.setOnClickListener(this);

        tipText = (TextView) findViewById(R.id.textView);
        phoneEdit = (EditText) findViewById(R.id.userPMobile);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shortmessageYq://短信推广
                startActivity(new Intent(RegisterSuccessActivity.this, RegisterCompleteActivity.class));
                // The SMS composer is addressed to targetPhone. Its body comes from the stored
                // "SMMessage" param, which defaults to an empty string.
                Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+targetPhone));
                intent.putExtra("sms_body", AppHelper.getParam("SMMessage", ""));
                startActivity(intent);
                break;
            case R.id.InvitationBut://提交邀请
                sendInvite(2);
                break;
            case R.id.wechatYq://微信推广
                // Title, description, image and link come from stored params, each defaulting to
                // an empty string.
                shareToWechat(
                        AppHelper.getParam("WXTitle", ""),
                        AppHelper.getParam("WXDesc", ""),
                        AppHelper.getParam("WXImgUrl", ""),
                        AppHelper.getParam("WXLink", "")
                );
                break;
            case R.id.justItBut://就这样吧
                goToComplete();
                break;
        }
    }

    /**
     * Finishing here means back from the complete screen does not return to this one.
     */
    public void goToComplete(){
        startActivity(new Intent(this, RegisterCompleteActivity.class));
        finish();
    }

    private void sendInvite(int requestCode)
    {
        // The checks run in order: not empty, not the user's own stored number, then valid mobile
        // format. The first failure shows a toast and stops.
        targetPhone = phoneEdit.getText().toString();
        //验证是否有对方手机
        if(StringUtil.isEmpty(targetPhone)){
            ToastUtils.showToast(this, "请填写TA的手机号码");
            return;
        }
        //验证是不是自己的手机号
        if(AppHelper.getParam("UserMobile", "").equals(targetPhone)){
            ToastUtils.showToast(this, "请填写TA的手机号码");
            return;
        }
        //验证是否手机号码格式
        if(!StringUtil.isMobileNo(targetPhone)){
            ToastUtils.showToast(this, "请填写正确的手机号码");
            return;
        }
        showLoading(getResources().getString(R.string.get_data));

        //查看是否可以匹配
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = ApiConfig.commonParams(this);
        long timestamp = System.currentTimeMillis() / 1000;
        params.put("timestamp", timestamp);
        params.put("mobileno", targetPhone);
        // The signature covers client, timestamp and number in this order, using the same
        // timestamp value that is sent.
        params.put("sign", ApiConfig.sign(new String[]{"clientandroid", "timestamp" + timestamp, "mobileno" + targetPhone}));

        client.post(ApiConfig.apiUrl + "Setting/MatchUser", params, new RegisterSuccessResponseHandler(this));
    }

    /**
     * 分享到微信
     */
    public void shareToWechat(String title, String content, String imgUrl, String wechatUrl){
        /**初始化ShareSDK*/
        ShareSDK.initSDK(this);
        // The SDK is initialised and the Wechat platform info is set on every share, before the
        // platform is fetched.
        HashMap<String,Object> hashMap = new HashMap<String,Object>();
        hashMap.put("BypassApproval", false);
        ShareSDK.setPlatformDevInfo("Wechat", hashMap);

        Platform wechat = ShareSDK.getPlatform("Wechat");
        // Share results are reported to ShareActionListener, which holds this activity.
        wechat.setPlatformActionListener(new ShareActionListener(this));
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(title);
        shareParams.setText(content);
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        shareParams.setImageUrl(imgUrl);
        shareParams.setUrl(wechatUrl);

        wechat.share(shareParams);
        // Runs as soon as share returns, not when the share result arrives.
        hideLoading();
    }
}
