/*
 * Handles the ignore button of the storage permission dialog built by MainClickListener: clears
 * firstPermission so the dialog is skipped next time, then continues straight to onPreClick.
 */
package com.quarovan.imgblack;

import android.content.DialogInterface;

final class ChoosePermissionIgnoreListener implements DialogInterface.OnClickListener {

    private MainClickListener clickListener;
    ChoosePermissionIgnoreListener(MainClickListener clickListener){
        this.clickListener=clickListener;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        clickListener.activity.firstPermission = false;
        clickListener.activity.onPreClick();
    }
}
