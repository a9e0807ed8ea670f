/*
 * Moves an image from pick to crop to the main screen for both sides: the preview side under
 * request 9162 and the hidden side under 91620. Main starts a picker activity, and the picker
 * starts the gallery or the camera and returns its pick. Main then starts the crop screen, whose
 * result finally comes back to main. The loaded bitmap arrives asynchronously, hence waitFor. The
 * permission prompt appears only while isFirstPem is unset, so tests that want to skip it commit
 * false first.
 */
package com.quarovan.imgblack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class PickTest extends AppHarness {

    private void answerPermission(int button) {
        // The most recent alert dialog is taken to be the permission prompt, and idle() then runs
        // whatever its button posted.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    /** The picker hands its pick on; the crop screen runs and its result comes back too. */
    private void pickAndCrop(Activity picker) throws Exception {
        // Order matters here. The picker's result has to reach main first, because that is what
        // makes main start the crop screen that open() then finds.
        reply(main, picker);
        reply(main, open(main));
    }

    @Test
    public void albumPictureIgnoringPermissionCropsSquareIntoThePreviewSide() throws Exception {
        launch();
        tap(main.findViewById(R.id.iv_choose_j));
        answerPermission(DialogInterface.BUTTON_NEGATIVE);
        // Declining the prompt clears firstPermission and still goes on to the picker.
        assertFalse(main.firstPermission);
        assertEquals(9162, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        Activity picker = open(main);
        picker.findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File photo = picture("album.png", 300, 200, 100, 200, Color.BLACK, Color.WHITE);
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picker passes the gallery Uri on unchanged as its own result data.
        assertEquals(Uri.fromFile(photo), shadowOf(picker).getResultIntent().getData());

        pickAndCrop(picker);
        waitFor(() -> main.secondBitmap != null);
        // The square crop is scaled to the 720 px preview side, so it comes out 720 by 720.
        assertEquals(720, main.secondBitmap.getWidth());
        assertEquals(720, main.secondBitmap.getHeight());
        // These three pixels pin down which columns of row 0 carry the picture and which stay
        // transparent.
        assertEquals(255, Color.alpha(main.secondBitmap.getPixel(90, 0)));
        assertEquals(0, Color.alpha(main.secondBitmap.getPixel(270, 0)));
        assertEquals(0, Color.alpha(main.secondBitmap.getPixel(91, 0)));
        // Loading a preview picture turns the background white.
        assertEquals(Color.WHITE, background());
    }

    @Test
    public void cameraPictureCropsFourByThreeIntoTheHiddenSide() throws Exception {
        prefs().edit().putBoolean("isFirstPem", false).commit();
        launch();
        tap(main.findViewById(R.id.iv_choose_main));
        // With isFirstPem false no prompt shows, and the hidden-side picker starts at once.
        assertEquals(91620, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        Activity picker = open(main);
        picker.findViewById(R.id.btn_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to the file named in EXTRA_OUTPUT, so the test copies its picture
        // there and replies with null data, as a capture result with an output file does.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture("shot.png", 400, 400, 400, 200, Color.WHITE, Color.BLACK).toPath(), new File(output.getPath()).toPath());
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);

        pickAndCrop(picker);
        waitFor(() -> main.sourceBitmap != null);
        waitFor(() -> main.waitingPopup != null && !main.waitingPopup.isShowing());
        assertEquals(720, main.sourceBitmap.getWidth());
        // A 4:3 crop at the 720 px width gives 720 by 540, since 720 * 3 / 4 = 540. Loading the
        // hidden side turns the background black, and pathMode records 1.
        assertEquals(540, main.sourceBitmap.getHeight());
        assertEquals(Color.BLACK, background());
        assertEquals(1, main.pathMode);
    }

    @Test
    public void permissionSettingsOpensTheAppsSettingsPage() {
        launch();
        tap(main.findViewById(R.id.iv_choose_j));
        answerPermission(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings intent targets this app's package with request code 12345, and
        // firstPermission is cleared whichever button is pressed.
        assertEquals("package:com.quarovan.imgblack", settings.intent.getDataString());
        assertEquals(12345, settings.requestCode);
        assertFalse(main.firstPermission);
    }

    @Test
    public void pickedFileThatIsNoImageComesBackAs404AndToasts() throws Exception {
        launch();
        File text = new File(context.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("not a picture".getBytes());
        }
        // Calling onActivityResult directly skips the picker and hands a text file straight to the
        // crop step.
        main.onActivityResult(9162, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        Activity crop = open(main);
        // The crop screen answers 404 when the file does not decode as an image. Main then shows a
        // toast and leaves secondBitmap null.
        assertEquals(404, shadowOf(crop).getResultCode());
        reply(main, crop);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("不是图片"));
        assertNull(main.secondBitmap);
    }

    @Test
    public void backingOutOfThePickerChangesNothing() throws Exception {
        prefs().edit().putBoolean("isFirstPem", false).commit();
        launch();
        tap(main.findViewById(R.id.iv_choose_main));
        Activity picker = open(main);
        picker.onBackPressed();
        // Backing out of the picker yields RESULT_CANCELED. Main then starts nothing, loads
        // nothing and keeps the white background.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        reply(main, picker);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertNull(main.sourceBitmap);
        assertEquals(Color.WHITE, background());
    }
}
