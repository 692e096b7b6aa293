package com.garranex.flashalert.flashoncallsms.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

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
     * One worker for all receivers, so a blink never holds up the main thread and two blinks
     * never share the camera.
     */
    private static final ExecutorService blinkExecutor = Executors.newSingleThreadExecutor();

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

            // Handed to the worker, so onReceive returns at once however many flashes are set.
            blinkExecutor.execute(blinkRunnable);
        }
    }


}
