/*
 * Handles the permission prompt's refusal button: it dismisses the dialog first and then finishes
 * the main activity.
 */
package com.garranex.flashalert.flashoncallsms;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ExitDialogClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.finish();
	}
}
