/*
 * Touch listener for MainActivity's main image and its save, change and share buttons, working on
 * raw touch events rather than clicks. A press swaps a button to its pressed image, and release or
 * cancel swaps it back; actions run only on release. A press on the main image is timed: holding
 * it for 10680 ms or more opens History, and a shorter tap toggles full screen. Returning true for
 * every event keeps the rest of each gesture coming to this listener.
 */
package com.quarovan.imgblack;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class MainTouchListener implements View.OnTouchListener {
    /**
     * Package-visible because SettingsPermissionListener, IgnorePermissionListener and
     * ShareImageThread reach the activity through it.
     */
    MainActivity activity;
    MainTouchListener(MainActivity activity){this.activity=activity;}

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()){
                    case R.id.iv_main:
                        // Records the press time for the hold check on release.
                        activity.lastClickTime=System.currentTimeMillis();
                        break;
                    case R.id.btn_save:
                        activity.saveButton.setImageResource(R.drawable.save_down);
                        break;
                    case R.id.btn_change:
                        activity.changeButton.setImageResource(R.drawable.wallpaper_down);
                        break;
                    case R.id.btn_share:
                        activity.shareButton.setImageResource(R.drawable.share_down);
                        break;
                }
                break;
            case MotionEvent.ACTION_UP:
                switch (v.getId()){
                    case R.id.iv_main:
                        // Example: a press at 0 and a release at 12000 gives 12000 >= 10680 and
                        // opens History, while a release at 500 toggles full screen.
                        if (System.currentTimeMillis() - activity.lastClickTime >= 10680){
                            Intent intent = new Intent(activity,History.class);
                            activity.startActivity(intent);
                        }else {
                            activity.toggleFullScreen();
                        }
                        break;
                    case R.id.iv_choose_main:
                        // Same first-use permission dialog as in MainClickListener, but its ignore
                        // button continues with onHidClick instead of onPreClick.
                        if (activity.firstPermission){
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostActivity );
                            builder.setTitle("权限申请")
                                    .setMessage("软件打开图片需要手机里的存储卡权限，请在打开的窗口中设置噢，已给权限或安卓6.0以下的手机可忽略")
                                    .setPositiveButton("去设置",new SettingsPermissionListener(this))
                                    .setNegativeButton("忽略",new IgnorePermissionListener(this));
                            builder.setCancelable(false);
                            builder.show();
                        }else {
                            activity.onHidClick();
                        }
                        break;
                    case R.id.btn_save:
                        activity.saveButton.setImageResource(R.drawable.save);
                        // Here lastActionTime is the last save or share tap time, and both buttons
                        // share it. A tap within 2017 ms is refused and restarts the window. With
                        // taps at 0, 1500 and 3000 ms, the tap at 1500 is refused and resets the
                        // window. The tap at 3000 is then only 1500 ms later, so it is also
                        // refused.
                        if (System.currentTimeMillis() - activity.lastActionTime > 2017) {
                            activity.lastActionTime = System.currentTimeMillis();
                            // Both bitmaps must exist. While firstWeixin is set, the save mode
                            // popup is shown and its sure button starts the worker; otherwise the
                            // worker starts at once.
                            if (activity.sourceBitmap == null || activity.secondBitmap == null) {
                                Toast.makeText(activity.getApplicationContext(), "先选择图片", Toast.LENGTH_SHORT).show();
                            } else {
                                if (activity.firstWeixin){
                                    activity.showWeixinPopup();
                                }else {
                                    activity.startWorkerThread();
                                }
                            }
                        }else {
                            Toast.makeText(activity.getApplicationContext(), "您的动作太快了，休息下吧~", Toast.LENGTH_SHORT).show();
                            activity.lastActionTime=System.currentTimeMillis();
                        }
                        break;
                    case R.id.btn_change:
                        activity.changeButton.setImageResource(R.drawable.wallpaper);
                        // pathMode toggles between 0 with a white background and 1 with a black
                        // one. Any other value leaves both unchanged.
                        switch (activity.pathMode) {
                            case 0:
                                activity.backLayout.setBackgroundColor(Color.BLACK);
                                activity.pathMode = 1;
                                break;
                            case 1:
                                activity.backLayout.setBackgroundColor(Color.WHITE);
                                activity.pathMode = 0;
                        }break;
                    case R.id.btn_share:
                        activity.shareButton.setImageResource(R.drawable.share);
                        // Share goes through the same throttle as save and runs the share in a
                        // ShareImageThread, off the UI thread.
                        if (System.currentTimeMillis() - activity.lastActionTime > 2017) {
                            activity.lastActionTime = System.currentTimeMillis();
                            if (activity.sourceBitmap == null || activity.secondBitmap == null) {
                                Toast.makeText(activity.getApplicationContext(), "先选择图片", Toast.LENGTH_SHORT).show();
                            } else {
                                new ShareImageThread(this).start();
                            }
                        }else {
                            Toast.makeText(activity.getApplicationContext(), "您的动作太快了，休息下吧~", Toast.LENGTH_SHORT).show();
                            activity.lastActionTime=System.currentTimeMillis();
                        }
                        break;
                }
                break;
            // Move is ignored, so a release anywhere after a press still triggers that view's
            // action.
            case MotionEvent.ACTION_MOVE:
                break;
            // Cancel only restores the button images; no action runs.
            case MotionEvent.ACTION_CANCEL:
                switch (v.getId()){
                    case R.id.btn_save:
                        activity.saveButton.setImageResource(R.drawable.save);
                        break;
                    case R.id.btn_change:
                        activity.changeButton.setImageResource(R.drawable.wallpaper);
                        break;
                    case R.id.btn_share:
                        activity.shareButton.setImageResource(R.drawable.share);
                        break;
                }
                break;
        }
        return true;
    }
}
