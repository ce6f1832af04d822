package cn.calrevo.app.function.pandora;

class PandoraPrimaryLongPressTask implements Runnable {
	final PandoraSelActivity activity;

	PandoraPrimaryLongPressTask(PandoraSelActivity activity)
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
