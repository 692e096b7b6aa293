/*
 * Runs the call blink as a started service with at most one worker thread per instance.
 * onStartCommand reads the settings and starts the thread, blink drives the camera, and onDestroy
 * interrupts the thread so that blink's finally block turns the torch off and frees the camera.
 */
package com.garranex.flashalert.flashoncallsms.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.IBinder;

/**
 * Started by CallReceiverBroadcast while a call rings. It blinks the torch on a worker thread with
 * the saved "FlashOnCall" amount and speed, then stops itself; stopService ends it sooner. Either
 * way the torch ends off and the camera is released.
 */
public class BlinkFlashServices extends Service {
    /**
     * Set once and never cleared, so later start commands to the same instance start no second
     * blink, even after the first one has finished.
     */
    private Thread blinkThread;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (blinkThread == null) {
            SharedPreferences prefs = getSharedPreferences("FlashOnCall", MODE_PRIVATE);
            // The defaults of 5 flashes at 50 ms apply when nothing is saved. Five passes of
            // on-wait and off-wait at 50 ms take about 500 ms.
            final int flashAmount = prefs.getInt("FLASHES_AMOUNT_INTERVAL", 5);
            final int blinkSpeed = prefs.getInt("FLASHES_BLINK_SPEED", 50);
            blinkThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    blink(flashAmount, blinkSpeed);
                    // Runs on the worker thread once blink returns, so the service ends after the
                    // last flash without waiting for the call to end.
                    stopSelf();
                }
            });
            blinkThread.start();
        }
        // START_NOT_STICKY means a killed process is not restarted for this service, so no blink
        // starts again after the process dies.
        return START_NOT_STICKY;
    }

    void blink(int flashAmount, long blinkSpeed) {
        Camera camera = Camera.open();
        Camera.Parameters params = camera.getParameters();
        camera.startPreview();
        try {
            for (int i = 0; i < flashAmount; i++) {
                params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(params);
                Thread.sleep(blinkSpeed);
                params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(params);
                Thread.sleep(blinkSpeed);
            }
        } catch (InterruptedException ex) {
            // stopService interrupts the thread, which ends the next or current wait.
        } finally {
            // Runs both on a normal end and after an interrupt, so the torch always ends off. The
            // release here is what lets the next Camera.open succeed.
            params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(params);
            camera.stopPreview();
            camera.release();
        }
    }

    @Override
    public void onDestroy() {
        if (blinkThread != null) {
            blinkThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service is only ever started and
        // stopped.
        return null;
    }
}
