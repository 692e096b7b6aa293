/*
 * Drives one launch as a device would. It resolves the launcher activity from the manifest and
 * builds it, advances the main looper so its delayed hand-off fires, then builds MainActivity from
 * the intent that was started. Last it prints the action-bar title, the on/off tile texts, the
 * four mode checkboxes and the three slider numbers.
 */
package com.garranex.flashalert.flashoncallsms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start (the host's part): launches the app's launcher activity as Android would, under
 * Robolectric, lets the splash hand off, and prints what the settings screen then shows. Started
 * by the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // The class to launch comes from the manifest's launcher entry, so it is not named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // 1500 ms of main-looper time lets the splash's delayed start run. MainActivityTest shows
        // that nothing has started at 1450 ms and that it has started by 1550 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The intent the splash started becomes MainActivity's own intent, as it would on a
        // device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        // Runs whatever MainActivity posted during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The cast assumes that the action bar's custom view is a TextView.
        System.out.println("Title: " + ((TextView) main.getSupportActionBar().getCustomView()).getText());
        System.out.println("Tile: " + text(main, R.id.onOffTxtView) + " / " + text(main, R.id.onOffSecond_tv));
        for (int id : new int[] {R.id.chkbx_normal, R.id.chkbx_vibrate, R.id.chkbx_silent, R.id.checkBoxSMS}) {
            CheckBox box = main.findViewById(id);
            System.out.println((box.isChecked() ? "[x] " : "[ ] ") + box.getText());
        }
        System.out.println("Flashes per call: " + text(main, R.id.flash_amount_num));
        System.out.println("Blink interval: " + text(main, R.id.blink_intrvl_num));
        System.out.println("Flashes per SMS: " + text(main, R.id.flash_per_sms_num));
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
