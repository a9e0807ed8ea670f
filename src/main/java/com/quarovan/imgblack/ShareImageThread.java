/*
 * Runs shareImage off the main thread and sends welcomeHandler message 7 before it and message 8
 * after it, in that order.
 */
package com.quarovan.imgblack;

final class ShareImageThread extends Thread {
    private MainTouchListener touchListener;
    ShareImageThread(MainTouchListener touchListener){this.touchListener=touchListener;}
    @Override
    public final void run() {
        touchListener.activity.welcomeHandler.sendEmptyMessage(7);
        touchListener.activity.shareImage();
        touchListener.activity.welcomeHandler.sendEmptyMessage(8);
        super.run();
    }
}
