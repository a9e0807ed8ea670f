/*
 * Shows the app's name followed by the versionName from the package manager, and a back button
 * whose click only finishes the activity.
 */
package com.quarovan.imgblack.sitting;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quarovan.imgblack.R;

/**
 * The app's name and version, and a way back.
 */
public class About extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        String version;
        try {
            // If the lookup throws, version stays empty and the label shows the app name followed
            // by a space.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        ((TextView) findViewById(R.id.tv_about)).setText(getString(R.string.app_name) + " " + version);
        findViewById(R.id.btn_about_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
