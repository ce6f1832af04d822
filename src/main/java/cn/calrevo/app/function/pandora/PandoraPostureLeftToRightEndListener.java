package cn.calrevo.app.function.pandora;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

/**
 * After the slide ends, the hidden cache view is loaded with the current posture's image so it is
 * ready for the next swipe.
 */
class PandoraPostureLeftToRightEndListener implements AnimationListener {
	final PandoraSelActivity activity;

	PandoraPostureLeftToRightEndListener(PandoraSelActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void onAnimationEnd(Animation arg0)
	{
		this.activity.imageLoader.displayImage("drawable://" + PandoraImageMap.imageMap.get(this.activity.postureItem.id), this.activity.postureCacheImageView, this.activity.displayOptions);
		this.activity.postureCacheImageView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

}
