/*
 * Opens the camera, blinks the flash receiver.flashCount times with 200 ms on and 200 ms off, then
 * stops the preview, releases the camera and clears the shared static handle.
 */
package com.garranex.flashalert.flashoncallsms.broadcast;

import android.hardware.Camera;

class SmsBlinkRunnable implements Runnable {
    final SMSReceiverBroadcast receiver;

    public SmsBlinkRunnable(SMSReceiverBroadcast receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {

        SMSReceiverBroadcast.camera = Camera.open();
        this.receiver.cameraParams = SMSReceiverBroadcast.camera.getParameters();
        SMSReceiverBroadcast.camera.startPreview();
        // Each pass is one on-off pair of about 400 ms, e.g. 3 flashes take about 1.2 s; every
        // toggleFlash call flips the receiver's flashOn.
        for (int i = 0; i < this.receiver.flashCount; i++) {
            this.receiver.toggleFlash();

            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            this.receiver.toggleFlash();

            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        SMSReceiverBroadcast.camera.stopPreview();
        SMSReceiverBroadcast.camera.release();
        SMSReceiverBroadcast.camera = null;
    }
}
