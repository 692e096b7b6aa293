// Stand-in for the ad service's banner: a plain, empty View that serves no ad (see AdSlot).
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private final AdSlot slot = new AdSlot();

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        slot.listener = listener;
    }

    /**
     * The request is ignored, where the real AdView loads an ad from it.
     */
    public void loadAd(AdRequest request) {
        slot.load();
    }
}
