// Part of the ad service stand-in: what AdView and InterstitialAd share. No ad service runs here,
// so every load fails with "no fill", told on the main thread so that a listener set just after
// loadAd still hears it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdSlot implements Runnable {
    private static final int ERROR_CODE_NO_FILL = 3;
    AdListener listener;

    void load() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        // A listener set after this runs hears nothing.
        if (listener != null) {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }
}
