/*
 * Turns a choice in the exit dialog into either closing the activity given at construction or only
 * closing the dialog, which leaves the screen open.
 */
package com.garranex.flashalert.flashoncallsms;

import android.content.DialogInterface;

/**
 * Handles the exit dialog's items from R.array.backdialog: 0 (Exit) finishes the activity, any
 * other (Cancel) dismisses the dialog.
 */
class BackDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	BackDialogClickListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the position of the tapped item in the dialog's list, so only the first item
		// exits.
		if (which == 0) {
			this.activity.finish();
		} else {
			dialog.dismiss();
		}
	}
}
