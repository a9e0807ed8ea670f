/*
 * Activity that shows the history layout with a back icon that finishes it. On API 19 and up it
 * draws under translucent status and navigation bars, so a spacer view is sized to the status bar
 * height to keep the content below the bar. On older versions the spacer is collapsed to zero
 * height.
 */
package com.quarovan.imgblack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class History extends Activity {
    private ImageView backView;
    private TextView highView;

    @Override
    @SuppressLint("ObsoleteSdkInt")
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            // 沉浸式状态栏和导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.history);
        backView = (ImageView)this.findViewById(R.id.iv_history_back);
        backView.setOnClickListener(new FinishClickListener(this));

        highView = (TextView)this.findViewById(R.id.v_high_history);
        // Uses the same API 19 check as the window flags, because the spacer is only needed when
        // the status bar overlays the content.
        if (Build.VERSION.SDK_INT >= 19){//设定状态栏高度
            highView.setHeight(ImageUtils.getStatusBarHeight(this));
            highView.setVisibility(View.VISIBLE);
        }else {
            highView.setHeight(0);
            highView.setVisibility(View.GONE);
        }
    }

}
