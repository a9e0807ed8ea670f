/*
 * Maps the text size seek bar onto preTextSize and its label.
 */
package com.quarovan.imgblack;

import android.widget.SeekBar;

final class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;
    TextSizeSeekListener(MainActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only changes made by the user count, so setProgress calls from code leave preTextSize
        // alone. Progress starts at zero and size at one: progress 0 gives size 1, and progress 23
        // gives 24.
        if (fromUser) {
            activity.preTextSize = progress + 1;
            activity.preSizeText.setText("文字大小" + activity.preTextSize);
        }
    }
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
