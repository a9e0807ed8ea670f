/*
 * Keeps the MainActivity it was built with and, on any click, closes the drawer on the start edge
 * through that activity's drawerLayout field.
 */
package com.quarovan.imgblack;

import android.view.Gravity;
import android.view.View;

/**
 * A tap on the drawer's empty area closes the drawer.
 */
final class DragClickListener implements View.OnClickListener {
    private MainActivity activity;
    DragClickListener(MainActivity activity){this.activity=activity;}
    @Override
    public final void onClick(View v) {
        activity.drawerLayout.closeDrawer(Gravity.START);
    }
}
