/*
 * Handles the settings button of the storage permission dialog built by MainTouchListener: passes
 * 12345 to openAppSettings and clears firstPermission, but does not go on with onHidClick.
 */
package com.quarovan.imgblack;

import android.content.DialogInterface;

final class SettingsPermissionListener implements DialogInterface.OnClickListener {
    private MainTouchListener touchListener;
    SettingsPermissionListener(MainTouchListener touchListener){
        this.touchListener=touchListener;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        touchListener.activity.openAppSettings(12345);
        touchListener.activity.firstPermission = false;
    }

}
