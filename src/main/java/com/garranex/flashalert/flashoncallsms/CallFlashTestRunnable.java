/*
 * Wraps a call to the activity's runFlashTestAsync, with the tapped view, so the call can run on a
 * background thread.
 */
package com.garranex.flashalert.flashoncallsms;

import android.view.View;

class CallFlashTestRunnable implements Runnable {
	final MainActivity activity;
	final View view;

	CallFlashTestRunnable(MainActivity activity, View view) {
		super();
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void run() {
		this.activity.runFlashTestAsync(this.view);
	}
}
