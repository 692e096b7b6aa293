/*
 * Handles the ALLOW button of the permission prompt. It reruns the activity's permission requests,
 * sets requestPerm to true so the delayed recheck can prompt again, and then dismisses the dialog.
 */
package com.garranex.flashalert.flashoncallsms;

import android.content.DialogInterface;

class PermissionDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	PermissionDialogClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.requestAllPermissions();

		activity.requestPerm = true;
		dialog.dismiss();
	}
}
