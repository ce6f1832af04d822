/*
 * On click, sets result code 100 on the activity and dismisses its dialog, so a caller that
 * started the activity for a result gets 100.
 */
package cn.calrevo.app;

import android.view.View;

class DialogCloseListener implements View.OnClickListener {
	final BaseActivity activity;
	
	DialogCloseListener(BaseActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.setResult(100);
		activity.dialog.dismiss();
	}
}
