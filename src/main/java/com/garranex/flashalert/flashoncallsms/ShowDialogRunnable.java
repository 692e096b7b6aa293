/*
 * Posted with a delay by PromoLookupTask to show dialog 0 on its activity.
 */
package com.garranex.flashalert.flashoncallsms;

class ShowDialogRunnable implements Runnable {
    final PromoLookupTask task;

    ShowDialogRunnable(PromoLookupTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.showDialog(0);
    }
}
