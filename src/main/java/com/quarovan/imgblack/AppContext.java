/*
 * Application subclass that installs the crash handler first thing in onCreate and keeps a static
 * reference to itself for code that needs the application context.
 */
package com.quarovan.imgblack;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Build;
import android.os.StrictMode;

public class AppContext extends Application {
    @SuppressLint("StaticFieldLeak")
    private static AppContext instance;

    /**
     * Returns null until onCreate has run.
     */
    public static AppContext getInstance() {
        return instance;
    }
    @Override
    @SuppressLint("ObsoleteSdkInt")
    public void onCreate() {
        CrashHandler.getInstance().attach(this);// 初始化错误捕捉
        super.onCreate();
        instance = this;
        // On API 19 and up, sets a VM policy built with no detections, replacing any earlier VM
        // policy.
        if (Build.VERSION.SDK_INT >= 19){
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
    }
}
