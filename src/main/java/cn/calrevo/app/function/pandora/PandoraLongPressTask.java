package cn.calrevo.app.function.pandora;

/**
 * Internal task for long press on undies cache view
 * 
 */
class PandoraLongPressTask implements Runnable {

	final PandoraSelActivity activity;

	PandoraLongPressTask(PandoraSelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Set before the long click so that ACTION_UP handlers checking it skip posting
		// rotateTask.
		this.activity.longPressed = true;
		this.activity.undiesCacheImageView.performLongClick();
	}

}
