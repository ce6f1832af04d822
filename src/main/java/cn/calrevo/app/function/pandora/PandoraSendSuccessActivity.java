/*
 * Shows the send-success screen and closes it when the OK button is pressed.
 */
package cn.calrevo.app.function.pandora;

import android.os.Bundle;
import android.view.View;

import cn.calrevo.app.BaseActivity;
import cn.calrevo.app.R;

/**
 * 潘多拉盒送出成功
 */
public class PandoraSendSuccessActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pandora_send_success);
		initBaseView();
		findViewById(R.id.okBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only okBtn has this listener, so any click here ends the screen.
		finish();
	}
}
