/*
 * Each time the interstitial shown by the flash switch is closed, it asks the activity to load
 * another one.
 */
package com.garranex.flashalert.flashoncallsms;

import com.google.android.gms.ads.AdListener;

class InterstitialReloadListener extends AdListener {
	final MainActivity activity;

	InterstitialReloadListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		this.activity.loadInterstitialAd();
	}
}
