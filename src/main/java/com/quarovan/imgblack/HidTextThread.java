/*
 * Draws the hidden side's text on its own thread into a new black bitmap of the activity's target
 * size and stores the text block's height in hidTextHeight. It then publishes the bitmap as
 * sourceBitmap and starts the blur from it unless onlyColor is set, in the same order as
 * LoadSecondImageThread uses for a picture.
 */
package com.quarovan.imgblack;

import android.graphics.Bitmap;
import android.graphics.Color;

final class HidTextThread extends Thread {
    private MainClickListener clickListener;
    HidTextThread(MainClickListener clickListener){this.clickListener=clickListener;}
    @Override
    public final void run() {
        // The hidden side as text: white on black, left raw; then the card's blur as for an image.
        MainActivity activity = clickListener.activity;
        Bitmap bitmap = Bitmap.createBitmap(activity.targetWidth, activity.targetHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        activity.hidTextHeight = PreTextThread.drawText(bitmap, activity.hidText, activity.hidTextSize, Color.WHITE);
        activity.sourceBitmap = bitmap;
        if (!activity.onlyColor) {
            activity.startBlurTask();
        }
        super.run();
    }
}
