/*
 * The hidden-side counterpart of LoadMainImageThread: it reads secondPath instead of mainPath and
 * writes sourceBitmap, the bitmap that startBlurTask is called after.
 */
package com.quarovan.imgblack;

final class LoadSecondImageThread extends Thread {
    private MainActivity activity;
    LoadSecondImageThread(MainActivity activity){this.activity=activity;}
    @Override
    public final void run() {
        // The hidden side: gray on the cells where row plus column is odd. The card is then
        // blurred from it unless it shows only its colour.
        activity.sourceBitmap = LoadMainImageThread.grayLayer(activity.secondPath, activity.targetWidth, true);
        if (!activity.onlyColor) {
            activity.startBlurTask();
        }
        super.run();
    }
}
