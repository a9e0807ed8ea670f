/*
 * Checks that options chosen on the Sitting screen reach the main screen, and that About and
 * History open and close. Leaving Sitting with back starts MainActivity again. change() therefore
 * makes the edit, presses back, checks that restart and that Sitting is finishing, then launches a
 * fresh main screen that reads the new options.
 */
package com.quarovan.imgblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quarovan.imgblack.sitting.About;
import com.quarovan.imgblack.sitting.Sitting;

import org.junit.Test;

import java.util.function.Consumer;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppHarness {

    /** Opens Sitting, makes the edit, leaves it and launches the main screen that it starts. */
    private void change(Consumer<Activity> edit) {
        change(Robolectric.buildActivity(Sitting.class).setup().get(), edit);
    }

    private void change(Activity sitting, Consumer<Activity> edit) {
        edit.accept(sitting);
        sitting.onBackPressed();
        Intent restart = shadowOf(sitting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(sitting.isFinishing());
        shadowOf(sitting).clearNextStartedActivities();
        launch();
    }

    @Test
    public void drawerSettingsOpensSittingWhosePreviewTextModeMakesChooseOpenTheTextPopup() throws Exception {
        prefs().edit().putBoolean("isFirstPem", false).commit();
        launch();
        tap(main.settingsButton);
        Activity sitting = Robolectric.buildActivity(Sitting.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The defaults are the first picture size, high quality on and preview text mode off.
        assertTrue(((RadioButton) ((RadioGroup) sitting.findViewById(R.id.rg_hd)).getChildAt(0)).isChecked());
        assertTrue(((CheckBox) sitting.findViewById(R.id.cb_high_quality)).isChecked());
        assertFalse(((CheckBox) sitting.findViewById(R.id.cb_pre)).isChecked());
        change(sitting, s -> s.findViewById(R.id.cb_pre).performClick());
        // With preview text mode on, the preview choose button opens the text popup and starts no
        // picker.
        tap(main.findViewById(R.id.iv_choose_j));
        assertTrue(main.prePopup.isShowing());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void pictureSizeTwoSavesPicturesOf1080() throws Exception {
        prefs().edit().putBoolean("isFirstWx", false).commit();
        // The second size option makes saved pictures 1080 wide instead of 720.
        change(s -> ((RadioGroup) s.findViewById(R.id.rg_hd)).getChildAt(1).performClick());
        loadPictures();
        assertEquals(1080, save(0).getWidth());
    }

    @Test
    public void onlyColourShowsTheCardColourAndStopsTheBlur() {
        change(s -> s.findViewById(R.id.cb_only_color).performClick());
        // Colour-only mode fills the card with opaque 0xffededed. With a source loaded, a blur
        // step still moves radius from 22 to 23 but starts no blur job.
        assertEquals(0xffededed, shownCard().getPixel(360, 640));
        main.sourceBitmap = Bitmap.createBitmap(720, 540, Bitmap.Config.ARGB_8888);
        click(R.id.tv_blur_plus);
        assertEquals(23f, main.radius, 0);
        assertNull(main.waitingPopup);
    }

    @Test
    public void hideMainShowsNoCardAndLeavesChooseMainUnbound() {
        change(s -> s.findViewById(R.id.cb_hide_main).performClick());
        // Hiding the card leaves a 1 px transparent card, and the hidden-side choose button then
        // neither prompts nor starts a picker.
        assertEquals(1, shownCard().getWidth());
        assertEquals(0, Color.alpha(shownCard().getPixel(0, 0)));
        tap(main.findViewById(R.id.iv_choose_main));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void aboutShowsNameAndVersionAndGoesBack() throws Exception {
        launch();
        tap(main.findViewById(R.id.drag_about));
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity about = Robolectric.buildActivity(About.class, intent).setup().get();
        assertEquals("图片加密 1.0", ((TextView) about.findViewById(R.id.tv_about)).getText().toString());
        about.findViewById(R.id.btn_about_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void longPressOnCardOpensHistoryWhoseBackIconClosesIt() {
        launch();
        touch(main.mainImage, MotionEvent.ACTION_DOWN);
        // Moving lastClickTime 10680 ms into the past makes the release count as a long press
        // without waiting in real time.
        main.lastClickTime -= 10680;
        touch(main.mainImage, MotionEvent.ACTION_UP);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(History.class.getName(), intent.getComponent().getClassName());
        History history = Robolectric.buildActivity(History.class, intent).setup().get();
        // The v_high_history view is sized to the status bar height.
        assertEquals(ImageUtils.getStatusBarHeight(history), history.findViewById(R.id.v_high_history).getHeight());
        history.findViewById(R.id.iv_history_back).performClick();
        assertTrue(history.isFinishing());
    }
}
