/*
 * A Robolectric shadow of Camera that logs, in call order and from any thread, each flash mode
 * passed to setParameters and each release. Tests count the torch-on entries, read the newest
 * entries and wait for releases.
 */
package com.garranex.flashalert.flashoncallsms;

import android.hardware.Camera;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The device's part: one back camera whose flash modes and releases the tests read. */
@Implements(Camera.class)
public class TorchLog extends ShadowCamera {
    /**
     * Static, so the log spans every Camera instance. A CopyOnWriteArrayList lets worker threads
     * append while the test thread reads.
     */
    static final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Turns true once any setParameters call runs on the main thread, and stays true until reset.
     */
    static volatile boolean onMainThread;

    static void reset() {
        // Registers camera 0 so that Camera.open finds a back camera.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        events.clear();
        onMainThread = false;
    }

    static int torchCount() {
        return Collections.frequency(events, Camera.Parameters.FLASH_MODE_TORCH);
    }

    /** Waits up to 10 s for the camera to be released n times in all. */
    static void awaitReleases(int n) throws InterruptedException {
        MainActivityTest.await(10000, () -> Collections.frequency(events, "released") >= n);
    }

    static String last(int back) {
        // last(0) is the newest event and last(1) is the one before it.
        return events.get(events.size() - 1 - back);
    }

    @Override
    @Implementation
    protected void setParameters(Camera.Parameters parameters) {
        events.add(parameters.getFlashMode());
        onMainThread |= Looper.getMainLooper().isCurrentThread();
        super.setParameters(parameters);
    }

    @Override
    @Implementation
    protected void release() {
        // "released" is logged only after the shadow's release, so awaitReleases returns once the
        // camera is free.
        super.release();
        events.add("released");
    }
}
