/*
 * Tests the call and SMS receivers and BlinkFlashServices through real broadcasts and service
 * controllers, while TorchLog records every flash mode set and every camera release. A call state
 * arrives as a PHONE_STATE_CHANGED broadcast with a state extra. The ringer mode and the
 * running-service list are set on Robolectric shadows to steer the call receiver.
 */
package com.garranex.flashalert.flashoncallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garranex.flashalert.flashoncallsms.services.BlinkFlashServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchLog.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TorchLog.reset();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Robolectric delivers broadcasts on the main looper, so idling runs the receivers before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void callState(String state) {
        broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra("state", state));
    }

    @Test
    public void ringingStartsTheServiceByRingerModeAndIdleStopsIt() {
        // With the default ringer mode and default settings, ringing starts the service.
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(BlinkFlashServices.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // In silent ringer mode, with SilentMode at its default of false, ringing starts nothing.
        callState(TelephonyManager.EXTRA_STATE_RINGING);
        assertNull(shadowOf(app).getNextStartedService());

        // The ActivityManager shadow reports the service as running before IDLE is sent.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, BlinkFlashServices.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        callState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(BlinkFlashServices.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void serviceBlinksTheSavedAmountAndReleasesTheCamera() throws InterruptedException {
        // 4 flashes at 10 ms come to about 80 ms of blinking.
        MainActivityTest.prefs().edit().putInt("FLASHES_AMOUNT_INTERVAL", 4).putInt("FLASHES_BLINK_SPEED", 10).commit();
        BlinkFlashServices service = Robolectric.buildService(BlinkFlashServices.class).create().startCommand(0, 1).get();
        TorchLog.awaitReleases(1);
        assertEquals(4, TorchLog.torchCount());
        assertEquals("off", TorchLog.last(1));
        // stopSelf runs on the worker thread after blink returns, so it has to be polled.
        MainActivityTest.await(1000, () -> shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stoppingTheServiceEndsTheBlinkWithTheTorchOff() throws InterruptedException {
        // 1000 flashes at the default 50 ms would take about 100 s, so the blink is surely still
        // running when destroy interrupts it.
        MainActivityTest.prefs().edit().putInt("FLASHES_AMOUNT_INTERVAL", 1000).commit();
        ServiceController<BlinkFlashServices> controller =
                Robolectric.buildService(BlinkFlashServices.class).create().startCommand(0, 1);
        MainActivityTest.await(5000, () -> TorchLog.torchCount() > 0);
        controller.destroy();
        TorchLog.awaitReleases(1);
        // Fewer than 10 torch-ons shows that the interrupt cut the loop short, and the finally
        // block then logs off and released.
        assertTrue(TorchLog.torchCount() < 10);
        assertEquals("off", TorchLog.last(1));
        assertEquals("released", TorchLog.last(0));
    }

    @Test
    public void smsBlinksFlashesPerSmsOffTheMainThreadUnlessSmsModeIsOff() throws InterruptedException {
        MainActivityTest.prefs().edit().putInt("FLASHES_PER_SMS", 2).commit();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        broadcast(sms);
        // No release has happened right after delivery, so the receiver returned before the blink
        // ended.
        assertFalse(TorchLog.events.contains("released"));
        TorchLog.awaitReleases(1);
        assertFalse(TorchLog.onMainThread);
        assertEquals(2, TorchLog.torchCount());
        assertEquals("released", TorchLog.last(0));

        TorchLog.events.clear();
        MainActivityTest.prefs().edit().putBoolean("SMSMode", false).commit();
        broadcast(sms);
        // With SMSMode off, the receiver never touches the camera.
        assertTrue(TorchLog.events.isEmpty());
    }
}
