/*
 * Runs the app's settings screen. It restores checkbox, flash-switch and seek bar values from the
 * private "FlashOnCall" preferences and commits each change as it happens. It also drives a banner
 * ad, an interstitial ad, a promo dialog and the runtime permission prompts. onCreate fixes the
 * start-up order: toolbar title, ads, views and stored state, the promo lookup task, the image
 * loader, and then permission requests on newer API levels. Small helper classes keep a reference
 * to this activity and call back into its package-private methods. A flash test runs on its own
 * thread and then posts its follow-up to the main-thread handler.
 */
package com.garranex.flashalert.flashoncallsms;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Opened in setupViews. The checkbox and flash-switch states read and written in this class
	 * all live in this "FlashOnCall" file.
	 */
	private SharedPreferences prefs;
	/**
	 * Reassigned from prefs.edit() before each write, and each write is committed at once.
	 */
	SharedPreferences.Editor editor;
	private Button flashTestButton;

	private CheckBox normalCheckBox;
	private CheckBox vibrateCheckBox;
	private CheckBox silentCheckBox;
	private CheckBox smsCheckBox;

	/**
	 * Starts null and is not assigned in this class. toggleTorch dereferences it together with p,
	 * so both must be set before toggleTorch runs.
	 */
	static Camera camera = null;
	Camera.Parameters p;
	private SeekBar amountSeekBar;
	private SeekBar blinkSeekBar;
	private SeekBar perSmsSeekBar;
	TextView flashAmountText;
	TextView blinkIntervalText;
	TextView flashPerSmsText;
	String flashText;
	/**
	 * Set by onClick before the test thread starts; runFlashTestAsync posts it to the main handler
	 * once the test has run.
	 */
	Runnable flashTestRunnable;
	/**
	 * Created with this activity. callFlashTest calls its run directly, twice, on whatever thread
	 * called callFlashTest.
	 */
	Runnable flashRunnable = new FlashBlinkRunnable(this);
	/**
	 * The image that onCreateDialog puts into the promo dialog's ImageView.
	 */
	Drawable backgroundDrawable;
	/**
	 * Package name of the promoted app, set by PromoLookupTask.
	 */
	String promoPackageName;
	private LinearLayout tapFlashLayout;
	private TextView onOffText;
	private TextView onOffSecond_txtView;

	private Toolbar toolbar;
	private android.support.v7.app.ActionBar actionBar;
	private TextView appTitleTextView;

	/**
	 * The address that onCreate hands to PromoLookupTask.
	 */
	public static String promoUrl = "http://apps.example/android_promo/json/getbigadv.php?takemyapp=0";

	AdView adView;
	InterstitialAd interAd;

	/**
	 * callFlashTest sets these two fields to 3 and 50 just before it runs flashRunnable.
	 */
	int FLASHES_AMOUNT_QUANTITY;
	int FLASHES_BLINK_SPEED;
	/**
	 * Counts back presses over the activity's whole life and is never reset, so only the first
	 * press shows the exit dialog.
	 */
	int backpres = 0;
	/**
	 * Records the torch mode toggleTorch applied last. It starts false, so the first toggle
	 * switches the torch on.
	 */
	private boolean isFlashOnT;
	/**
	 * Set to true in onCreate. While it is true, onCreateDialog builds the promo dialog rather
	 * than returning dialogL.
	 */
	private boolean isShowDialog;
	int retryCount = 0;
	private final int defaultValue = 0;
	Dialog dialog;
	private Dialog dialogL;
	/**
	 * Gates recheckPermissions. The first missing permission found shows the prompt and clears
	 * this flag, so one recheck shows at most one prompt.
	 */
	boolean requestPerm;
	/**
	 * Created while the activity is built on the main thread, so runnables posted to it from the
	 * test thread run on the UI thread.
	 */
	private final Handler handler = new Handler();
	private Handler hand = new Handler();


	/**
	 * Reads a boolean from the private "sms_pref" file and returns false when the key is absent.
	 */
	public static Boolean readSmsPref(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("sms_pref", MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}

	/**
	 * Reads the same file and uses the same default as readSmsPref; requestAllPermissions uses it
	 * for the phone-state check.
	 */
	public static Boolean readSmsPrefFlag(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("sms_pref", MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}

	/**
	 * Reads a boolean from the private "camera_pref" file and returns false when the key is
	 * absent.
	 */
	public static Boolean getCameraPref(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("camera_pref", MODE_PRIVATE);
		return prefs.getBoolean(key, false);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}



	/**
	 * Builds and returns the promo dialog when isShowDialog is true, otherwise returns dialogL. A
	 * tap on the promo image opens promoPackageName's store page; the close button dismisses it.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	@Override
	protected Dialog onCreateDialog(int id) {
		if(isShowDialog) {
			// Builds a fresh dialog on each call and stores it in the dialog field. Taps on
			// promoImage reach this activity's onClick under the promo_image case.
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.promo_dialog);
			ImageView promoImage = (ImageView) dialog.findViewById(R.id.promo_image);
			promoImage.setImageDrawable(backgroundDrawable);
			promoImage.setOnClickListener(this);
			dialog.findViewById(R.id.promo_close).setOnClickListener(new DismissDialogListener(this));
			return dialog;
		} else
			return dialogL;
	}

	/**
	 * Shows a prompt that cannot be cancelled. DONT ALLOW finishes the activity. ALLOW requests
	 * permissions again and sets requestPerm back to true.
	 */
	private void showPermissionDialog() {
		AlertDialog alertDlg = new AlertDialog.Builder(this).create();
		alertDlg.setTitle("Alert");
		// Because the dialog cannot be cancelled, back presses and outside taps leave it open; the
		// user has to pick one of the buttons.
		alertDlg.setCancelable(false);
		alertDlg.setMessage("App needs to access Permissions.");
		alertDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "DONT ALLOW",new ExitDialogClickListener(this));
		alertDlg.setButton(DialogInterface.BUTTON_POSITIVE, "ALLOW",new PermissionDialogClickListener(this));
		alertDlg.show();

	}

	/**
	 * Handles CAMERA, RECEIVE_SMS and READ_PHONE_STATE in turn. For each one that is missing, a
	 * stored ALLOWED flag means the prompt is shown. Otherwise the whole permission set is
	 * requested with code 100, 120 or 110 respectively. Whether or not a rationale is due, the
	 * request sent is identical.
	 */
	final void requestAllPermissions() {

		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
			// When the stored ALLOWED flag is true, the custom prompt is shown instead of a system
			// request. A missing flag reads as false, which leads to the request.
			if(getCameraPref(this,"ALLOWED")) {
				showPermissionDialog();

			} else {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
						// Every permission in the list is requested in one call with code 100. The
						// rationale check only picks between two identical calls.
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED,
								Manifest.permission.WRITE_SETTINGS}, 100);
					} else {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED,
								Manifest.permission.WRITE_SETTINGS}, 100);
					}
				}
			}
		}
		// This SMS block runs even when the camera block above has already prompted or requested,
		// so a single call can start several prompts or requests.
		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED)) {
			if (readSmsPref(this, "ALLOWED")) {
				showPermissionDialog();
			} else {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED,
								Manifest.permission.WRITE_SETTINGS}, 120);
					} else {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED,
								Manifest.permission.WRITE_SETTINGS}, 120);
					}
				}
			}
		}
		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)) {
			// readSmsPrefFlag reads the same "sms_pref" ALLOWED key as readSmsPref. Example: with
			// that flag true and both the SMS and phone-state permissions missing, this method
			// shows the prompt twice.
			if (readSmsPrefFlag(this, "ALLOWED")) {
				showPermissionDialog();
			} else {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED,
								Manifest.permission.WRITE_SETTINGS}, 110);
					} else {
						ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.RECEIVE_SMS,
								Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECEIVE_BOOT_COMPLETED,
								Manifest.permission.WRITE_SETTINGS}, 110);
					}
				}
			}
		}

		// Uses a new handler on the calling thread to run recheckPermissions after 5000 ms,
		// whether or not any request or prompt was made above.
		Handler handler = new Handler();
		handler.postDelayed(new PermissionRecheckRunnable(MainActivity.this), 5000);

	}

	/**
	 * Checks phone state, then camera, then SMS. Example: camera and SMS are missing and
	 * requestPerm is true. The camera check prompts and clears the flag, so the SMS check does
	 * nothing. The flag stays false until the prompt's ALLOW button sets it again.
	 */
	final void recheckPermissions() {

		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) && requestPerm) {
			showPermissionDialog();
			requestPerm = false;
		}

		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) && requestPerm) {
			showPermissionDialog();
			requestPerm = false;
		}

		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) && requestPerm) {
			showPermissionDialog();
			requestPerm = false;
		}

	}

	/**
	 * Binds the views, restores each control from "FlashOnCall" and only then attaches the
	 * listeners. setChecked therefore runs before onCheckedChanged is registered, so restoring a
	 * box does not rewrite its key.
	 */
	private void setupViews() {
		prefs = getSharedPreferences("FlashOnCall", MODE_PRIVATE);
		editor = prefs.edit();

		flashTestButton = (Button) findViewById(R.id.flash_testing_button);
		normalCheckBox = (CheckBox) findViewById(R.id.chkbx_normal);
		vibrateCheckBox = (CheckBox) findViewById(R.id.chkbx_vibrate);
		silentCheckBox = (CheckBox) findViewById(R.id.chkbx_silent);
		smsCheckBox = (CheckBox) findViewById(R.id.checkBoxSMS);
		flashAmountText = (TextView) findViewById(R.id.flash_amount_num);
		blinkIntervalText = (TextView) findViewById(R.id.blink_intrvl_num);
		flashPerSmsText = (TextView) findViewById(R.id.flash_per_sms_num);
		onOffText = (TextView) findViewById(R.id.onOffTxtView);
		onOffSecond_txtView = (TextView) findViewById(R.id.onOffSecond_tv);
		amountSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		blinkSeekBar = (SeekBar) findViewById(R.id.seekBar2);
		perSmsSeekBar = (SeekBar) findViewById(R.id.seekBar3);

		tapFlashLayout = (LinearLayout) findViewById(R.id.tap_flash_on_off);

		// Defaults when nothing is stored: the normal, vibrate and SMS boxes are on and the silent
		// box is off.
		boolean normalChecked = prefs.getBoolean("NormalMode", true);
		boolean vibrateChecked = prefs.getBoolean("VibrateMode", true);
		boolean silentChecked = prefs.getBoolean("SilentMode", false);
		boolean smsChecked = prefs.getBoolean("SMSMode", true);

		// A checked box uses the checkBox_text color and an unchecked box uses
		// checkBox_uncheck_text; onCheckedChanged keeps the same pairing.
		if (normalChecked == true) {
			normalCheckBox.setChecked(true);
			normalCheckBox.setTextColor(getResources().getColor(R.color.checkBox_text));
		} else {
			normalCheckBox.setChecked(false);
			normalCheckBox.setTextColor(getResources().getColor(R.color.checkBox_uncheck_text));
		}
		if (vibrateChecked == true) {
			vibrateCheckBox.setChecked(true);
			vibrateCheckBox.setTextColor(getResources().getColor(R.color.checkBox_text));
		} else {
			vibrateCheckBox.setChecked(false);
			vibrateCheckBox.setTextColor(getResources().getColor(R.color.checkBox_uncheck_text));
		}
		if (silentChecked == true) {
			silentCheckBox.setChecked(true);
			silentCheckBox.setTextColor(getResources().getColor(R.color.checkBox_text));
		} else {
			silentCheckBox.setChecked(false);
			silentCheckBox.setTextColor(getResources().getColor(R.color.checkBox_uncheck_text));
		}

		if (smsChecked == true) {
			smsCheckBox.setChecked(true);
			smsCheckBox.setTextColor(getResources().getColor(R.color.checkBox_text));
		} else {
			smsCheckBox.setChecked(false);
			smsCheckBox.setTextColor(getResources().getColor(R.color.checkBox_uncheck_text));
		}

		// The switch defaults to on. Both branches write back the value they read, so after this
		// block the key is always stored.
		boolean powerButton = prefs.getBoolean("POWER_FLASH_BUTTON", true);
		if (powerButton == false) {
			tapFlashLayout.setBackgroundResource(R.mipmap.flash_is_off);
			onOffText.setText(R.string.flash_off);
			onOffSecond_txtView.setText(R.string.currently_off);
			editor = prefs.edit();
			editor.putBoolean("POWER_FLASH_BUTTON", false);
			editor.commit();
		} else {
			tapFlashLayout.setBackgroundResource(R.mipmap.flash_is_on);
			onOffText.setText(R.string.flash_on);
			onOffSecond_txtView.setText(R.string.currently_on);
			editor = prefs.edit();
			editor.putBoolean("POWER_FLASH_BUTTON", true);
			editor.commit();
		}
		flashTestButton.setOnClickListener(this);
		normalCheckBox.setOnCheckedChangeListener(this);
		vibrateCheckBox.setOnCheckedChangeListener(this);
		silentCheckBox.setOnCheckedChangeListener(this);
		smsCheckBox.setOnCheckedChangeListener(this);
		tapFlashLayout.setOnClickListener(this);

		// Seek bar defaults are an amount of 5, a blink speed of 50 ms and 3 flashes per SMS. Each
		// label shows the number restored to its bar.
		int savedFlashAmount = prefs.getInt("FLASHES_AMOUNT_INTERVAL", 5);
		amountSeekBar.setProgress(savedFlashAmount);
		flashAmountText.setText(String.valueOf(savedFlashAmount));

		amountSeekBar.setOnSeekBarChangeListener(new FlashAmountListener(this));

		int savedBlinkSpeed = prefs.getInt("FLASHES_BLINK_SPEED", 50);
		// Moves the blink bar's progress by 10, which setProgress then replaces with the saved
		// speed.
		blinkSeekBar.incrementProgressBy(10);
		blinkSeekBar.setProgress(savedBlinkSpeed);
		blinkIntervalText.setText(String.valueOf(savedBlinkSpeed) + " ms");

		blinkSeekBar.setOnSeekBarChangeListener(new BlinkSpeedListener(this));

		int savedFlashesPerSms = prefs.getInt("FLASHES_PER_SMS", 3);
		perSmsSeekBar.setProgress(savedFlashesPerSms);
		flashPerSmsText.setText(String.valueOf(savedFlashesPerSms));

		perSmsSeekBar.setOnSeekBarChangeListener(new FlashesPerSmsListener(this));
		// Runs after the switch key has already been written above. On a first run it stores the
		// switch as on again.
		initFirstRunSettings();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_setting, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result;
		switch (item.getItemId()) {
			case R.id.like_btn:
				// The like button opens the store page for this app's own package name.
				openStorePage(this.getPackageName().toString());

				result = true;
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	/**
	 * Opens the store page of the given package: the market app, or the web page without one.
	 */
	final void openStorePage(String applicationPackageName) {
		try {
			// The market scheme needs an installed app that handles it. When no app does,
			// ActivityNotFoundException leads to the web URL instead.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + applicationPackageName)));
		} catch (ActivityNotFoundException anfe) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + applicationPackageName)));
		}
	}

	/**
	 * Runs on the thread that onClick starts, so the flash test happens there. flashTestRunnable,
	 * which onClick sets before starting the thread, is then posted to the main handler.
	 */
	final void runFlashTestAsync(View view) {
		callFlashTest(view);
		handler.post(flashTestRunnable);
	}

	final void onFlashTestFinished() {

	}


	/**
	 * Switches between FLASH_MODE_TORCH and FLASH_MODE_OFF through p and the static camera;
	 * isFlashOnT picks the direction.
	 */
	final void toggleTorch() {
		if (isFlashOnT) {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
			isFlashOnT = false;
		} else {
			p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(p);
			isFlashOnT = true;
		}

	}

	/**
	 * The first-run marker lives in the default preferences, not in "FlashOnCall". When
	 * "firstTime" is missing it reads false, so the switch key is set to true and the marker is
	 * stored. Later calls change nothing.
	 */
	public void initFirstRunSettings() {
		SharedPreferences defaultPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean firstTime = defaultPrefs.getBoolean("firstTime", false);
		if (!firstTime) {
			editor = prefs.edit();
			editor.putBoolean("POWER_FLASH_BUTTON", true);
			editor.commit();
			// This local editor hides the field of the same name and writes only to the default
			// preferences.
			SharedPreferences.Editor editor = defaultPrefs.edit();
			editor.putBoolean("firstTime", true);
			editor.commit();

		}
	}

	/**
	 * Overwrites the amount and speed fields with 3 and 50 ms, then runs flashRunnable twice in a
	 * row on the caller's thread. Any exception is caught and ignored, so runFlashTestAsync still
	 * posts its follow-up afterwards.
	 */
	public void callFlashTest(View view) {

		try {
			FLASHES_AMOUNT_QUANTITY = 3;
			FLASHES_BLINK_SPEED = 50;
			for (int i = 0; i < 2; i++) {
				flashRunnable.run();
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * Starts loading a new ad into interAd with a default request. onCreate must already have
	 * created interAd and set its unit id.
	 */
	final void loadInterstitialAd() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interAd.loadAd(adRequest);
	}

	/**
	 * The first press shows the exit dialog. If an interstitial is loaded it is shown as well;
	 * otherwise a load is started. Every later press calls finish directly.
	 */
	@Override
	public void onBackPressed() {
		backpres++;
		if (backpres < 2) {
			if (interAd.isLoaded() && interAd != null) {
				showExitDialog();
				interAd.show();
				// Set after show, so that once this ad is closed, ExitAdListener loads the next
				// one.
				interAd.setAdListener(new ExitAdListener(this));
			} else {
				loadInterstitialAd();
				showExitDialog();
			}
		} else {
			finish();
		}
	}

	/**
	 * Shows a list dialog. It is titled with the app name, its items come from
	 * R.array.backdialog, and BackDialogClickListener handles the taps.
	 */
	private void showExitDialog() {
		Resources resources = getResources();

		// The builder is wrapped in the device-default light dialog theme.
		final AlertDialog.Builder dialog = new AlertDialog.Builder(new ContextThemeWrapper(MainActivity.this,
				android.R.style.Theme_DeviceDefault_Light_Dialog));

		// SET DIALOG TITLE
		dialog.setTitle(R.string.app_name);
		dialog.setItems(resources.getStringArray(R.array.backdialog),new BackDialogClickListener(this));
		dialog.create().show();

	}


	/**
	 * Each box maps to one "FlashOnCall" key: NormalMode, VibrateMode, SilentMode or SMSMode. The
	 * new state is committed at once and the text color follows it. Any other id falls through the
	 * switch unchanged.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.chkbx_normal:
				if (isChecked) {
					normalCheckBox.setTextColor(getResources().getColor(R.color.checkBox_text));
					editor = prefs.edit();
					editor.putBoolean("NormalMode", true);
					editor.commit();
				} else {
					normalCheckBox.setTextColor(getResources().getColor(R.color.checkBox_uncheck_text));
					editor = prefs.edit();
					editor.putBoolean("NormalMode", false);
					editor.commit();
				}
				break;
			case R.id.chkbx_vibrate:
				if (isChecked) {
					vibrateCheckBox.setTextColor(getResources().getColor(R.color.checkBox_text));
					editor = prefs.edit();
					editor.putBoolean("VibrateMode", true);
					editor.commit();
				} else {
					vibrateCheckBox.setTextColor(getResources().getColor(R.color.checkBox_uncheck_text));
					editor = prefs.edit();
					editor.putBoolean("VibrateMode", false);
					editor.commit();
				}
				break;
			case R.id.chkbx_silent:
				if (isChecked) {
					silentCheckBox.setTextColor(getResources().getColor(R.color.checkBox_text));
					editor = prefs.edit();
					editor.putBoolean("SilentMode", true);
					editor.commit();
				} else {
					silentCheckBox.setTextColor(getResources().getColor(R.color.checkBox_uncheck_text));
					editor = prefs.edit();
					editor.putBoolean("SilentMode", false);
					editor.commit();
				}
				break;
			case R.id.checkBoxSMS:
				if (isChecked) {
					smsCheckBox.setTextColor(getResources().getColor(R.color.checkBox_text));
					editor = prefs.edit();
					editor.putBoolean("SMSMode", true);
					editor.commit();
				} else {
					smsCheckBox.setTextColor(getResources().getColor(R.color.checkBox_uncheck_text));
					editor = prefs.edit();
					editor.putBoolean("SMSMode", false);
					editor.commit();
				}
				break;
		}

	}

	/**
	 * Handles three views: the test button, the flash-switch layout and the promo dialog's image.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.flash_testing_button:
				// A new follow-up runnable is created on each tap and assigned before the thread
				// starts, because runFlashTestAsync posts it once the test has run.
				flashTestRunnable = new PostFlashTestRunnable(this);
				// Each tap starts its own thread, which keeps the flash test off the UI thread.
				new Thread(new CallFlashTestRunnable(this, view)).start();
				break;
			case R.id.tap_flash_on_off:
				// The switch key is read with a default of false here, so a missing key counts as
				// off and is turned on. setupViews normally stores the key before any tap arrives.
				if (prefs.getBoolean("POWER_FLASH_BUTTON", false) == false) {
					editor = prefs.edit();
					editor.putBoolean("POWER_FLASH_BUTTON", true);
					editor.commit();

					// Turning the switch on shows a loaded interstitial, or starts a load when
					// none is ready. The listener set after this reloads once an ad closes.
					if (interAd.isLoaded() && interAd != null) {
						interAd.show();
					} else {
						loadInterstitialAd();
					}
					interAd.setAdListener(new InterstitialReloadListener(this));
					tapFlashLayout.setBackgroundResource(R.mipmap.flash_is_on);
					onOffText.setText(R.string.flash_on);
					onOffSecond_txtView.setText(R.string.currently_on);
				} else if (prefs.getBoolean("POWER_FLASH_BUTTON", true) == true) {
					editor = prefs.edit();
					editor.putBoolean("POWER_FLASH_BUTTON", false);
					editor.commit();
					tapFlashLayout.setBackgroundResource(R.mipmap.flash_is_off);
					onOffText.setText(R.string.flash_off);
					onOffSecond_txtView.setText(R.string.currently_off);
				}
				break;
			// Taps on the promo dialog's image arrive here through the listener that
			// onCreateDialog attaches.
			case R.id.promo_image:
				openStorePage(promoPackageName);
				break;
		}
	}


	/**
	 * The order matters here. adView and interAd are created before setupViews attaches the click
	 * listeners that use interAd, and setupViews opens prefs before initFirstRunSettings writes to
	 * it.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();

		// A custom TextView takes the place of the toolbar's title; DISPLAY_SHOW_CUSTOM makes the
		// custom view the only thing shown.
		appTitleTextView = new TextView(getApplicationContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		appTitleTextView.setLayoutParams(params);
		appTitleTextView.setText(MainActivity.this.getResources().getString(R.string.app_title));
		appTitleTextView.setGravity(Gravity.START);
		appTitleTextView.setTextColor(getResources().getColor(R.color.checkBox_text));
		appTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
		// noinspection deprecation
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.mipmap.header));
		actionBar.setCustomView(appTitleTextView);

		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Attached after loadAd; it hides or shows the banner according to each load result.
		adView.setAdListener(new BannerAdListener(this));
		interAd = new InterstitialAd(this);
		interAd.setAdUnitId(MainActivity.this.getResources().getString(R.string.inters_adid));
		loadInterstitialAd();
		setupViews();
		// Posts the runnable that does nothing, to run after 500 ms.
		new Handler().postDelayed(new EmptyDelayRunnable(this), 500);
		(new PromoLookupTask(this)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, promoUrl);

		// Set after PromoLookupTask has been started; onCreateDialog reads it whenever a dialog is
		// built.
		isShowDialog = true;
		requestPerm = true;
		// Display options: memory and disk caching, exact scaling, ARGB_8888 bitmaps and a 500 ms
		// fade-in.
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(500)).build();

		// The image loader's disk cache is placed in the app's cache directory.
		File cacheDir = StorageUtils.getCacheDirectory(this);

		// Uses weak memory references, hash-named cache files and three loader threads.
		// ImageLoader has to be initialised with this config before any image is loaded through
		// it.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(displayImageOptions)
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.threadPriority(3).threadPoolSize(3)
				.diskCacheSize(100 * 1024 * 1024)
				.diskCacheExtraOptions(480, 800, null)
				.diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
				.imageDownloader(new BaseImageDownloader(this))
				.imageDecoder(new BaseImageDecoder(true))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs()
				.build();

		ImageLoader.getInstance().init(config);
		// LOLLIPOP is API 21, so only API 22 and newer run requestAllPermissions; older levels
		// skip runtime requests entirely.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
			requestAllPermissions();
		}

	}


}
