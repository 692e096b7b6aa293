/*
 * Shows a splash layout with its loading indicator visible. After splashDelay milliseconds it runs
 * SplashToMainRunnable through a main-thread handler. Back presses are ignored while it is shown.
 */
package com.garranex.flashalert.flashoncallsms;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

public class SplashActivity extends Activity {
	/**
	 * The wait in milliseconds before SplashToMainRunnable fires: 1500 ms, or 1.5 seconds.
	 */
	private int splashDelay = 1500;

	void showLoadingIndicator() {
		findViewById(R.id.avloadingIndicatorView).setVisibility(View.VISIBLE);
	}

	void hideLoadingIndicator() {
		findViewById(R.id.avloadingIndicatorView).setVisibility(View.GONE);
	}

	/**
	 * This empty override swallows back presses, so the splash cannot be closed early.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		showLoadingIndicator();
		Handler handler = new Handler();
		handler.postDelayed(new SplashToMainRunnable(this), splashDelay);

	}
}
