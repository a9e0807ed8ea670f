/*
 * Runs runStartupTask on its own thread, then posts message 10, which WelcomeHandler handles on
 * the main looper to dismiss the waiting popup and show the card.
 */
package com.quarovan.imgblack;

final class StartupThread extends Thread {
    private MainActivity activity;
    StartupThread(MainActivity activity){this.activity=activity;}
    @Override
    public final void run() {
        // Makes the card off the UI thread, then message 10 shows it.
        activity.runStartupTask();
        activity.welcomeHandler.sendEmptyMessage(10);
        super.run();
    }
}
