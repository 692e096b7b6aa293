/*
 * Checks MainActivity's settings screen against the FlashOnCall preferences file: the defaults and
 * saved values at launch, the checkboxes, sliders and on/off tile, the flash test, the like button
 * and the ad banner, along with the splash hand-off. TorchLog shadows Camera so that camera use
 * can be read back. setUp resets it and points promoUrl at a refused port so that no promo is
 * fetched. launch, await and prefs are also used by DialogsTest and ReceiversTest.
 */
package com.garranex.flashalert.flashoncallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchLog.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        MainActivity.promoUrl = "http://127.0.0.1:1/";
        TorchLog.reset();
    }

    static MainActivity launch() {
        // setup runs the activity through create, start, resume and visible, and idle then runs
        // whatever onCreate posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper every 10 ms until done holds, for at most the given time. */
    static void await(long millis, BooleanSupplier done) throws InterruptedException {
        // Real sleeps give background threads time while the paused main looper is run by hand.
        // The condition is checked first, so a condition that already holds costs no wait. On
        // time-out the loop just ends and leaves the caller's assertion to fail.
        for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE, and this is the same file that the app and the service read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("FlashOnCall", 0);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean checked(MainActivity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    @Test
    public void splashHandsOffToMainAfter1500Ms() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Nothing has started at 1450 ms and MainActivity has started by 1550 ms, so the splash
        // delay falls between the two.
        looper.idleFor(Duration.ofMillis(1450));
        assertNull(shadowOf(splash).getNextStartedActivity());
        looper.idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void settingsShowDefaultsThenSavedValues() {
        MainActivity activity = launch();
        assertTrue(checked(activity, R.id.chkbx_normal));
        assertTrue(checked(activity, R.id.chkbx_vibrate));
        assertFalse(checked(activity, R.id.chkbx_silent));
        assertTrue(checked(activity, R.id.checkBoxSMS));
        // The defaults are 5 flashes per call, a 50 ms interval and 3 flashes per SMS, and only
        // the interval label carries " ms".
        assertEquals("5 50 ms 3", text(activity, R.id.flash_amount_num) + " "
                + text(activity, R.id.blink_intrvl_num) + " " + text(activity, R.id.flash_per_sms_num));
        assertEquals(activity.getString(R.string.flash_on), text(activity, R.id.onOffTxtView));

        // commit is synchronous, so the next launch reads these values.
        prefs().edit().putBoolean("NormalMode", false).putBoolean("SilentMode", true)
                .putInt("FLASHES_AMOUNT_INTERVAL", 2).putInt("FLASHES_BLINK_SPEED", 80)
                .putBoolean("POWER_FLASH_BUTTON", false).commit();
        activity = launch();
        assertFalse(checked(activity, R.id.chkbx_normal));
        assertTrue(checked(activity, R.id.chkbx_silent));
        assertEquals("2 80 ms", text(activity, R.id.flash_amount_num) + " " + text(activity, R.id.blink_intrvl_num));
        // With POWER_FLASH_BUTTON false, the tile shows the off text.
        assertEquals(activity.getString(R.string.currently_off), text(activity, R.id.onOffSecond_tv));
    }

    @Test
    public void modeCheckboxSavesItsKeyAndColour() {
        MainActivity activity = launch();
        CheckBox silent = activity.findViewById(R.id.chkbx_silent);
        // A click toggles the box, and its listener saves the key and sets the colour: silent
        // becomes checked with the checked colour, and SMS becomes unchecked with the unchecked
        // colour.
        silent.performClick();
        assertTrue(prefs().getBoolean("SilentMode", false));
        assertEquals(activity.getResources().getColor(R.color.checkBox_text), silent.getCurrentTextColor());
        CheckBox sms = activity.findViewById(R.id.checkBoxSMS);
        sms.performClick();
        assertFalse(prefs().getBoolean("SMSMode", true));
        assertEquals(activity.getResources().getColor(R.color.checkBox_uncheck_text), sms.getCurrentTextColor());
    }

    @Test
    public void slidersSaveTheirKeys() {
        MainActivity activity = launch();
        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(7);
        ((SeekBar) activity.findViewById(R.id.seekBar2)).setProgress(87);
        ((SeekBar) activity.findViewById(R.id.seekBar3)).setProgress(6);
        assertEquals(7, prefs().getInt("FLASHES_AMOUNT_INTERVAL", 0));
        assertEquals(80, prefs().getInt("FLASHES_BLINK_SPEED", 0));
        assertEquals(6, prefs().getInt("FLASHES_PER_SMS", 0));
        assertEquals("7 80 ms 6", text(activity, R.id.flash_amount_num) + " "
                + text(activity, R.id.blink_intrvl_num) + " " + text(activity, R.id.flash_per_sms_num));
    }

    @Test
    public void tileFlipsPowerButtonAndTexts() {
        MainActivity activity = launch();
        View tile = activity.findViewById(R.id.tap_flash_on_off);
        // Each tap flips POWER_FLASH_BUTTON and both tile texts, so two taps bring them back to
        // on.
        tile.performClick();
        assertFalse(prefs().getBoolean("POWER_FLASH_BUTTON", true));
        assertEquals(activity.getString(R.string.flash_off), text(activity, R.id.onOffTxtView));
        tile.performClick();
        assertTrue(prefs().getBoolean("POWER_FLASH_BUTTON", false));
        assertEquals(activity.getString(R.string.currently_on), text(activity, R.id.onOffSecond_tv));
    }

    @Test
    public void flashTestBlinksOffTheUiThread() throws InterruptedException {
        launch().findViewById(R.id.flash_testing_button).performClick();
        // The blinking runs on another thread, so the counts and the cleared static camera are
        // read only after two releases have been logged.
        TorchLog.awaitReleases(2);
        assertEquals(6, TorchLog.torchCount());
        assertEquals("off", TorchLog.last(1));
        assertFalse(TorchLog.onMainThread);
        assertNull(MainActivity.camera);
    }

    @Test
    public void likeButtonOpensTheStorePage() {
        MainActivity activity = launch();
        // clickMenuItem calls the activity's options-item handler with that id.
        shadowOf(activity).clickMenuItem(R.id.like_btn);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void bannerIsGoneWhenNoAdLoads() {
        // The AdView stub fails every load with no fill, and the activity's listener then hides
        // the banner.
        assertEquals(View.GONE, launch().findViewById(R.id.adView).getVisibility());
    }
}
