/*
 * Feedback form: the send button goes to PersonalSettingContactSaveListener, validateInput checks
 * the email and message fields, and submitContact posts a signed request whose reply goes to
 * ContactResponseHandler. Touching the root layout hides the keyboard.
 */
package cn.calrevo.app.function.personal;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.regex.Pattern;

public class PersonalSettingContactActivity extends BaseActivity implements View.OnTouchListener {

	EditText emailInput, titleInput, messageInput;
	/**
	 * These must be set before validateInput runs, since it calls isEmpty on email and message.
	 */
	String email, title, message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_setting_contact);

		initViews();
	}

	private void initViews() {
		initBaseView();

		emailInput = (EditText) findViewById(R.id.email);
		titleInput = (EditText) findViewById(R.id.title);
		messageInput = (EditText) findViewById(R.id.message);

		findViewById(R.id.layout).setOnTouchListener(this);
		findViewById(R.id.send).setOnClickListener(new PersonalSettingContactSaveListener(this));
	}

	/**
	 * Email is optional, and only a non-empty one is checked against the pattern. Message is
	 * required, and title is never checked.
	 */
	final void validateInput() {
		Pattern regex = Pattern
				.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

		if (!email.isEmpty() && !regex.matcher(email).matches()) {
			ToastUtils.showToast(this, "请填写正确的邮件地址");
		} else if (message.isEmpty()) {
			ToastUtils.showToast(this, "请填写内容");
		} else {
			submitContact();
		}
	}

	private void submitContact() {

		// 显示加载提示
		showLoading(getResources().getString(R.string.get_data));

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);

		// Seconds since the epoch. The same values go into both params and the sign array, so
		// adding or changing a param means updating both.
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);

		params.put("email", email);
		params.put("title", title);
		params.put("message", message);

		String sign = ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timestamp, "email" + email,
				"title" + title, "message" + message });
		params.put("sign", sign);

		client.post(ApiConfig.apiUrl + "Setting/ContactWiyoo", params, new ContactResponseHandler(this));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(emailInput.getWindowToken(), 0);

		// Returning true consumes the touch after the keyboard is hidden for all three inputs.
		return true;
	}
}
