/*
 * Leaves the splash screen: starts MainActivity, hides the splash loading indicator, then finishes
 * the splash activity so it leaves the back stack.
 */
package com.garranex.flashalert.flashoncallsms;

import android.content.Intent;

class SplashToMainRunnable implements Runnable {
    final SplashActivity activity;

    SplashToMainRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        Intent intent = new Intent(this.activity, MainActivity.class);
        activity.startActivity(intent);
        activity.hideLoadingIndicator();
        activity.finish();
    }
}
