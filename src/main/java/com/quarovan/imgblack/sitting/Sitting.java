/*
 * A settings screen kept in step with the "info" SharedPreferences. onCreate copies each stored
 * value into its radio button or check box, and onBackPressed writes them all back in one commit
 * before starting MainActivity, so the main screen reads the new values. Only the back key saves;
 * leaving any other way drops the changes.
 */
package com.quarovan.imgblack.sitting;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quarovan.imgblack.MainActivity;
import com.quarovan.imgblack.R;

/**
 * The settings that the main screen reads from the "info" preferences. Leaving writes them and
 * starts the main screen again.
 */
public class Sitting extends Activity {
    private SharedPreferences prefs;
    private RadioGroup hdGroup;
    private CheckBox highQualityBox, preBox, hidBox, onlyColorBox, virBox, hideMainBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sitting);
        prefs = getSharedPreferences("info", MODE_APPEND);
        hdGroup = (RadioGroup) findViewById(R.id.rg_hd);
        // picHD 1, 2 and 3 are the group's first, second and third button.
        ((RadioButton) hdGroup.getChildAt(prefs.getInt("picHD", 1) - 1)).setChecked(true);
        highQualityBox = showSetting(R.id.cb_high_quality, "isHighQuality", true);
        preBox = showSetting(R.id.cb_pre, "isPre", false);
        hidBox = showSetting(R.id.cb_hid, "isHid", false);
        onlyColorBox = showSetting(R.id.cb_only_color, "isOnlyColor", false);
        virBox = showSetting(R.id.cb_vir, "isVir", false);
        hideMainBox = showSetting(R.id.cb_hide_main, "isHideMain", false);
    }

    /**
     * Each box shows the stored flag, or the given default when the key has never been written;
     * isHighQuality is the only flag on by default.
     */
    private CheckBox showSetting(int id, String key, boolean defaultValue) {
        CheckBox box = (CheckBox) findViewById(id);
        box.setChecked(prefs.getBoolean(key, defaultValue));
        return box;
    }

    @Override
    public void onBackPressed() {
        // The reverse of the mapping in onCreate: the checked button's index plus one, so the
        // third button stores 3. commit writes synchronously, so the values are saved before
        // MainActivity starts.
        prefs.edit()
                .putInt("picHD", hdGroup.indexOfChild(findViewById(hdGroup.getCheckedRadioButtonId())) + 1)
                .putBoolean("isHighQuality", highQualityBox.isChecked())
                .putBoolean("isPre", preBox.isChecked())
                .putBoolean("isHid", hidBox.isChecked())
                .putBoolean("isOnlyColor", onlyColorBox.isChecked())
                .putBoolean("isVir", virBox.isChecked())
                .putBoolean("isHideMain", hideMainBox.isChecked())
                .commit();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
