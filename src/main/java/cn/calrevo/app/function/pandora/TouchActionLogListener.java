/*
 * Logs down, up and move touches under the "log" tag and consumes exactly those three by returning
 * true. Any other action, such as cancel, returns false and is left unconsumed.
 */
package cn.calrevo.app.function.pandora;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class TouchActionLogListener implements OnTouchListener {
	final TestActivity activity;

	TouchActionLogListener(TestActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1)
	{
		boolean res = false;
		if (arg1.getAction() == MotionEvent.ACTION_DOWN)
		{
			res = true;
			Log.i("log", "action_down");
		} else if (arg1.getAction() == MotionEvent.ACTION_UP)
		{
			res = true;
			Log.i("log", "action_up");
		} else if (arg1.getAction() == MotionEvent.ACTION_MOVE)
		{
			res = true;
			Log.i("log", "action_move");
		}
		return res;
	}

}
