/*
 * Runs runStartupTask off the main thread and sends welcomeHandler message 7 before it and 10
 * after it. Message 18 is queued for 8200 ms later, however long the task takes.
 */
package com.quarovan.imgblack;

final class DelayedTaskThread extends Thread {
    private MainActivity activity;
    DelayedTaskThread(MainActivity activity){this.activity=activity;}
    @Override
    public final void run() {
        activity.welcomeHandler.sendEmptyMessage(7);
        activity.welcomeHandler.sendEmptyMessageDelayed(18,8200);
        activity.runStartupTask();
        activity.welcomeHandler.sendEmptyMessage(10);
        super.run();
    }
}
