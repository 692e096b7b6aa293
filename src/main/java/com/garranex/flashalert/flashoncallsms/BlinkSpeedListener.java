/*
 * Saves the seek bar position as a blink interval in the activity's shared preferences editor and
 * shows it in a label, on every progress change.
 */
package com.garranex.flashalert.flashoncallsms;

import android.widget.SeekBar;

class BlinkSpeedListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    BlinkSpeedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Integer division rounds the position down to a multiple of 10, e.g. progress 237 gives
        // 23 * 10 = 230 ms.
        int blinkSpeed = (progress / 10) * 10;
        this.activity.editor.putInt("FLASHES_BLINK_SPEED", blinkSpeed);
        this.activity.editor.commit();

        this.activity.blinkIntervalText.setText(blinkSpeed + " ms");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
