/*
 * Shows the general crash toast from its own thread, preparing a Looper first because Toast needs
 * one on the calling thread, then loops until the process is killed.
 */
package com.quarovan.imgblack;

import android.os.Looper;
import android.widget.Toast;

final class CrashToastThread extends Thread {
    private CrashHandler handler;

    CrashToastThread(CrashHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        Looper.prepare();
        Toast.makeText(handler.context, "<哎呀程序出现了点小问题呢>\n剪贴板里已复制错误日志了噢，请尽快粘贴到酷安网@devuser\n\n",Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
