/*
 * Builds the final picture from a preview side and a hidden side and checks the written file
 * through the harness helpers loadPictures, save, over and saved. The tests read cells where x + y
 * is even as the preview side, which should show over white, and odd cells as the hidden side,
 * which should show over black. Either side can instead be text typed into a popup when the isPre
 * or isHid preference is set. Save and share share one throttle on lastActionTime, and both refuse
 * until both sides exist.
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
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PictureTest extends AppHarness {

    private void enterText(int choose, int edit, int sure, String text) {
        // The preview choose button opens prePopup and any other button opens hidPopup; idle()
        // then runs what the confirm button posted.
        tap(main.findViewById(choose));
        PopupWindow popup = choose == R.id.iv_choose_j ? main.prePopup : main.hidPopup;
        ((EditText) popup.getContentView().findViewById(edit)).setText(text);
        popup.getContentView().findViewById(sure).performClick();
        idle();
    }

    /** How many cells of the given parity differ from the background they are laid on. */
    private static int shown(Bitmap result, int parity, int back) {
        // A cell counts when its value seen over back is more than 128 away from back, meaning it
        // shows clearly on that background. Parity 0 with back 255 counts preview text; parity 1
        // with back 0 counts hidden text.
        int count = 0;
        for (int x = 0; x < result.getWidth(); x++)
            for (int y = 0; y < result.getHeight(); y++)
                if ((x + y) % 2 == parity && Math.abs(over(result, x, y, back) - back) > 128) count++;
        return count;
    }

    @Test
    public void saveWritesPreviewOverWhiteAndHiddenOverBlackAndScansIt() throws Exception {
        launch();
        loadPictures();
        assertEquals(Color.BLACK, background());
        Bitmap result = save(R.id.iv_hw_sure);
        assertEquals(720, result.getWidth());
        assertEquals(720, result.getHeight());
        // Pixels 100,100 and 600,100 are even, while 101,100 and 101,400 are odd. Each pair is
        // read over white and over black, so every parity shows as its own picture on its own
        // background.
        assertEquals(0, over(result, 100, 100, 255));
        assertEquals(255, over(result, 600, 100, 255));
        assertEquals(255, over(result, 101, 100, 255));
        assertEquals(255, over(result, 101, 100, 0));
        assertEquals(0, over(result, 101, 400, 0));
        assertEquals(0, over(result, 600, 100, 0));
        // The saved path is handed to the media scanner, and a first save also clears firstWeixin.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(main.savePath));
        assertFalse(main.firstWeixin);
    }

    @Test
    public void weixinModeCentresTheResultInTheFrame() throws Exception {
        launch();
        loadPictures();
        Bitmap result = save(R.id.iv_wx_sure);
        assertEquals(1440, result.getWidth());
        // Weixin mode widens the output to 1440 and surrounds the picture with a 0xfff0f0f0 frame.
        // Column and row 470 are still frame while 490 is picture on both axes, so the picture
        // sits centred.
        assertEquals(0xfff0f0f0, result.getPixel(10, 10));
        assertEquals(0xfff0f0f0, result.getPixel(470, 720));
        assertEquals(0xfff0f0f0, result.getPixel(720, 470));
        assertTrue(result.getPixel(490, 720) != 0xfff0f0f0);
        assertTrue(result.getPixel(490, 490) != 0xfff0f0f0);
    }

    @Test
    public void shareStartsChooserWithTheWrittenFile() throws Exception {
        launch();
        loadPictures();
        tap(main.shareButton);
        // Share finishes asynchronously, so the test waits for the chooser start and then for the
        // card before reading the intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        waitForCard();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared stream is the .imageShare.png file in the cache dir, written at the 720 px
        // width.
        assertEquals(new File(ImageUtils.getCacheDirPath(), ".imageShare.png").getPath(), stream.getPath());
        assertEquals(720, saved(stream.getPath()).getWidth());
    }

    @Test
    public void previewTextOverWhiteWithHiddenImage() throws Exception {
        prefs().edit().putBoolean("isPre", true).putBoolean("isFirstPem", false).putBoolean("isFirstWx", false).commit();
        launch();
        // Request 67090 with a path extra delivers the hidden picture directly, bypassing picker
        // and crop.
        main.onActivityResult(67090, Activity.RESULT_OK, new Intent().putExtra("path", hiddenPicture().getPath()));
        waitFor(() -> main.sourceBitmap != null);
        waitForCard();
        enterText(R.id.iv_choose_j, R.id.et_pre, R.id.btn_pre_sure, "IMG");
        waitFor(() -> main.secondBitmap != null);
        Bitmap result = save(0);
        assertEquals(540, result.getHeight());
        int text = shown(result, 0, 255);
        // The upper bound, 720 * 540 / 8 = 48600, is an eighth of the picture, so the text covers
        // some cells but far from all. The odd cell at 101,100 shows the hidden image still sits
        // underneath.
        assertTrue("text cells " + text, text > 50 && text < 720 * 540 / 8);
        assertEquals(255, over(result, 101, 100, 0));

        // Text taller than the hidden side: every save gives the same height.
        enterText(R.id.iv_choose_j, R.id.et_pre, R.id.btn_pre_sure, "I\n".repeat(15));
        // Fifteen lines push preTextHeight past the 540 px hidden side.
        waitFor(() -> main.preTextHeight > 540);
        saveTwiceAtHeight(main.preTextHeight);
    }

    private void saveTwiceAtHeight(float textHeight) {
        for (int i = 0; i < 2; i++) {
            ShadowToast.reset();
            main.lastActionTime = 0;
            // When text outgrows the other side, the output height is the text height times 1.2,
            // truncated: a text height of 600 gives 720. Resetting the toast and lastActionTime on
            // each pass keeps the second save from being refused as too fast.
            assertEquals((int) (textHeight * 1.2f), save(0).getHeight());
        }
    }

    @Test
    public void hiddenTextOverBlackWithPreviewImage() throws Exception {
        prefs().edit().putBoolean("isHid", true).putBoolean("isFirstPem", false).putBoolean("isFirstWx", false).commit();
        launch();
        // Request 6709 with a path extra delivers the preview picture directly.
        main.onActivityResult(6709, Activity.RESULT_OK, new Intent().putExtra("path", previewPicture().getPath()));
        waitFor(() -> main.secondBitmap != null);
        enterText(R.id.iv_choose_main, R.id.et_hid, R.id.btn_hid_sure, "IMG");
        waitFor(() -> main.sourceBitmap != null);
        waitForCard();
        Bitmap result = save(0);
        assertEquals(720, result.getHeight());
        // Hidden text shows in odd cells over black, under an eighth of 720 by 720 cells, while
        // the even cell at 100,100 still shows the preview image.
        int text = shown(result, 1, 0);
        assertTrue("text cells " + text, text > 50 && text < 720 * 720 / 8);
        assertEquals(0, over(result, 100, 100, 255));

        // Hidden text taller than the preview side: the same.
        enterText(R.id.iv_choose_main, R.id.et_hid, R.id.btn_hid_sure, "I\n".repeat(15));
        waitFor(() -> main.hidTextHeight > 720);
        saveTwiceAtHeight(main.hidTextHeight);
    }

    @Test
    public void bothSidesAsText() throws Exception {
        prefs().edit().putBoolean("isPre", true).putBoolean("isHid", true).putBoolean("isFirstPem", false)
                .putBoolean("isFirstWx", false).commit();
        launch();
        enterText(R.id.iv_choose_j, R.id.et_pre, R.id.btn_pre_sure, "WHITE");
        enterText(R.id.iv_choose_main, R.id.et_hid, R.id.btn_hid_sure, "BLACK");
        waitFor(() -> main.secondBitmap != null && main.sourceBitmap != null);
        waitForCard();
        Bitmap result = save(0);
        assertEquals(720, result.getHeight());
        // With both sides as text, each parity carries its own text on its own background.
        assertTrue(shown(result, 0, 255) > 50);
        assertTrue(shown(result, 1, 0) > 50);
    }

    @Test
    public void saveOrShareWithoutBothSidesAndTooFastTapsToast() throws Exception {
        launch();
        tap(main.saveButton);
        // The first tap sees nothing chosen. The immediate share tap is refused by the throttle
        // instead, and only after lastActionTime is zeroed does share report the missing picture
        // as well.
        assertEquals("先选择图片", ShadowToast.getTextOfLatestToast());
        tap(main.shareButton);
        assertEquals("您的动作太快了，休息下吧~", ShadowToast.getTextOfLatestToast());
        main.lastActionTime = 0;
        tap(main.shareButton);
        assertEquals("先选择图片", ShadowToast.getTextOfLatestToast());

        // Only the hidden side chosen: both buttons refuse on the UI thread.
        main.onActivityResult(67090, Activity.RESULT_OK, new Intent().putExtra("path", hiddenPicture().getPath()));
        waitFor(() -> main.sourceBitmap != null);
        waitForCard();
        for (View button : new View[] {main.saveButton, main.shareButton}) {
            ShadowToast.reset();
            main.lastActionTime = 0;
            tap(button);
            assertEquals("先选择图片", ShadowToast.getTextOfLatestToast());
        }
        // Refusing leaves no trace: no weixin popup, no started activity and no savePath.
        assertNull(main.weixinPopup);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(main.savePath);
    }
}
