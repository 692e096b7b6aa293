/*
 * Reacts to phone-state broadcasts by starting or stopping BlinkFlashServices. On a ringing state
 * it records CALL_STATUS true in the "FlashOnCall" preferences. If the power switch is on, it
 * starts the service when the preference for the current ringer mode allows it. When the call is
 * answered or ends, it stops the service and clears CALL_STATUS. Start and stop first check the
 * running-service list, so a repeated ring does not start the service again, and a stop is skipped
 * when nothing runs.
 */
package com.garranex.flashalert.flashoncallsms.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.garranex.flashalert.flashoncallsms.services.BlinkFlashServices;

import java.util.Iterator;
import java.util.List;

public class CallReceiverBroadcast extends BroadcastReceiver {

    AudioManager audioManager;
    Context context;
    public int lastState = -1;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private List runningServices;

    private void setCallStatus(boolean status, Context context)
    {
        // commit writes synchronously, so the value is stored before the method returns.
        prefsEditor = context.getSharedPreferences("FlashOnCall", context.MODE_PRIVATE).edit();
        prefsEditor.putBoolean("CALL_STATUS", status);
        prefsEditor.commit();
    }

    private boolean getCallStatus(Context context)
    {
        // Gives false when no call status has been recorded yet.
        return context.getSharedPreferences("FlashOnCall", context.MODE_PRIVATE).getBoolean("CALL_STATUS", false);
    }

    public boolean isFlashServiceRunning(Context context) {

        try {
            String packageName = context.getPackageName().toString();

            // name of the service here
            final String serviceName = packageName + ".services.BlinkFlashServices";

            // Integer.MAX_VALUE asks for every running service without a cap.
            runningServices = ((ActivityManager) context
                    .getSystemService(context.ACTIVITY_SERVICE))
                    .getRunningServices(Integer.MAX_VALUE);

            for (Iterator<ActivityManager.RunningServiceInfo> iter = runningServices
                    .iterator(); iter.hasNext(); ) {

                ActivityManager.RunningServiceInfo service = iter.next();

                if (serviceName.equals(service.service.getClassName())) {

                    return true;
                }

            }
        } catch (Exception e) {
            // Any exception is printed and counted as not running, so startFlashService would then
            // start the service.
            e.printStackTrace();
        }

        return false;
    }

    public void startFlashService(Context context) {
        if (!isFlashServiceRunning(context)) {
            context.startService(new Intent(context, BlinkFlashServices.class));
        }
    }

    public void stopFlashService(Context context) {
        if (isFlashServiceRunning(context)) {
            context.stopService(new Intent(context, BlinkFlashServices.class));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        // The state arrives as the "state" extra and is compared with TelephonyManager's
        // EXTRA_STATE_* strings.
        String state = intent.getStringExtra("state");

        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

            // Writes only when the status is not already true, which avoids a repeat write on
            // repeated ring broadcasts.
            if(!getCallStatus(context))
            {
                setCallStatus(true, context);
            }

            prefs = context.getSharedPreferences("FlashOnCall", context.MODE_PRIVATE);
            // Defaults when the user saved nothing: silent off, normal and vibrate on, master
            // switch on.
            boolean isSilentChecked = prefs.getBoolean("SilentMode", false);
            boolean isNormalChecked = prefs.getBoolean("NormalMode", true);
            boolean isVibrateChecked = prefs.getBoolean("VibrateMode", true);
            boolean flashButtonEnabled = prefs.getBoolean("POWER_FLASH_BUTTON", true);

            audioManager = (AudioManager) context.getSystemService(context.AUDIO_SERVICE);
            if (flashButtonEnabled) {
                // Only the three standard ringer modes are handled, and any other value starts
                // nothing; e.g. a phone on vibrate with VibrateMode true starts the service.
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_SILENT:
                        if (isSilentChecked) {
                            startFlashService(context);
                        }
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE:
                        if (isVibrateChecked) {
                            startFlashService(context);
                        }
                        break;
                    case AudioManager.RINGER_MODE_NORMAL:
                        if (isNormalChecked) {
                            startFlashService(context);
                        }
                        break;
                }
            }

        } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)
                || state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
            try {

                // Answering (offhook) and hanging up (idle) both stop the blinking; the try keeps
                // a failure from escaping onReceive.
                stopFlashService(context);
                setCallStatus(false, context);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
