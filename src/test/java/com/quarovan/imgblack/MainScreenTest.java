/*
 * Drives the main screen through the shared harness and checks what the user sees: the rendered
 * card, the delayed first-run notice, the tab panels, the step buttons and their limits, the blur,
 * the song popup and the drawer. Every test calls launch() first, so main is a freshly started
 * screen, and preferences committed before a launch shape that launch. Steps are throttled, so
 * tests zero lastActionTime before a step that must not be refused. Delayed work is reached by
 * advancing the main looper rather than by sleeping.
 */
package com.quarovan.imgblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarovan.imgblack.sitting.About;
import com.quarovan.imgblack.sitting.Sitting;

import org.junit.Test;

import java.time.Duration;

public class MainScreenTest extends AppHarness {

    @Test
    public void launchShowsCardThenFirstRunNoticeWhoseConfirmClearsTheFlag() {
        launch();
        // The card starts at 720 by 1280 with translucent black 0x66000000 in its middle. The
        // pixel at 0,0 is fully transparent, which fits the 42 px corner rounding that the round
        // tab reports.
        Bitmap card = shownCard();
        assertEquals(720, card.getWidth());
        assertEquals(1280, card.getHeight());
        assertEquals(0x66000000, card.getPixel(360, 640));
        assertEquals(0, Color.alpha(card.getPixel(0, 0)));
        // The notice is posted with a delay, so it is still null right after launch. Idling 1200
        // ms of looper time lets the posted show run.
        assertTrue(main.sdDialog == null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(main.sdDialog.isShowing());
        main.sdDialog.getContentView().findViewById(R.id.btn_sd_sure).performClick();
        assertFalse(main.sdDialog.isShowing());
        // Confirming stores false under isFirst133. Because the default passed to getBoolean is
        // true, a missing key would fail this check.
        assertFalse(prefs().getBoolean("isFirst133", true));
    }

    @Test
    public void noticeCancelKeepsTheFlagAndNoNoticeAfterConfirm() {
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        main.sdDialog.getContentView().findViewById(R.id.btn_sd_cancel).performClick();
        assertFalse(main.sdDialog.isShowing());
        // Cancel only dismisses, so the flag still reads as true or missing.
        assertTrue(prefs().getBoolean("isFirst133", true));

        // commit() writes synchronously, so the next launch already sees false and never builds
        // the notice, even after the same 1200 ms.
        prefs().edit().putBoolean("isFirst133", false).commit();
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue(main.sdDialog == null);
    }

    @Test
    public void shortTapOnCardTogglesControls() {
        launch();
        // Controls start visible, so the first short tap hides them and the second brings them
        // back.
        tap(main.mainImage);
        assertEquals(View.GONE, main.controlLayout.getVisibility());
        tap(main.mainImage);
        assertEquals(View.VISIBLE, main.controlLayout.getVisibility());
    }

    @Test
    public void eachTabShowsOnlyItsPanelWithTheCurrentValue() {
        launch();
        int[] tabs = {R.id.tp1, R.id.tp2, R.id.tp3, R.id.tp4, R.id.tp5};
        View[] panels = {main.titleLayout, main.roundLayout, main.mainWidthLayout, main.mainHeightLayout, main.blurLayout};
        TextView[] values = {main.titleShowText, main.roundShowText, main.mainWidthShowText, main.mainHeightShowText, main.blurShowText};
        // These are the start values, in the same order as tabs, panels and values: the title
        // height read from main, then corner 42, width 720, height 1280 and blur 22.
        String[] expected = {"" + main.titleHeight, "42", "720", "1280", "22"};
        for (int t = 0; t < tabs.length; t++) {
            click(tabs[t]);
            for (int p = 0; p < panels.length; p++) {
                assertEquals(p == t ? View.VISIBLE : View.GONE, panels[p].getVisibility());
            }
            assertEquals(expected[t], values[t].getText().toString());
            // The selected tab is drawn in 0xffe91e63; this is checked after each click, so every
            // tab is covered.
            assertEquals(0xffe91e63, ((TextView) main.findViewById(tabs[t])).getCurrentTextColor());
        }
    }

    @Test
    public void stepsChangeValueBarAndCardAndStopAtTheirBounds() {
        launch();
        // One plus step raises roundPx by exactly 1, from 42 to 43, and the bar and label follow
        // it.
        click(R.id.tv_round_plus);
        assertEquals(43f, main.roundPx, 0);
        assertEquals(43, main.roundSeekBar.getProgress());
        assertEquals("43", main.roundShowText.getText().toString());
        // Forcing 0 and then stepping down shows that the corner never goes below 0.
        main.roundPx = 0;
        click(R.id.tv_round_less);
        assertEquals(0f, main.roundPx, 0);

        click(R.id.tv_main_width_plus);
        // The width bar is offset by 300: 721 - 300 = 421. A less step at 300 leaves the width at
        // 300, so 300 is the floor, and screenWidth is the ceiling.
        assertEquals(721, main.mainShowWidth);
        assertEquals(421, main.mainWidthSeekBar.getProgress());
        assertEquals(721, shownCard().getWidth());
        main.mainShowWidth = 300;
        click(R.id.tv_main_width_less);
        assertEquals(300, main.mainShowWidth);
        main.mainShowWidth = main.screenWidth;
        click(R.id.tv_main_width_plus);
        assertEquals(main.screenWidth, main.mainShowWidth);

        click(R.id.tv_main_hight_less);
        // The height bar is offset by 10: 1279 - 10 = 1269, and 10 is the floor. The title bar's
        // max shrinks as the card grows, here to maxSeekValue - 1279, so card height plus title
        // height stays within maxSeekValue. That is also why the height ceiling is maxSeekValue -
        // titleHeight.
        assertEquals(1279, main.mainShowHeight);
        assertEquals(1269, main.mainHeightSeekBar.getProgress());
        assertEquals(1279, shownCard().getHeight());
        assertEquals(main.maxSeekValue - 1279, ((SeekBar) main.findViewById(R.id.sb_title)).getMax());
        main.mainShowHeight = main.maxSeekValue - main.titleHeight;
        click(R.id.tv_main_hight_plus);
        assertEquals(main.maxSeekValue - main.titleHeight, main.mainShowHeight);
        main.mainShowHeight = 10;
        click(R.id.tv_main_hight_less);
        assertEquals(10, main.mainShowHeight);

        // With the card hidden, a size step then a corner step keep the hidden stand-in.
        prefs().edit().putBoolean("isHideMain", true).commit();
        // Relaunching after the commit is what makes the hidden-card preference take effect.
        launch();
        click(R.id.tv_main_width_less);
        click(R.id.tv_round_plus);
        assertEquals("43", main.roundShowText.getText().toString());
        // The card is still 1 px wide and transparent after both steps, so neither step draws the
        // full card while it is hidden.
        assertEquals(1, shownCard().getWidth());
        assertEquals(0, Color.alpha(shownCard().getPixel(0, 0)));
    }

    @Test
    public void blurStepWithLoadedSourceShowsWaitingThenBlurredCard() {
        launch();
        Bitmap source = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.WHITE);
        Paint black = new Paint();
        new Canvas(source).drawRect(0, 0, 360, 1280, black);
        main.sourceBitmap = source;
        // At radius 50 a plus step changes nothing and starts no blur job, so 50 is the blur
        // ceiling.
        main.radius = 50;
        click(R.id.tv_blur_plus);
        assertEquals(50f, main.radius, 0);
        assertTrue(main.waitingPopup == null);

        main.radius = 21;
        // Zeroing lastActionTime clears the throttle, so this step is not refused as coming too
        // soon after the previous click.
        main.lastActionTime = 0;
        click(R.id.tv_blur_plus);
        assertEquals(22f, main.radius, 0);
        assertEquals(22, main.blurSeekBar.getProgress());
        // A waiting popup that exists but no longer shows means the blur job ran and finished.
        waitFor(() -> main.waitingPopup != null && !main.waitingPopup.isShowing());
        // The source is black on columns 0 to 359 and white from 360 onward. After a radius 22
        // blur, the last black column picks up some white, while columns 100 and 650, far from the
        // edge, keep pure 0 and 255.
        int edge = Color.red(shownCard().getPixel(359, 640));
        assertTrue("blurred edge " + edge, edge > 0 && edge < 255);
        assertEquals(0, Color.red(shownCard().getPixel(100, 640)));
        assertEquals(255, Color.red(shownCard().getPixel(650, 640)));
    }

