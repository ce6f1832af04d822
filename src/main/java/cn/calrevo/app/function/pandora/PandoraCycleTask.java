/*
 * Re-randomizes the activity's items and repeats through randomize() until the shared cycleCount
 * counter reaches its limit.
 */
package cn.calrevo.app.function.pandora;

class PandoraCycleTask implements Runnable {
	final PandoraSelActivity activity;

	PandoraCycleTask(PandoraSelActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void run()
	{
		this.activity.randomizeItems();
		// Starting from 0, the first two runs raise cycleCount to 1 and 2 and call randomize();
		// the third raises it to 3, resets it to 0 and stops.
		this.activity.cycleCount++;
		// 任务不超过3次
		if (this.activity.cycleCount > 2)
			this.activity.cycleCount = 0;
		else
			this.activity.randomize();
	}

}
