/*
 * A Runnable whose run does nothing; the activity posts it with a delay.
 */
package com.garranex.flashalert.flashoncallsms;

class EmptyDelayRunnable implements Runnable {
	final MainActivity activity;

	EmptyDelayRunnable(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
	}
}
