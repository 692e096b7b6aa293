// Stand-in for the ad service's full-screen ad: it serves no ad (see AdSlot), so isLoaded() stays
// false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private final AdSlot slot = new AdSlot();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        slot.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Loads without a unit id, where the real InterstitialAd throws.
        slot.load();
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
