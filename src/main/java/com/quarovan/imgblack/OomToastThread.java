/*
 * Shows the out-of-memory toast from its own thread, preparing a Looper because Toast needs one,
 * and keeps looping until CrashHandler kills the process.
 */
package com.quarovan.imgblack;

import android.os.Looper;
import android.widget.Toast;

final class OomToastThread extends Thread {
    private CrashHandler handler;

    OomToastThread(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(handler.context, "堆内存溢出，尝试低分辨率图片或低质量图片，程序即将退出", Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
