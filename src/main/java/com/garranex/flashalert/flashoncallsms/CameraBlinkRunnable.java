package com.garranex.flashalert.flashoncallsms;

import android.hardware.Camera;

class CameraBlinkRunnable implements Runnable {
    final MainActivity activity;

    public CameraBlinkRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MainActivity.camera = Camera.open();
        activity.cameraParams = MainActivity.camera.getParameters();
        MainActivity.camera.startPreview();
        // Each pass toggles twice and sleeps twice, so flashAmount 3 at a 200 ms interval takes
        // 1200 ms.
        for (int i = 0; i < activity.flashAmount; i++) {
            activity.toggleTorch();

            try {
                Thread.sleep(activity.blinkInterval);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            activity.toggleTorch();

            try {
                Thread.sleep(activity.blinkInterval);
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
