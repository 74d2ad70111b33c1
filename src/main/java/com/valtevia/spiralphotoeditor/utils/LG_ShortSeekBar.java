package com.valtevia.spiralphotoeditor.utils;

import android.widget.SeekBar;

/**
 * A seek bar listener that needs only onProgressChanged: starting and stopping a drag do nothing.
 */
public abstract class LG_ShortSeekBar implements SeekBar.OnSeekBarChangeListener {
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
