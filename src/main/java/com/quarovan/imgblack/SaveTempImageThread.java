/*
 * Off the main thread, composes the result bitmap and, when composing gives a non-null result,
 * saves a freshly composed bitmap to a fixed hidden path under external storage.
 */
package com.quarovan.imgblack;

import android.os.Environment;

final class SaveTempImageThread extends Thread {
    private MainActivity activity;
    SaveTempImageThread(MainActivity activity){this.activity=activity;}
    @Override
    public final void run() {
        if (activity.composeResultBitmap() != null) {
            String path = Environment.getExternalStorageDirectory() +
                    "/Android/data/com.devuser.imgencryption/.temp/.imageblur";
            activity.saveBitmap(activity.composeResultBitmap(), path);
        }
        super.run();
    }
}
