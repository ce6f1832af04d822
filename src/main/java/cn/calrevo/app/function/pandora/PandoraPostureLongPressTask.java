/*
 * Fires the posture long press. It sets longPressed first so the swipe listener's ACTION_UP skips
 * its tap, then long-clicks the cache view.
 */
package cn.calrevo.app.function.pandora;

class PandoraPostureLongPressTask implements Runnable {
	final PandoraSelActivity activity;

	PandoraPostureLongPressTask(PandoraSelActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.longPressed = true;
		this.activity.postureCacheImageView.performLongClick();
	}

}
