/*
 * Calls the activity's recheckPermissions when its handler fires, which is five seconds after
 * requestAllPermissions posts it.
 */
package com.garranex.flashalert.flashoncallsms;

class PermissionRecheckRunnable implements Runnable {
	final MainActivity activity;

	PermissionRecheckRunnable(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		this.activity.recheckPermissions();
	}
}
