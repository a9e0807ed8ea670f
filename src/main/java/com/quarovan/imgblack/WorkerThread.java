/*
 * Saves the result picture on its own thread, framed by messages 7 and 9 to WelcomeHandler. The
 * waiting popup therefore covers the whole save, and the toast with the path appears only after
 * the gallery has been told about the file.
 */
package com.quarovan.imgblack;

import android.os.Build;

final class WorkerThread extends Thread {
    private MainActivity activity;
    WorkerThread(MainActivity activity){this.activity=activity;}
    @Override
    public final void run() {
        // Saves off the UI thread between message 7 and message 9, and makes the file known to
        // the gallery: by a scan from API 19, by the media-mounted broadcast below it.
        activity.welcomeHandler.sendEmptyMessage(7);
        activity.saveResultImage();
        if (Build.VERSION.SDK_INT >= 19) {
            activity.scanImageFile(activity.savePath);
        } else {
            activity.broadcastMediaMounted();
        }
        activity.welcomeHandler.sendEmptyMessage(9);
        super.run();
    }
}
