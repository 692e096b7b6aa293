/*
 * Keeps the per-call flash count slider, its stored preference and its label in step, using the
 * editor and label that MainActivity owns.
 */
package com.garranex.flashalert.flashoncallsms;

import android.widget.SeekBar;

/**
 * Saves the slider value under FLASHES_AMOUNT_INTERVAL and shows it in the label on every change,
 * whether the user or code moved it.
 */
class FlashAmountListener implements SeekBar.OnSeekBarChangeListener {
    final MainActivity activity;

    FlashAmountListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.activity.editor.putInt("FLASHES_AMOUNT_INTERVAL", progress);
        // commit writes synchronously, so the value is already stored before the label changes and
        // before the next slider event.
        this.activity.editor.commit();

        // Appending an empty string turns the int into text, because setText with a bare int would
        // read it as a string resource id.
        this.activity.flashAmountText.setText(progress + "");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
