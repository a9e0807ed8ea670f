/*
 * Links the worker threads to the UI: StartupThread and WorkerThread post empty messages whose
 * what codes choose the action here. Popups, dialogs and toasts are therefore touched only on the
 * main looper, whichever thread sent the message.
 */
package com.quarovan.imgblack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * Runs the background threads' messages on the main looper: 7 shows the waiting popup, 8 and 18
 * dismiss it, 9 dismisses it and tells where the picture was saved, 10 dismisses it and shows the
 * card, 12 shows the first-run notice.
 */
final class WelcomeHandler extends Handler {
    private MainActivity activity;
    WelcomeHandler(MainActivity activity){
        // Naming the main looper here ties the handler to the UI thread even when it is
        // constructed on another thread.
        super(Looper.getMainLooper());
        this.activity=activity;
    }
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 7:
                activity.showWaitingPopup();
                break;
            case 9:
                dismissWaiting();
                Toast.makeText(activity.getApplicationContext(), "图片已保存到" + activity.savePath, Toast.LENGTH_LONG).show();
                break;
            case 10:
                dismissWaiting();
                // The card is shown by applying the activity's current roundPx corner radius.
                activity.applyRoundRadius(activity.roundPx);
                break;
            case 12:
                activity.showSdDialog();
                break;
            case 8:
            case 18:
                dismissWaiting();
                break;
        }
    }
    /**
     * The popup may not have been created yet, so dismissal is guarded by a null check; codes with
     * no case fall through the switch and are ignored.
     */
    private void dismissWaiting() {
        if (activity.waitingPopup != null) {
            activity.waitingPopup.dismiss();
        }
    }
}
