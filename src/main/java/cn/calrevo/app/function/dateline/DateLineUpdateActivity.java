/*
 * Edits the current user's message on an existing timeline entry. The entry arrives as a
 * serialized DateLineModel in the DATELINE_MODEL extra, its photo and date are shown, and the text
 * field is prefilled from the message marked as the user's own. Saving posts the entry id and the
 * new text, signed, to Timeline/Update, and UpdateResponseHandler closes the screen on success.
 */
package cn.calrevo.app.function.dateline;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;
import cn.calrevo.app.parser.DateLineParser;
import cn.calrevo.app.util.ApiConfig;
import cn.calrevo.app.util.StringUtil;
import cn.calrevo.app.util.ToastUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 时光轴留言编辑
 */
public class DateLineUpdateActivity extends BaseActivity implements View.OnClickListener {
	private EditText contentText;
	private DateLineParser.DateLineModel model;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.date_line_update);
		initBaseView();
		// The extra must be present, because model is dereferenced right away.
		model = (DateLineParser.DateLineModel) getIntent().getSerializableExtra("DATELINE_MODEL");
		getImageLoader().displayImage(model.photoUrl, (ImageView) findViewById(R.id.pictureView), getImageOptions());
		((TextView) findViewById(R.id.dateText)).setText(model.createdPart(0, 10).replace("-", "."));
		contentText = (EditText) findViewById(R.id.contentText);
		// 自己的留言
		if (model.messageList != null) {
			for (int i = 0; i < model.messageList.size(); i++) {
				DateLineParser.DateLineModel.MessageObject message = (DateLineParser.DateLineModel.MessageObject) model.messageList.get(i);
				// If several messages are marked isSelf == 1, the last one wins, since each match
				// overwrites the text.
				if (message.isSelf == 1) {
					contentText.setText(message.message);
				}
			}
		}
		findViewById(R.id.saveBut).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.saveBut) {
			submit();
		}
	}

	private void submit() {
		String message = contentText.getText().toString();
		// Empty text is refused before any dialog or request is started.
		if (StringUtil.isEmpty(message)) {
			ToastUtils.showToast(this, "请添加内容");
			return;
		}
		showLoading(getResources().getString(R.string.request_data));
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = ApiConfig.commonParams(this);
		long timestamp = System.currentTimeMillis() / 1000;
		params.put("timestamp", timestamp);
		params.put("id", model.id);
		params.put("message", message);
		// The signed strings must match the posted fields: timestamp, id and message as
		// name-plus-value strings after "clientandroid".
		params.put("sign", ApiConfig.sign(new String[] { "clientandroid", "timestamp" + timestamp, "id" + model.id, "message" + message }));
		client.post(ApiConfig.apiUrl + "Timeline/Update", params, new UpdateResponseHandler(this));
	}
}
