/*
 * Fires the tools long press. It sets longPressed so ACTION_UP skips its tap, then long-clicks
 * toolsCacheImageView.
 */
package cn.calrevo.app.function.pandora;

class PandoraToolsLongPressTask implements Runnable {
	final PandoraSelActivity activity;

	PandoraToolsLongPressTask(PandoraSelActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		this.activity.longPressed = true;
		this.activity.toolsCacheImageView.performLongClick();
	}

}
