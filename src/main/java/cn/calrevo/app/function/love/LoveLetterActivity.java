/*
 * Lets the user write a letter on a chosen envelope and send it, paying first when the letter is
 * charged. The model comes from a serialized intent extra. Its id picks the envelope image, and
 * its charge fields decide in onClick between loadTradeNo and sendLetter. After payment, the
 * result comes back in onActivityResult, which marks the model bought and sends the letter, or
 * else shows a dialog.
 */
package cn.calrevo.app.function.love;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.parser.LoveLetterParser;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

/**
 * 写情书
 */
public class LoveLetterActivity extends BaseActivity implements View.OnClickListener {
	EditText contentEditText;
	Button sendButton;
	private LoveLetterParser.LoveLetterModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.love_letter);
		initBaseView();
		// The model must be in the intent, because its id is read straight away and onClick reads
		// its isCharge and isBuy fields.
		model = (LoveLetterParser.LoveLetterModel) getIntent().getSerializableExtra("LOVE_LETTER_MODEL");
		((ImageView) findViewById(R.id.letterImage)).setImageResource(LoveLetterResources.getEnvelopeResource(model.id));
		contentEditText = (EditText) findViewById(R.id.contentEdit);
		contentEditText.addTextChangedListener(new LoveLetterTextWatcher(this));
		sendButton = (Button) findViewById(R.id.sendBtn);
		sendButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.sendBtn) {
			if (StringUtil.isEmpty(contentEditText.getText().toString())) {
				ToastUtils.showToast(this, "请填写情书内容");
			} else if (model.isCharge == 1 && !model.isBuy) {
				// Reached only when isCharge is exactly 1 and isBuy is false, so once
				// onActivityResult sets isBuy, later clicks skip the payment step.
				loadTradeNo();
			} else {
				sendLetter();
			}
		}
	}

	// 收费情书先取银联交易流水号
	private void loadTradeNo() {
		showLoading(getResources().getString(R.string.request_data));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		// The timestamp is in seconds, not milliseconds: 1400000000123 ms becomes 1400000000,
		// which is posted and also signed as "timestamp1400000000".
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("LetterId", model.id);
		// The sign array repeats the posted values as key followed by value, so LetterId 5 appears
		// as "LetterId5". Adding or renaming a param means changing this array as well.
		params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timestamp, "LetterId" + model.id }));
		client.post(ApiConfig.apiUrl + "Letter/GetTn", params, new TradeNoResponseHandler(this));
	}

	final void startPay(String tn) {
		UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, tn, "00");
	}

	private void sendLetter() {
		showLoading(getResources().getString(R.string.send_data));
		String content = contentEditText.getText().toString();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("LetterId", model.id);
		params.put("Content", content);
		params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timestamp, "LetterId" + model.id, "Content" + content }));
		client.post(ApiConfig.apiUrl + "Letter/Send", params, new SendLetterResponseHandler(this));
	}

	// 银联支付结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		String result = data.getExtras().getString("pay_result");
		if ("success".equalsIgnoreCase(result)) {
			// The purchase is recorded before sending, so a retry after a failed send goes
			// straight to sendLetter instead of paying again.
			model.isBuy = true;
			sendLetter();
			return;
		}
		// Only "fail", in any letter case, counts as a failed payment. Every other value,
		// including a missing pay_result, is reported as a cancel.
		String msg = "fail".equalsIgnoreCase(result) ? "支付失败！" : "用户取消了支付";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setNegativeButton("确定", new DismissDialogListener(this));
		builder.create().show();
	}
}
