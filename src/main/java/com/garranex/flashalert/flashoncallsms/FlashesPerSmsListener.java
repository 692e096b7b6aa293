/*
 * Saves the seek bar position unchanged as the flash count per SMS and shows it in a label on each
 * progress change.
 */
package com.garranex.flashalert.flashoncallsms;

import android.widget.SeekBar;

class FlashesPerSmsListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    FlashesPerSmsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The SMS receiver reads this key and falls back to 3 when it is unset.
        this.activity.editor.putInt("FLASHES_PER_SMS", progress);
        this.activity.editor.commit();

        this.activity.flashPerSmsText.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
