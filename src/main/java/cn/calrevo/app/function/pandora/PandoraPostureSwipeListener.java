/*
 * Turns raw touches on the posture view into horizontal swipes, taps and long presses. ACTION_DOWN
 * records startX and schedules postureLongPressTask after longPressDelayMs. ACTION_UP cancels that
 * task, then either steps postureIndex with wrap-around or forwards a tap. longPressed,
 * mainHandler and startX are activity fields shared with the long-press task.
 */
package cn.calrevo.app.function.pandora;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class PandoraPostureSwipeListener implements OnTouchListener {
	final PandoraSelActivity activity;

	PandoraPostureSwipeListener(PandoraSelActivity activity)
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
				this.activity.mainHandler.postDelayed(this.activity.postureLongPressTask, PandoraSelActivity.longPressDelayMs);
				this.activity.startX = arg1.getX();
				break;
			case MotionEvent.ACTION_UP:
				this.activity.mainHandler.removeCallbacks(this.activity.postureLongPressTask);
				// A move of more than 100 px to the right steps back and one of more than 100 px
				// to the left steps forward. Example: index 0 of 5 moved right wraps to 4.
				// showPosture gets 1 or 2 for the direction, and moves of 10 to 100 px do nothing.
				if (arg1.getX() - this.activity.startX > 100.0F)
				{
					if (this.activity.pandoraData.postureList != null && this.activity.pandoraData.postureList.size() > 0)
					{
						if (this.activity.postureIndex <= 0)
							this.activity.postureIndex = this.activity.pandoraData.postureList.size() - 1;
						else
							this.activity.postureIndex--;
						this.activity.showPosture(1);
					}
				} else if (this.activity.startX - arg1.getX() > 100.0F)
				{
					if (this.activity.pandoraData.postureList != null && this.activity.pandoraData.postureList.size() > 0)
					{
						if (this.activity.postureIndex >= this.activity.pandoraData.postureList.size() - 1)
							this.activity.postureIndex = 0;
						else
							this.activity.postureIndex++;
						this.activity.showPosture(2);
					}
				} else if (Math.abs(this.activity.startX - arg1.getX()) <= 10.0F && !this.activity.longPressed)
				{
					// A tap (at most 10 px and no long press) clicks both the cache view and
					// postureImage, because this listener consumes every event.
					this.activity.postureCacheImageView.performClick();
					this.activity.postureImage.performClick();
				}
				break;
			case MotionEvent.ACTION_MOVE:
			// Any move cancels the pending long press here; there is no 10 px allowance.
			case MotionEvent.ACTION_CANCEL:
				this.activity.mainHandler.removeCallbacks(this.activity.postureLongPressTask);
				break;
		}
		// Returning true consumes the whole gesture, so the view's own click and long-click
		// detection never run.
		return true;
	}

}
