/*
 * Base class for the Robolectric tests. Before each test it mounts external storage, and the test
 * then launches MainActivity and drives it through real views, fed activity results and the paused
 * main looper. Background threads run for real, so waitFor polls a condition while idling the
 * looper, which lets the messages those threads post run. The picture files and the over helper
 * give known colours to check the composed card and the saved images against.
 */
package com.quarovan.imgblack;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** Drives the app as the user and the host do: launch, touch, feed results, read pixels. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    Context context;
    MainActivity main;

    @Before
    public void mountStorage() {
        // The app writes under the external storage directory, so storage is marked mounted before
        // each test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        context = RuntimeEnvironment.getApplication();
    }

    SharedPreferences prefs() {
        // This is the same preferences file that Sitting writes, so tests can preset or inspect
        // the settings.
        return context.getSharedPreferences("info", Context.MODE_PRIVATE);
    }

    /** Launches the main screen and waits for the card that the start-up thread makes. */
    MainActivity launch() {
        // setup takes the activity through create, start, resume and a visible window, so the
        // start-up work has begun by the time it returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The card counts as shown once blurBitmap is set and mainImage holds a bitmap drawable.
        waitFor(() -> main.blurBitmap != null && shownCard() != null);
        return main;
    }

    Bitmap shownCard() {
        // The cast expects a BitmapDrawable; any other drawable type throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) main.mainImage.getDrawable();
        return drawable == null ? null : drawable.getBitmap();
    }

    static void idle() {
        // Runs every message already queued on the paused main looper, including those the worker
        // threads have posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) {
        // The deadline is 60 s. Each round idles first, so a condition met by queued messages
        // passes without sleeping; otherwise the round sleeps 10 ms and tries again, failing with
        // "timed out" once the deadline has passed.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void touch(View view, int action) {
        // The event sits at (0, 0) with zero times and meta state; only the action differs between
        // calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN);
        // Down then up makes a full tap for views that react to touch rather than to performClick.
        touch(view, MotionEvent.ACTION_UP);
        idle();
    }

    void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /** Opens the activity that `from` started for a result, as the system would. */
    static Activity open(Activity from) throws Exception {
        // peek leaves the started intent queued, so reply can still take it later.
        Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
        // The child's class is resolved by name from the intent's component, so the intent must
        // name an explicit class.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished child's result back to `from`. */
    static void reply(Activity from, Activity child) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // The code and data handed back are whatever the child passed to setResult before it
        // finished.
        shadowOf(from).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** A PNG whose top-left part (left columns, top rows) is `first` and the rest `second`. */
    File picture(String name, int width, int height, int left, int top, int first, int second) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(second);
        Paint paint = new Paint();
        paint.setColor(first);
        // The rectangle covers columns 0 to left and rows 0 to top, exclusive: 200x200 with left
        // 100 and top 200 paints the left half.
        new Canvas(bitmap).drawRect(0, 0, left, top, paint);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG keeps colours exactly, so decoded pixels match first and second.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Feeds the crop results of both sides: the preview side (6709) and the hidden side (67090). */
    void loadBoth(File preview, File hidden) {
        // These stand for the crop screen's replies; the paths go straight to MainActivity without
        // CropImageActivity running.
        main.onActivityResult(6709, Activity.RESULT_OK, new Intent().putExtra("path", preview.getPath()));
        main.onActivityResult(67090, Activity.RESULT_OK, new Intent().putExtra("path", hidden.getPath()));
        // The two layers are built on separate threads, so the wait ends only when both exist.
        waitFor(() -> main.secondBitmap != null && main.sourceBitmap != null);
    }

    /** The red level of a pixel laid over white (back 255) or black (back 0). */
    static int over(Bitmap bitmap, int x, int y, int back) {
        int pixel = bitmap.getPixel(x, y);
        int alpha = Color.alpha(pixel);
        // Source-over on one channel: a pixel with red 0 at alpha 128 over white gives (0*128 +
        // 255*127)/255 = 127.
        return (Color.red(pixel) * alpha + back * (255 - alpha)) / 255;
    }

    int background() {
        // The cast expects backLayout's background to be a plain ColorDrawable.
        return ((ColorDrawable) main.backLayout.getBackground()).getColor();
    }

    static Bitmap saved(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** The preview side's picture: left half black. */
    File previewPicture() throws Exception {
        return picture("p.png", 200, 200, 100, 200, Color.BLACK, Color.WHITE);
    }

    /** The hidden side's picture (4:3): top half white. */
    File hiddenPicture() throws Exception {
        // 400x300 with the top 150 rows white: a 4:3 picture, white in its upper half and black in
        // its lower half.
        return picture("h.png", 400, 300, 400, 150, Color.WHITE, Color.BLACK);
    }

    void loadPictures() throws Exception {
        loadBoth(previewPicture(), hiddenPicture());
        waitForCard();
    }

    void waitForCard() {
        // The popup must exist and be hidden again, which happens once WelcomeHandler has
        // dismissed it.
        waitFor(() -> main.waitingPopup != null && !main.waitingPopup.isShowing());
    }

    Bitmap save(int choice) {
        tap(main.saveButton);
        // A choice of 0 skips the popup; otherwise the given option is clicked and then the
        // confirm button.
        if (choice != 0) {
            main.weixinPopup.getContentView().findViewById(choice).performClick();
            main.weixinPopup.getContentView().findViewById(R.id.btn_wx_sure).performClick();
        }
        // The toast from message 9 signals that WorkerThread has finished saving and the gallery
        // step has run.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片已保存到"));
        assertTrue(main.savePath.contains("/Pictures/encryption/image-"));
        return saved(main.savePath);
    }
}
