package com.garranex.flashalert.flashoncallsms.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;

public class SMSReceiverBroadcast extends BroadcastReceiver {
    int flashCount;
    private SharedPreferences prefs;
    Camera.Parameters cameraParams;
    private boolean flashOn;
    /**
     * Static, so all receiver instances share one opened camera; flashOn is per instance and
     * starts false.
     */
    static Camera camera = null;
    Runnable blinkRunnable = new SmsBlinkRunnable(this);

    /**
     * Requires camera and cameraParams, set by SmsBlinkRunnable, before the first call.
     */
    final void toggleFlash() {
        if (this.flashOn) {
            this.cameraParams.setFlashMode(cameraParams.FLASH_MODE_OFF);
            SMSReceiverBroadcast.camera.setParameters(this.cameraParams);
            this.flashOn = false;
        } else {
            this.cameraParams.setFlashMode(cameraParams.FLASH_MODE_TORCH);
            SMSReceiverBroadcast.camera.setParameters(this.cameraParams);
            this.flashOn = true;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.prefs = context.getSharedPreferences("FlashOnCall", context.MODE_PRIVATE);
        boolean flashButtonEnabled = prefs.getBoolean("POWER_FLASH_BUTTON", true);
        boolean isSMSChecked = prefs.getBoolean("SMSMode", true);

        if (flashButtonEnabled && isSMSChecked) {
            this.flashCount = prefs.getInt("FLASHES_PER_SMS", 3);

            // Called directly, so the blink runs on onReceive's own thread and blocks it until
            // done.
            blinkRunnable.run();
        }
    }


}
