/*
 * Checks MainActivity's dialogs under Robolectric: the permission recheck prompt, the back-press
 * exit list and the promo dialog, whose JSON and image are fetched from the static promoUrl. One
 * test serves the promo from a local HttpServer. The others point promoUrl at a refused port, so
 * the fetch fails and the bundled image is used. Time moves only through the paused main looper,
 * so the 5 s recheck delay and the 800 ms promo delay are pinned exactly, while the network fetch
 * is polled in real time with MainActivityTest.await.
 */
package com.garranex.flashalert.flashoncallsms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Before
    public void setUp() {
        // Port 1 on loopback normally refuses connections, so the promo fetch fails quickly. It is
        // reset before each test because promoUrl is static and one test changes it.
        MainActivity.promoUrl = "http://127.0.0.1:1/";
    }

    /**
     * Moves the paused main looper's clock forward and runs whatever falls due, so idleFor(0) runs
     * only what is already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The last shown AlertDialog (the promo dialog is a plain Dialog). */
    private static AlertDialog lastAlert() {
        // Keeps the latest AlertDialog in show order, and stays null when none was shown.
        AlertDialog last = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog) last = (AlertDialog) shown;
        }
        return last;
    }

    @Test
    public void recheckPromptsForAMissingPermissionAllowAsksAgainDontAllowExits() {
        // READ_PHONE_STATE is left ungranted, so exactly one permission is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS);
        MainActivity activity = MainActivityTest.launch();
        // Launching asks for permissions at once with request code 110.
        assertEquals(110, shadowOf(activity).getLastRequestedPermission().requestCode);
        // There is no prompt at 4900 ms and there is one by 5000 ms, which places the recheck 5 s
        // after launch.
        idleFor(4900);
        assertNull(lastAlert());
        idleFor(100);
        AlertDialog prompt = lastAlert();
        assertTrue(prompt.isShowing());
        // A single missing permission gives exactly one prompt.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog).count());

        // Allow hides the prompt, and 5 s later a new prompt appears because the permission is
        // still missing.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertFalse(prompt.isShowing());
        idleFor(5000);
        AlertDialog again = lastAlert();
        assertNotSame(prompt, again);
        // Don't allow finishes the activity.
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingIsPromptedWhenEveryPermissionIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = MainActivityTest.launch();
        // 6000 ms goes past the 5 s recheck, which shows nothing when every permission is granted.
        idleFor(6000);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(lastAlert());
    }

    @Test
    public void exitDialogCancelsOrExitsAndASecondBackFinishes() {
        MainActivity activity = MainActivityTest.launch();
        activity.onBackPressed();
        ListView items = lastAlert().getListView();
        assertEquals("Exit", items.getAdapter().getItem(0));
        assertEquals("Cancel", items.getAdapter().getItem(1));
        // Position 1 is Cancel, which only dismisses the dialog.
        items.performItemClick(null, 1, 1);
        assertFalse(lastAlert().isShowing());
        assertFalse(activity.isFinishing());
        // With the dialog dismissed, a second back press finishes the activity directly.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A fresh launch is used because the first activity is already finishing.
        activity = MainActivityTest.launch();
        activity.onBackPressed();
        lastAlert().getListView().performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreachablePromoShowsTheBundledImageAfter800MsAndCloses() throws InterruptedException {
        MainActivity activity = MainActivityTest.launch();
        // Waits in real time for the background fetch to fail and set promoPackageName. The dialog
        // itself is posted 800 ms after that on the main looper.
        MainActivityTest.await(10000, () -> activity.promoPackageName != null);
        assertNull(activity.dialog);
        idleFor(800);
        assertTrue(activity.dialog.isShowing());
        assertSame(activity.backgroundDrawable, ((ImageView) activity.dialog.findViewById(R.id.promo_image)).getDrawable());
        // A width equal to that of R.mipmap.promo shows that the bundled image was used.
        assertEquals(activity.getResources().getDrawable(R.mipmap.promo).getIntrinsicWidth(),
                activity.backgroundDrawable.getIntrinsicWidth());
        activity.dialog.findViewById(R.id.promo_close).performClick();
        assertFalse(activity.dialog.isShowing());
    }

    @Test
    public void promoFromJsonLoadsItsImageThenATapOpensItsStorePage() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The JSON writes its slashes escaped as \/, which a JSON parser reads back as plain
        // slashes.
        serve(server, "/promo.json", ("{\"application\":[{\"url\":\"com.example.promoted\",\"image\":\""
                + base.replace("/", "\\/") + "\\/promo.png\"}]}").getBytes(StandardCharsets.UTF_8));
        serve(server, "/promo.png", png.toByteArray());
        server.start();
        try {
            MainActivity.promoUrl = base + "/promo.json";
            MainActivity activity = MainActivityTest.launch();
            MainActivityTest.await(10000, () -> activity.promoPackageName != null);
            assertEquals("com.example.promoted", activity.promoPackageName);
            MainActivityTest.await(10000, () -> activity.dialog != null);
            assertTrue(activity.dialog.isShowing());
            // A width of 30 matches the 30x40 PNG that the server sent, so the fetched image is
            // what is shown.
            assertEquals(30, ((BitmapDrawable) activity.backgroundDrawable).getBitmap().getWidth());
            activity.dialog.findViewById(R.id.promo_image).performClick();
            assertEquals("market://details?id=com.example.promoted",
                    shadowOf(activity).getNextStartedActivity().getDataString());
        } finally {
            // stop(0) closes the server at once, even when an assertion has failed.
            server.stop(0);
        }
    }

    private static void serve(HttpServer server, String path, byte[] body) {
        server.createContext(path, exchange -> {
            // The exact content length is sent first. Closing the body stream then ends the
            // exchange.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }
}
