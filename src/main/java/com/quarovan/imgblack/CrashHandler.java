/*
 * Process-wide handler for uncaught exceptions, with one eager instance that AppContext attaches
 * with the application context. On a crash it turns the stack trace into text, logs it and copies
 * it to the clipboard, shows a toast from a separate thread, then ends the process.
 */
package com.quarovan.imgblack;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

final class CrashHandler implements Thread.UncaughtExceptionHandler  {
    private static CrashHandler instance = new CrashHandler();
    Context context;
    private CrashHandler() {}

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Must run before any crash, because uncaughtException reads context for the clipboard and the
     * toasts.
     */
    public final void attach(Context context) {
        this.context = context;
        Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    // 异常日志捕捉
    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        throwable.printStackTrace(ps);

        String info = baos.toString();
        Log.e("error", info);

        ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData mClip = ClipData.newPlainText("errorLog", info);
        clip.setPrimaryClip(mClip);

        // printStackTrace output begins with the exception's class name, and 26 is the length of
        // java.lang.OutOfMemoryError, so only that error gets the out-of-memory toast.
        if (info.substring(0,26).equals("java.lang.OutOfMemoryError")){//判断是否是内存溢出错误
            new OomToastThread(this).start();
        }else {
            new CrashToastThread(this).start();
        }

        try {
            // The three-second pause gives the toast thread time to show its message before the
            // process is killed.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        android.os.Process.killProcess(android.os.Process.myPid());

        System.exit(-1);
    }
}
