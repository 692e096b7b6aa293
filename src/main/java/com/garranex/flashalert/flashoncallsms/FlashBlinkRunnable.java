/*
 * Blinks the camera torch FLASHES_AMOUNT_QUANTITY times for MainActivity and blocks the calling
 * thread for the whole run. It opens the camera into the static MainActivity.camera and reads its
 * parameters into activity.p before the activity's toggleTorch is called, and it clears that field
 * only when the run ends.
 */
package com.garranex.flashalert.flashoncallsms;

import android.hardware.Camera;

class FlashBlinkRunnable implements Runnable {
    final MainActivity activity;

    public FlashBlinkRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Camera.open with no argument opens the first back-facing camera and throws if another
        // holder still has it. Storing it in the static field lets MainActivity's code work on
        // this same open camera.
        MainActivity.camera = Camera.open();
        activity.p = MainActivity.camera.getParameters();
        MainActivity.camera.startPreview();
        // Each pass toggles twice and sleeps twice, so FLASHES_AMOUNT_QUANTITY 3 at a 200 ms
        // interval takes 1200 ms.
        for (int i = 0; i < activity.FLASHES_AMOUNT_QUANTITY; i++) {
            activity.toggleTorch();

            try {
                // An interrupt only logs and cuts this one wait short. The loop goes on, so the
                // full count of toggles still runs.
                Thread.sleep(activity.FLASHES_BLINK_SPEED);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            activity.toggleTorch();

            try {
                Thread.sleep(activity.FLASHES_BLINK_SPEED);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        // Releasing and clearing the shared camera lets the next blink open it again.
        MainActivity.camera.stopPreview();
        MainActivity.camera.release();
        MainActivity.camera = null;
    }
}
