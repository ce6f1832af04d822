/*
 * Turns touches on the tools view into vertical swipes, taps and long presses. ACTION_DOWN stores
 * startY and schedules toolsLongPressTask. ACTION_UP cancels that task, then either steps
 * toolsIndex with wrap-around or forwards a tap to toolsCacheImageView. startY, longPressed and
 * mainHandler are activity fields shared with the underwear listener and the long-press tasks.
 */
package cn.calrevo.app.function.pandora;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PandoraToolsSwipeListener implements OnTouchListener {
	final PandoraSelActivity activity;

	PandoraToolsSwipeListener(PandoraSelActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1)
	{
		switch(arg1.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				this.activity.longPressed = false;
				this.activity.mainHandler.postDelayed(this.activity.toolsLongPressTask, PandoraSelActivity.longPressDelayMs);
				this.activity.startY = arg1.getY();
				break;
			case MotionEvent.ACTION_UP:
				this.activity.mainHandler.removeCallbacks(this.activity.toolsLongPressTask);
				// Dragging down more than 100 px moves forward and calls showTools(2); dragging up
				// more than 100 px moves back and calls showTools(1). Example: index 3 of 4
				// dragged down wraps to 0.
				if (arg1.getY() - this.activity.startY > 100.0F)
				{
					if (this.activity.pandoraData.toolsList != null && this.activity.pandoraData.toolsList.size() > 0)
					{
						if (this.activity.toolsIndex >= this.activity.pandoraData.toolsList.size() - 1)
							this.activity.toolsIndex = 0;
						else
							this.activity.toolsIndex++;
						this.activity.showTools(2);
					}
				} else if (this.activity.startY - arg1.getY() > 100.0F)
				{
					if (this.activity.pandoraData.toolsList != null && this.activity.pandoraData.toolsList.size() > 0)
					{
						if (this.activity.toolsIndex <= 0)
							this.activity.toolsIndex = this.activity.pandoraData.toolsList.size() - 1;
						else
							this.activity.toolsIndex--;
						this.activity.showTools(1);
					}
				} else if (Math.abs(this.activity.startY - arg1.getY()) <= 10.0F && !this.activity.longPressed)
					this.activity.toolsCacheImageView.performClick();
				break;
			case MotionEvent.ACTION_MOVE:
				// Movement beyond 10 px cancels the pending long press, the same threshold
				// ACTION_UP uses for a tap.
				if (Math.abs(this.activity.startY - arg1.getY()) > 10.0F)
					this.activity.mainHandler.removeCallbacks(this.activity.toolsLongPressTask);
				break;
			case MotionEvent.ACTION_CANCEL:
				this.activity.mainHandler.removeCallbacks(this.activity.toolsLongPressTask);
				break;
		}
		return true;
	}

}
