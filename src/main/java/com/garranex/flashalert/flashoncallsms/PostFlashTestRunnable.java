/*
 * Posted to the main handler after a flash test; its run calls the activity's onFlashTestFinished.
 */
package com.garranex.flashalert.flashoncallsms;

class PostFlashTestRunnable implements Runnable {
	final MainActivity activity;

	PostFlashTestRunnable(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.onFlashTestFinished();
	}
}
