/*
 * Background thread that sleeps 2500 ms and then finishes the activity held by the given
 * OrderPayInfoHandler.
 */
package cn.calrevo.app.function.store;

class OrderExitThread extends Thread {
	
	final OrderPayInfoHandler owner;
	OrderExitThread(OrderPayInfoHandler owner){
		this.owner=owner;
	}

	@Override
	public void run() {

		try {

			Thread.sleep(2500);
			owner.activity.finish();

		} catch (InterruptedException e) {

			e.printStackTrace();
		}
	}

}
