/*
 * Forwards a long press on its view to the activity's showCardColorPopup.
 */
package com.quarovan.imgblack;

import android.view.View;

/**
 * A long press on the title icon opens the card's colour popup.
 */
final class TitleLongClickListener implements View.OnLongClickListener {
    private MainActivity activity;
    TitleLongClickListener(MainActivity activity){this.activity=activity;}
    @Override
    public final boolean onLongClick(View v) {
        activity.showCardColorPopup();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
