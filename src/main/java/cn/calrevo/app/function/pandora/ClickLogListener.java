/*
 * Logs "click" under the "log" tag each time the attached view is clicked; the held TestActivity
 * is only stored.
 */
package cn.calrevo.app.function.pandora;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

class ClickLogListener implements OnClickListener {

	final TestActivity activity;

	ClickLogListener(TestActivity activity)
	{
		this.activity = activity;

	}
	@Override
	public void onClick(View arg0)
	{
		Log.i("log", "click");
	}

}
