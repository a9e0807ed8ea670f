/*
 * Binds a seek bar to MainActivity.hidTextSize and echoes the new size in the hidSizeText label;
 * the start and stop tracking callbacks do nothing.
 */
package com.quarovan.imgblack;

import android.widget.SeekBar;

final class HidTextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    private MainActivity activity;
    HidTextSizeSeekListener(MainActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are applied. hidTextSize is progress + 1, so progress 0 gives 1 and the
        // size is never 0.
        if (fromUser) {
            activity.hidTextSize = progress + 1;
            // The label reads the field just written, so progress 23 shows the size 24.
            activity.hidSizeText.setText("文字大小" + activity.hidTextSize);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
