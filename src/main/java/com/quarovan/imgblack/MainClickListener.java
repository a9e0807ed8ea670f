/*
 * One click listener shared by MainActivity's views, dispatching on view id and reading and
 * writing the activity's fields directly. Stepper buttons move the blur radius, corner radius and
 * main view width and height by one within fixed bounds, keeping each seek bar and label in step
 * and reapplying the value. Tab buttons pick which control panel is shown. The remaining ids
 * confirm or cancel the color, hidden text, plain text, song, first-run and save mode popups. The
 * activity field is package-visible because the permission dialog listeners created here reach the
 * activity through it.
 */
package com.quarovan.imgblack;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

final class MainClickListener implements View.OnClickListener {

    MainActivity activity;
    MainClickListener(MainActivity activity){
        this.activity=activity;
    }
    @Override
    public final void onClick(View v) {
        // Ids without a case match nothing and are ignored.
        switch (v.getId()) {
            case R.id.iv_title:
                activity.drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.tv_blur_less:
                // Blur steps are throttled to one per 317 ms through lastActionTime. Save and share
                // use the same field for their 2017 ms check, so a save within 2017 ms after a
                // blur step is refused.
                if (System.currentTimeMillis() - activity.lastActionTime > 317) {
                    activity.lastActionTime = System.currentTimeMillis();
                    // Radius stays within 0..50. Decrementing is allowed only from 1..50, so 1
                    // goes to 0 and 0 stays. The blur is rerun only when an image is loaded and
                    // onlyColor is off; otherwise only the seek bar and the label change.
                    if (activity.radius <= 50 && 0 < activity.radius) {
                        activity.radius = activity.radius - 1;
                        activity.blurSeekBar.setProgress((int) activity.radius);
                        activity.blurShowText.setText("" + (int) (activity.radius));
                        if (activity.sourceBitmap != null && !activity.onlyColor) {
                            activity.startBlurTask();
                        }
                    }
                }
                break;
            case R.id.tv_blur_plus:
                if (System.currentTimeMillis() - activity.lastActionTime > 317) {
                    activity.lastActionTime = System.currentTimeMillis();
                    // Incrementing is allowed only from 0..49, so 50 is the ceiling. The minus
                    // button uses the same 317 ms throttle, since both share lastActionTime.
                    if (activity.radius < 50 && 0 <= activity.radius) {
                        activity.radius = activity.radius + 1;
                        activity.blurShowText.setText("" + (int) (activity.radius));
                        activity.blurSeekBar.setProgress((int) activity.radius);
                        if (activity.sourceBitmap != null && !activity.onlyColor) {
                            activity.startBlurTask();
                        }
                    }
                }
                break;
            case R.id.tv_round_less://圆角大小处理
                // Corner radius is kept in 0..screenWidth/2 using integer division. On a 1080 px
                // wide screen the range is 0..540, so a radius of 540 can be lowered but not
                // raised.
                if (activity.roundPx > 0 && activity.roundPx <= activity.screenWidth / 2) {
                    activity.roundPx = activity.roundPx - 1;
                    activity.roundSeekBar.setProgress((int) (activity.roundPx));
                    activity.applyRoundRadius(activity.roundPx);
                }
                break;
            case R.id.tv_round_plus:
                if (activity.roundPx >= 0 && activity.roundPx < activity.screenWidth / 2) {
                    activity.roundPx = activity.roundPx + 1;
                    activity.roundSeekBar.setProgress((int) (activity.roundPx));
                    activity.applyRoundRadius(activity.roundPx);
                }
                break;
            case R.id.tv_main_width_less:
                // Width stays between 300 and screenWidth. The seek bar starts at 300, so its
                // progress is width minus 300: a width of 301 shows progress 1.
                if (activity.mainShowWidth > 300 && activity.mainShowWidth <= activity.screenWidth) {
                    activity.mainShowWidth = activity.mainShowWidth - 1;
                    activity.mainWidthSeekBar.setProgress((activity.mainShowWidth - 300));
                    activity.applyMainWidth(activity.mainShowWidth);
                }
                break;
            case R.id.tv_main_width_plus:
                if (activity.mainShowWidth >= 300 && activity.mainShowWidth < activity.screenWidth) {
                    activity.mainShowWidth = activity.mainShowWidth + 1;
                    activity.mainWidthSeekBar.setProgress((activity.mainShowWidth - 300));
                    activity.applyMainWidth(activity.mainShowWidth);
                }
                break;
            case R.id.tv_main_hight_less:
                // Height stays at or below maxSeekValue minus titleHeight, and the seek bar is
                // offset by 10, so a height of 10 is progress 0.
                if (activity.mainShowHeight > 10 && activity.mainShowHeight <= activity.maxSeekValue - activity.titleHeight) {
                    activity.mainShowHeight = activity.mainShowHeight - 1;
                    activity.mainHeightSeekBar.setProgress((activity.mainShowHeight - 10));
                    activity.applyMainHeight(activity.mainShowHeight);
                }
                break;
            case R.id.tv_main_hight_plus:
                if (activity.mainShowHeight > 0 && activity.mainShowHeight < (activity.maxSeekValue - activity.titleHeight)) {
                    activity.mainShowHeight = activity.mainShowHeight + 1;
                    activity.mainHeightSeekBar.setProgress((activity.mainShowHeight - 10));
                    activity.applyMainHeight(activity.mainShowHeight);
                }
                break;
            // Every tab follows the same order: reset all tab colors, highlight its own in
            // 0xffe91e63, hide the control panels, then show its own panel and refresh that
            // panel's label. Showing the panel after hideControlPanels keeps the chosen panel from
            // being hidden again.
            case R.id.tp1:
                activity.resetTabColors();
                activity.tabOne.setTextColor(0xffe91e63);
                activity.hideControlPanels();
                activity.titleLayout.setVisibility(View.VISIBLE);
                activity.titleShowText.setText("" + activity.titleHeight);
                break;
            case R.id.tp2:
                activity.resetTabColors();
                activity.tabTwo.setTextColor(0xffe91e63);
                activity.hideControlPanels();
                activity.roundLayout.setVisibility(View.VISIBLE);
                activity.roundShowText.setText("" + (int) activity.roundPx);
                break;
            case R.id.tp3:
                activity.resetTabColors();
                activity.tabThree.setTextColor(0xffe91e63);
                activity.hideControlPanels();
                activity.mainWidthLayout.setVisibility(View.VISIBLE);
                activity.mainWidthShowText.setText("" + activity.mainShowWidth);
                break;
            case R.id.tp4:
                activity.resetTabColors();
                activity.tabFour.setTextColor(0xffe91e63);
                activity.hideControlPanels();
                activity.mainHeightLayout.setVisibility(View.VISIBLE);
                activity.mainHeightShowText.setText("" + activity.mainShowHeight);
                break;
            case R.id.tp5:
                activity.resetTabColors();
                activity.tabFive.setTextColor(0xffe91e63);
                activity.hideControlPanels();
                activity.blurLayout.setVisibility(View.VISIBLE);
                activity.blurShowText.setText("" + (int) activity.radius);
                break;
            case R.id.iv_choose_j:
            // Both ids share this branch. While firstPermission is set, a dialog offers settings
            // or ignore, and both buttons clear the flag. Only the ignore button then goes on to
            // onPreClick; the settings button does not open the picker.
            case R.id.ti2://选择图片
                if (activity.firstPermission){
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.hostActivity);
                    builder.setTitle("权限申请")
                            .setMessage("软件打开图片要手机里的存储卡权限呢，请在打开的窗口中设置噢，已给权限或安卓6.0以下的手机可忽略")
                            .setPositiveButton("去设置",new ChoosePermissionSettingsListener(this))
                            .setNegativeButton("忽略",new ChoosePermissionIgnoreListener(this));
                    // Not cancelable, so back and outside taps do not close it and one of the two
                    // buttons must be chosen.
                    builder.setCancelable(false);
                    builder.show();
                }else {
                    activity.onPreClick();
                }
                break;
            case R.id.tv_my_song:
                activity.showSongPopup();
                break;
            case R.id.btn_color_pik:
                activity.showColorPopup();
                break;
            case R.id.btn_color_cancel:
                // acceptedColor holds the color last accepted from the hex box. Cancel restores it
                // and reapplies it.
                activity.blurColor = activity.acceptedColor;
                activity.cardColorPopup.dismiss();
                activity.controlLayout.setVisibility(View.VISIBLE);
                activity.updateBlurColor(null);
                break;
            // Sure keeps the current blurColor as it is and only closes the card popup and shows
            // the control panel again.
            case R.id.btn_color_sure:
                activity.cardColorPopup.dismiss();
                activity.controlLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_color_cancel_pik:
                // Cancelling the hex popup parses nothing, so blurColor and acceptedColor stay as
                // they were.
                activity.colorPopup.dismiss();
                break;
            case R.id.btn_color_sure_pik:
                // The box takes hex digits with alpha forced to ff, so "00ff00" becomes
                // "#ff00ff00". A parse failure leaves blurColor and acceptedColor unchanged and
                // shows a toast.
                try {
                    activity.blurColor = Color.parseColor("#ff" + activity.colorEdit.getText().toString().trim());
                    activity.getPreviewView().setColor(activity.blurColor);
                    activity.getPreviewView().applyColor(activity.blurColor);
                    activity.acceptedColor = activity.blurColor;
                    activity.colorPopup.dismiss();
                } catch (Exception e) {
                    Toast.makeText(activity.getApplicationContext(), "字符格式错误", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
            case R.id.iv_x_hid://删除按钮
                // Clears both the box and the stored hidText, so a later sure with the box still
                // empty does nothing.
                activity.hidEdit.setText("");
                activity.hidText="";
                break;
            case R.id.btn_hid_cancel:
                activity.hidPopup.dismiss();
                break;
            case R.id.btn_hid_sure:
                activity.hidPopup.dismiss();
                activity.hidText = activity.hidEdit.getText().toString().trim();
                // Text that is empty after trimming is ignored: the popup closes, but no thread
                // starts and the background and pathMode are unchanged. Otherwise HidTextThread
                // runs in the background, the background is set to black and pathMode to 1, the
                // same pair the change button toggles.
                if (!activity.hidText.equals("")) {
                    new HidTextThread(this).start();
                    activity.backLayout.setBackgroundColor(Color.BLACK);
                    activity.pathMode = 1;
                }
                break;
            case R.id.iv_x_pre://删除按钮
                activity.preEdit.setText("");
                activity.preText="";
            break;
            case R.id.btn_pre_cancel:
                activity.prePopup.dismiss();
                break;
            case R.id.btn_pre_sure://确认按钮
                activity.prePopup.dismiss();
                activity.preText = activity.preEdit.getText().toString().trim();
                // Mirrors the hidden text branch: non-empty text starts PreTextThread and selects
                // a white background with pathMode 0.
                if (!activity.preText.equals("")) {
                    new PreTextThread(this).start();
                    activity.backLayout.setBackgroundColor(Color.WHITE);
                    activity.pathMode = 0;
                }
                break;
            case R.id.btn_sd_cancel:
                activity.sdDialog.dismiss();
                break;
            case R.id.btn_sd_sure:
                activity.sdDialog.dismiss();
                // Only sure clears firstRun133 and persists it through saveFirstRunFlag; cancel
                // just closes the dialog and leaves the flag set.
                activity.firstRun133 = false;
                activity.saveFirstRunFlag();
                break;
            case R.id.btn_song_cancel_pik:
                activity.songPopup.dismiss();
                break;
            case R.id.btn_song_sure_pik:
                activity.songPopup.dismiss();
                // The trimmed title is stored and shown. An empty entry is accepted and clears the
                // label.
                activity.song = activity.songEdit.getText().toString().trim();
                activity.songText.setText(activity.song);
                break;
            case R.id.iv_wx_sure:
                // The two choice buttons work as a radio pair: both backgrounds are reset first,
                // then only the tapped one is marked. This one sets weixinMode to true and the
                // other sets it to false.
                activity.resetWeixinBackgrounds();
                activity.weixinMode = true;
                activity.weixinSureImage.setBackgroundResource(R.drawable.choose_done);
                break;
            case R.id.iv_hw_sure:
                activity.resetWeixinBackgrounds();
                activity.weixinMode = false;
                activity.weixinHwImage.setBackgroundResource(R.drawable.choose_done);
                break;
            case R.id.btn_wx_cancel:
                activity.weixinPopup.dismiss();
                break;
            case R.id.btn_wx_sure:
                activity.weixinPopup.dismiss();
                // Starts the worker for the save that opened this popup and clears firstWeixin, so
                // later saves in MainTouchListener skip the popup and start the worker directly.
                activity.startWorkerThread();
                activity.firstWeixin = false;
                break;
        }
    }
}
