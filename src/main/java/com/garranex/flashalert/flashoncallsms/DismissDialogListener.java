package com.garranex.flashalert.flashoncallsms;

import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // dialog must already be created before this button can be clicked.
        this.activity.dialog.dismiss();
    }
}
