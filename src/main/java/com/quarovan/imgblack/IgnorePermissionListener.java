/*
 * Handles the ignore button of the storage permission dialog built by MainTouchListener: clears
 * firstPermission so the dialog is skipped next time, then goes on with onHidClick.
 */
package com.quarovan.imgblack;

import android.content.DialogInterface;

final class IgnorePermissionListener implements DialogInterface.OnClickListener {
    private MainTouchListener touchListener;
    IgnorePermissionListener(MainTouchListener touchListener){
        this.touchListener=touchListener;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        touchListener.activity.firstPermission = false;
        touchListener.activity.onHidClick();
    }

}
