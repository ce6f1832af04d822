/*
 * Links the user with a partner by phone number or removes that link. The HasWatch extra selects
 * the unlink panel, otherwise the invite panel is shown. matchUser checks the number and posts
 * Setting/MatchUser; the SMS and WeChat buttons send invitations; "sure" posts
 * Setting/DeleteMatch. An optional notice dialog appears when isDelectFriendNotice is set. Each
 * reply goes to a handler class built with this activity, and clearAllRecords sends a monitor
 * event and starts ClearRecordsThread.
 */
package cn.calrevo.app.function.personal;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.AppHelper;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class PersonalSettingInvitationActivity extends BaseActivity implements View.OnClickListener {

	LinearLayout noFriendLayout;
	RelativeLayout delectFriendLayout;
	RelativeLayout gifLayout;
	private EditText telephoneInput;
	/**
	 * Always assigned from getBooleanExtra in initViews, so it holds false when the extra is
	 * absent.
	 */
	private Boolean hasWatch;
	private String phoneNumber;
	private TextView delectFriendText;
	/**
	 * When true, the tip text is replaced with a "no recipient yet" prompt.
	 */
	private Boolean showNoFriend = false;// 无关联用户

	private Button invitationButton;
	private Button shortMessageButton;
	private Button wechatButton;
	private Button finishButton;
	private Button cancelButton;

	LinearLayout invitationOneLayout;
	LinearLayout invitationTwoLayout;
	TextView tipText;
	String extraText;

	private boolean isDelectFriendNotice = false;// 是否显示解除好友通知对方
	private String noticeMessage = "";

	Dialog processDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting_invitation_main);
		initViews();
	}

	/**
	 * Built during field initialisation, before onCreate, and bound to this activity.
	 */
	Handler handler = new InvitationHandler(this);

	private void initViews() {
		initBaseView();
		isDelectFriendNotice = getIntent().getBooleanExtra("isDelectFriendNotice", false);
		noticeMessage = getIntent().getStringExtra("noticeMessage");

		showNoFriend = getIntent().getBooleanExtra("showNoFriend", false);
		noFriendLayout = (LinearLayout) findViewById(R.id.no_friend);
		delectFriendLayout = (RelativeLayout) findViewById(R.id.delect_friend);
		gifLayout = (RelativeLayout) findViewById(R.id.gifLayout);
		telephoneInput = (EditText) findViewById(R.id.telephone);
		delectFriendText = (TextView) findViewById(R.id.tv_delect_friend);

		invitationButton = (Button) findViewById(R.id.InvitationBut);
		shortMessageButton = (Button) findViewById(R.id.shortmessageYq);
		wechatButton = (Button) findViewById(R.id.wechatYq);
		finishButton = (Button) findViewById(R.id.finishBtn);
		cancelButton = (Button) findViewById(R.id.cancelBtn);

		invitationOneLayout = (LinearLayout) findViewById(R.id.invitationOne);
		invitationTwoLayout = (LinearLayout) findViewById(R.id.invitationTwo);

		tipText = (TextView) findViewById(R.id.textView1);

		ShareSDK.initSDK(this);

		if (isDelectFriendNotice) {
			// Full-screen notice showing noticeMessage, closed through NoticeCloseClickListener;
			// touches outside the dialog do not dismiss it.
			processDialog = new Dialog(this, R.style.CustomFullscreenProgressDialog);
			processDialog.setContentView(R.layout.alartdialog_process_monitoring_2);
			ImageView closeBut = (ImageView) processDialog.findViewById(R.id.purple_close);
			// 取消按钮点击事件
			closeBut.setVisibility(View.VISIBLE);
			closeBut.setOnClickListener(new NoticeCloseClickListener(this));

			((TextView) processDialog.findViewById(R.id.message)).setText(noticeMessage);
			processDialog.setCanceledOnTouchOutside(false);
			processDialog.show();
		}
		hasWatch = getIntent().getBooleanExtra("HasWatch", false);

		if (hasWatch) {
			delectFriendLayout.setVisibility(View.VISIBLE);
			noFriendLayout.setVisibility(View.GONE);
			// Uses the stored P_UserName parameter, or "TA" when none is stored.
			delectFriendText.setText("解除关系后系统将清除您和" + AppHelper.getParam("P_UserName", "TA") + "之间的全部记录，\r\n恢复初始设置。");
		} else {
			delectFriendLayout.setVisibility(View.GONE);
			noFriendLayout.setVisibility(View.VISIBLE);

		}

		if (showNoFriend) {
			tipText.setText("暂无发送对象！\r\n马上邀请另一半加入吧！");
		}

		shortMessageButton.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
		finishButton.setOnClickListener(this);
		invitationButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// "sure" and "cancel" belong to the unlink panel, the other buttons to the invite panel.
		findViewById(R.id.sure).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.sure:
			requestDeleteMatch();
			break;
		case R.id.cancel:
			// Result code 100 is returned by both cancel buttons, while finishBtn closes without
			// setting a result.
			setResult(100);
			finish();
			break;
		case R.id.InvitationBut:
			matchUser();
			break;
		case R.id.finishBtn:
			finish();
			break;
		case R.id.shortmessageYq:
			tipText.setText("您还可通过以下方式邀请：");
			// Uses phoneNumber as last read by matchUser; the message body comes from the
			// SMMessage parameter.
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
			smsIntent.putExtra("sms_body", AppHelper.getParam("SMMessage", ""));
			startActivity(smsIntent);
			break;
		case R.id.wechatYq:
			shareToWechat(AppHelper.getParam("WXTitle", ""), AppHelper.getParam("WXDesc", ""),
					AppHelper.getParam("WXImgUrl", ""), AppHelper.getParam("WXLink", ""));

			break;
		case R.id.cancelBtn:
			setResult(100);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 分享到微信
	 */
	public void shareToWechat(String title, String desc, String imageUrl, String webUrl) {

		ShareSDK.initSDK(this);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		// BypassApproval is set to false on the Wechat platform info before the platform is
		// fetched.
		hashMap.put("BypassApproval", false);
		ShareSDK.setPlatformDevInfo("Wechat", hashMap);

		Platform wechat = ShareSDK.getPlatform("Wechat");
		wechat.setPlatformActionListener(new WechatShareListener(this));

		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(desc);
		// Shared as a web page: title, description, image URL and link all come from stored WX*
		// parameters.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setImageUrl(imageUrl);// 网络图片url
		sp.setUrl(webUrl);
		wechat.share(sp);
		// Called right after share() returns, not from the share listener.
		hideLoading();

	}

	/**
	 * Notify server request delect friend
	 */
	private void requestDeleteMatch() {

		// 显示加载提示
		showLoading(getResources().getString(R.string.get_data));

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);

		// Seconds since the epoch. The sign covers only the client tag and the timestamp, because
		// no other fields are sent.
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);

		String sign = ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timestamp });
		params.put("sign", sign);

		client.post(ApiConfig.apiUrl + "Setting/DeleteMatch", params, new DeleteMatchResponseHandler(this));
	}

	/**
	 * Package-private so other classes can call it. It sends monitor event 9 with an empty
	 * payload, then runs the clearing on a separate thread.
	 */
	final void clearAllRecords() {

		AppHelper.sendMonitorEvent(9, "");
		new ClearRecordsThread(this).start();

	}

	/**
	 * 通过手机号关联用户
	 */
	private void matchUser() {

		// 检查手机号
		phoneNumber = telephoneInput.getText().toString();

		// Checks run in order: empty, bad format, then equal to the user's own UserMobile. For
		// example, entering one's own number shows "请填写TA的手机号码" and sends nothing.
		if (StringUtil.isEmpty(phoneNumber)) {
			ToastUtils.showToast(this, "请输入对方手机号");
		} else if (!StringUtil.isMobileNo(phoneNumber)) {
			ToastUtils.showToast(this, "请填写正确的手机号码");
		} else if (AppHelper.getParam("UserMobile", "").equals(phoneNumber)) {
			ToastUtils.showToast(this, "请填写TA的手机号码");
		} else {

			// 显示加载提示
			showLoading(getResources().getString(R.string.get_data));

			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = ApiConfig.commonParams(this);

			long timestamp = System.currentTimeMillis() / 1000;
			params.put("timestamp", timestamp);
			// 根据手机号
			params.put("mobileno", phoneNumber);

			// The sign includes mobileno with the same value as the request param.
			String sign = ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timestamp,
					"mobileno" + phoneNumber });
			params.put("sign", sign);

			client.post(ApiConfig.apiUrl + "Setting/MatchUser", params, new MatchUserResponseHandler(this));
		}
	}
}
