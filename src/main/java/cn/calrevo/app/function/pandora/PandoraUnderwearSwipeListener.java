/*
 * Turns touches on the underwear view into vertical swipes, taps and long presses. It mirrors the
 * tools listener but steps undiesIndex and schedules the activity's longPressTask. ACTION_DOWN
 * stores startY and posts the task after longPressDelayMs; ACTION_UP cancels it, then handles a
 * swipe or a tap. Every event returns true, so the view's own click handling never runs and taps
 * are forwarded with performClick().
 */
package cn.calrevo.app.function.pandora;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PandoraUnderwearSwipeListener implements OnTouchListener {
	final PandoraSelActivity activity;

	PandoraUnderwearSwipeListener(PandoraSelActivity activity)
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
				this.activity.mainHandler.postDelayed(this.activity.longPressTask, PandoraSelActivity.longPressDelayMs);
				this.activity.startY = arg1.getY();
				break;
			case MotionEvent.ACTION_UP:
				this.activity.mainHandler.removeCallbacks(this.activity.longPressTask);
				// Dragging down more than 100 px shows the next item with showUndies(2); dragging
				// up more than 100 px shows the previous one with showUndies(1). With undiesIndex
				// 0 of 3, an upward swipe wraps to 2, and drags of 10 to 100 px change nothing.
				if (arg1.getY() - this.activity.startY > 100.0F)
				{
					if (this.activity.pandoraData.undiesList != null && this.activity.pandoraData.undiesList.size() > 0)
					{
						if (this.activity.undiesIndex >= this.activity.pandoraData.undiesList.size() - 1)
							this.activity.undiesIndex = 0;
						else
							this.activity.undiesIndex++;
						this.activity.showUndies(2);
					}
				} else if (this.activity.startY - arg1.getY() > 100.0F)
				{
					if (this.activity.pandoraData.undiesList != null && this.activity.pandoraData.undiesList.size() > 0)
					{
						if (this.activity.undiesIndex <= 0)
							this.activity.undiesIndex = this.activity.pandoraData.undiesList.size() - 1;
						else
							this.activity.undiesIndex--;
						this.activity.showUndies(1);
					}
				} else if (Math.abs(this.activity.startY - arg1.getY()) <= 10.0F && !this.activity.longPressed)
					this.activity.undiesCacheImageView.performClick();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(this.activity.startY - arg1.getY()) > 10.0F)
					this.activity.mainHandler.removeCallbacks(this.activity.longPressTask);
				break;
			case MotionEvent.ACTION_CANCEL:
				this.activity.mainHandler.removeCallbacks(this.activity.longPressTask);
				break;
		}
		return true;
	}

}
