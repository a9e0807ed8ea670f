/*
 * Handles the settings button of the storage permission dialog built by MainClickListener: passes
 * 12345 to openAppSettings and clears firstPermission, but unlike the ignore button does not go on
 * to onPreClick.
 */
package com.quarovan.imgblack;

import android.content.DialogInterface;

final class ChoosePermissionSettingsListener implements DialogInterface.OnClickListener {

    private MainClickListener clickListener;
    ChoosePermissionSettingsListener(MainClickListener clickListener){
        this.clickListener=clickListener;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        clickListener.activity.openAppSettings(12345);
        clickListener.activity.firstPermission = false;
    }
}
