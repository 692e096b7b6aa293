/*
 * When the interstitial shown on a back press closes, it loads a fresh interstitial through the
 * activity.
 */
package com.garranex.flashalert.flashoncallsms;

import com.google.android.gms.ads.AdListener;

class ExitAdListener extends AdListener {
	final MainActivity activity;

	ExitAdListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAdClosed() {
		this.activity.loadInterstitialAd();
	}
}
