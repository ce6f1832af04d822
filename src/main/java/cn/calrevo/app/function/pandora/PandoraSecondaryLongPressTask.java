package cn.calrevo.app.function.pandora;

class PandoraSecondaryLongPressTask implements Runnable {
	final PandoraSelActivity activity;

	PandoraSecondaryLongPressTask(PandoraSelActivity activity)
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