    @Test
    public void songPopupConfirmSetsTheSongText() {
        launch();
        click(R.id.tv_my_song);
        assertTrue(main.songPopup.isShowing());
        ((EditText) main.songPopup.getContentView().findViewById(R.id.et_song)).setText(" 新的歌 ");
        main.songPopup.getContentView().findViewById(R.id.btn_song_sure_pik).performClick();
        assertFalse(main.songPopup.isShowing());
        assertEquals("新的歌", main.songText.getText().toString());
    }

    @Test
    public void titleOpensDrawerWhoseEntriesOpenTheirScreens() {
        launch();
        click(R.id.iv_title);
        settle();
        // settle() after each click lets the drawer finish sliding before its state is read.
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        click(R.id.rl_drag);
        settle();
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));

        tap(main.findViewById(R.id.drag_about));
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // settings start.
        assertEquals(About.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The song set just before leaving must be stored under my_song, and the screen finishes
        // as Sitting starts.
        main.song = "存下的歌";
        tap(main.settingsButton);
        assertEquals(Sitting.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals("存下的歌", prefs().getString("my_song", ""));
    }

    // Lets the drawer's slide run its frames to the end.
    private void settle() {
        // Drawing the decor view on every 16 ms looper step lets the slide advance; 60 frames
        // cover 960 ms.
        Bitmap frame = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            main.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }
}
