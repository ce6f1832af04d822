/*
 * Advances the activity's progress wheel one step per degreeMillis until progress reaches 360,
 * then sets the wheel text to "0"; progressRunning stays true while the loop runs.
 */
package cn.calrevo.app;

/**
 * 计时器
 */
class ImageProgressTask implements Runnable {
	final ImageActivity activity;

	ImageProgressTask(ImageActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.progressRunning = true;
		// From progress 0 the loop increments 360 times and sleeps after the first 359; it exits
		// by break at 360, so the bound of 361 only stops a start value above 360.
		while (activity.progress < 361) {
			activity.progressWheel.incrementProgress();
			synchronized (activity) {
				activity.progress += 1;
			}
			if (activity.progress != 360) {
				try {
					Thread.sleep(activity.degreeMillis);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				activity.progressWheel.setText("0");
				break;
			}
		}

		activity.progressRunning = false;
	}
}
