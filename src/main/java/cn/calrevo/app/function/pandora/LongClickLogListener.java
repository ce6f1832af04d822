/*
 * Logs "long click" under the "log" tag on each long press and returns false, so the long click is
 * reported as not consumed.
 */
package cn.calrevo.app.function.pandora;

import android.util.Log;
import android.view.View;
import android.view.View.OnLongClickListener;

class LongClickLogListener implements OnLongClickListener {
	final TestActivity activity;

	LongClickLogListener(TestActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onLongClick(View arg0)
	{
		Log.i("log", "long click");
		return false;
	}

}
