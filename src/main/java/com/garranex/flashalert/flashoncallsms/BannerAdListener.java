/*
 * Hides the activity's banner ad view when an ad fails to load, and shows it again once an ad
 * loads.
 */
package com.garranex.flashalert.flashoncallsms;

import android.view.View;

import com.google.android.gms.ads.AdListener;

class BannerAdListener extends AdListener {
	final MainActivity activity;

	BannerAdListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		this.activity.adView.setVisibility(View.GONE);
	}

	@Override
	public void onAdLoaded() {
		this.activity.adView.setVisibility(View.VISIBLE);
	}

}
