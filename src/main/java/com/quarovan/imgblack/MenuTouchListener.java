/*
 * Touch listener for the drawer menu items. Any press tints the item light gray, and release or
 * cancel sets it back to white. On release, the about item opens About and the exit item finishes
 * the activity and ends the process. The settings button opens Sitting, resets its own icon, saves
 * all settings and finishes the main activity.
 */
package com.quarovan.imgblack;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.quarovan.imgblack.sitting.About;
import com.quarovan.imgblack.sitting.Sitting;

final class MenuTouchListener implements View.OnTouchListener {
    private MainActivity activity;
    MenuTouchListener(MainActivity activity){this.activity=activity;}
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    default:
                        v.setBackgroundColor(0x33cccccc);
                }

                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()) {
                    case R.id.drag_about:			//关于
                        Intent aboutIntent = new Intent(activity, About.class);
                        activity.startActivity(aboutIntent);
                        break;
                    case R.id.drag_finish:			//退出
                        activity.finish();
                        // System.exit(0) ends the whole process right after finish.
                        System.exit(0);
                        break;
                    case R.id.btn_sittinged:
                        Intent intent = new Intent(activity, Sitting.class);
                        activity.startActivity(intent);
                        activity.settingsButton.setBackgroundResource(R.drawable.sitting);
                        // saveAllSettings runs before finish, while the activity's fields still
                        // hold the current values.
                        activity.saveAllSettings();
                        activity.finish();
                        break;
                }
                v.setBackgroundColor(Color.WHITE);

                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()) {
                    default:
                        v.setBackgroundColor(Color.WHITE);
                }
                break;

        }
        return true;
    }
}
