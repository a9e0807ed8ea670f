/*
 * Builds one picture out of two. The main image becomes white pixels whose alpha follows its gray
 * level, and the second image becomes black pixels whose alpha is the inverse of its gray level.
 * composeResultBitmap interleaves or stacks the two, and saveResultImage writes the result as a
 * PNG or shareImage sends it. Images come back through onActivityResult: results for request 6709
 * or 67090 that carry a path start a loader thread for that path. A card preview in mainImage is
 * rebuilt from mainShowWidth, mainShowHeight and roundPx. Settings come from the SharedPreferences
 * named info in onCreate and go back through saveAllSettings, and every listener, handler and
 * thread here is built with this activity and works on its package-private fields.
 */
package com.quarovan.imgblack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarovan.imgblack.album.PickOrTakeImageActivity;
import com.quarovan.imgblack.crop.ImageCropBuilder;
import com.quarovan.imgblack.media.MediaScanner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Holds the state shared by the listener, handler and thread classes built with this instance;
 * most fields are package-private so those classes can read and change them directly.
 */
public class MainActivity extends Activity {
    double lastActionTime = 0;
    /**
     * Text heights in pixels. composeResultBitmap compares them with the image heights, or with
     * targetWidth when both text modes are on, to choose how tall a strip it crops.
     */
    float hidTextHeight;
    float preTextHeight;
    ImageView mainImage;
    /**
     * The card before ImageUtils.getRoundedBitmap is applied. runStartupTask, updateBlurColor and
     * createPreviewBitmap replace it, and applyRoundRadius reads it.
     */
    Bitmap blurBitmap;
    /**
     * Output of composeResultBitmap; saveResultImage and shareImage write this field rather than a
     * returned value.
     */
    Bitmap resultBitmap;
    /**
     * The main image; its pixels go through setGrayPixel, or are passed whole to
     * ImageUtils.combineBitmaps.
     */
    Bitmap sourceBitmap;
    /**
     * The second image; its pixels go through setInvertedGrayPixel, or are passed whole to
     * ImageUtils.combineBitmaps.
     */
    Bitmap secondBitmap;
    /**
     * What mainImage currently shows. In hideMain mode it is the same object as blurBitmap.
     */
    private Bitmap shownBitmap;
    /**
     * These listeners are built during field initialisation and get a reference to this activity
     * before onCreate runs, so they must not read views until onCreate has assigned them.
     */
    private View.OnTouchListener imageTouchListener = new MainTouchListener(this);
    private View.OnTouchListener buttonTouchListener = new MenuTouchListener(this);
    private View.OnClickListener mainClickListener = new MainClickListener(this);

    RelativeLayout backLayout;
    private RelativeLayout dragLayout;
    private ImageView titleImage;
    DrawerLayout drawerLayout;
    Button settingsButton;
    private Button dragFinishButton;
    private Button dragAboutButton;
    TextView songText;
    private TextView virView;
    ImageView saveButton;
    ImageView shareButton;
    ImageView changeButton;
    private ImageView chooseMainImage;
    private ImageView chooseJImage;
    LinearLayout controlLayout;
    TextView tabOne, tabTwo, tabThree, tabFour, tabFive;

    LinearLayout blurLayout;
    LinearLayout roundLayout;
    LinearLayout mainWidthLayout;
    LinearLayout mainHeightLayout;
    LinearLayout titleLayout;
    TextView titleShowText;
    private SeekBar titleSeekBar;
    TextView blurShowText;
    TextView roundShowText;
    TextView mainHeightShowText;
    TextView mainWidthShowText;
    private TextView blurLessView;
    private TextView blurPlusView;
    SeekBar blurSeekBar;
    SeekBar mainWidthSeekBar;
    SeekBar mainHeightSeekBar;
    SeekBar roundSeekBar;
    /**
     * Preferences named info. A fresh editor is fetched before each batch of writes and committed
     * at the end of it.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    /**
     * Destination of saveBitmap. It is only replaced while external storage is mounted, so
     * otherwise the previous destination is written again.
     */
    private File cacheFile;
    String savePath;
    int blurStrength = 30;
    String mainPath;
    /**
     * Set false by onPreClick and true by onHidClick, and stored under mainOrBlur before the
     * picker opens.
     */
    private Boolean mainOrBlur;
    /**
     * 0 after a main image path is accepted, 1 after a second image path.
     */
    int pathMode = 0;
    /**
     * Blur strength for runStartupTask, default 22. The card is scaled down by a factor of radius
     * + 1.
     */
    float radius;
    /**
     * Stored under picHD. Values 1, 2 and 3 select 720x1280, 1080x1920 or 1440x2560; any other
     * value leaves targetWidth and targetHeight at 0.
     */
    private int picQuality;
    /**
     * True while the control bar is visible and the status bar shows; toggleFullScreen flips it.
     */
    Boolean fullScreen;
    private Boolean virtualMode;
    private Boolean preMode;
    private Boolean hidMode;
    Boolean firstRun133;
    int screenWidth;
    /**
     * screenWidth * 16 / 9, for example 1920 on a screen 1080 wide. It bounds the title seek bar
     * and sizes the default title height and the virtual-key spacer.
     */
    int maxSeekValue;
    Boolean highQuality;
    Boolean onlyColor;
    private WindowManager windowManager;
    /**
     * ARGB_8888 when highQuality, otherwise ARGB_4444, chosen once in onCreate.
     */
    Bitmap.Config bitmapConfig;
    /**
     * Output size chosen from picQuality. composeResultBitmap crops and loops over these
     * dimensions.
     */
    int targetWidth;
    int targetHeight;
    /**
     * Card size in pixels, defaulting to 1280 high and 720 wide, used by colorCard, runStartupTask
     * and applyMainWidth/applyMainHeight.
     */
    int mainShowHeight;
    int mainShowWidth;
    /**
     * Corner radius passed to ImageUtils.getRoundedBitmap, default 42.
     */
    float roundPx;
    int titleHeight;
    int extraValue;
    PopupWindow waitingPopup;
    PopupWindow sdDialog;
    private Button sdSureButton;
    private Button sdCancelButton;
    PopupWindow cardColorPopup;
    PopupWindow songPopup;
    PopupWindow colorPopup;
    PopupWindow prePopup;
    PopupWindow hidPopup;
    PopupWindow weixinPopup;
    private Button songSureButton;
    private Button songCancelButton;
    private Button weixinSureButton;
    private Button weixinCancelButton;
    private Button preSureButton;
    private Button preCancelButton;
    private Button hidSureButton;
    private Button hidCancelButton;
    ImageView weixinSureImage;
    ImageView weixinHwImage;
    private ImageView preCloseImage;
    private ImageView hidCloseImage;
    private Button colorSureButton;
    private Button colorCancelButton;
    EditText songEdit;
    EditText hidEdit;
    EditText colorEdit;
    EditText preEdit;
    TextView hidSizeText;
    TextView preSizeText;
    private SeekBar hidSeekBar;
    private SeekBar preSeekBar;
    int blurColor;
    /**
     * Starts equal to blurColor at startup.
     */
    int acceptedColor;
    private ColorPreviewView previewView;
    String song;
    String preText;
    String hidText;
    int hidTextSize;
    int preTextSize;

    String secondPath;
    Handler welcomeHandler = new WelcomeHandler(this);
    /**
     * Time of the last back press that showed the exit toast; onKeyDown compares the next press
     * against it.
     */
    private long lastBackPress = 0;
    int mainSizeWidth;
    int mainSizeHeight;
    private Boolean mainToBlur;
    Boolean firstPermission;
    private Boolean hideMain;
    Boolean weixinMode;
    Boolean firstWeixin;
    /**
     * Assigned near the end of onCreate. openAppSettings dereferences it, so it must not run
     * before then.
     */
    Activity hostActivity;

    /**
     * Opens the system app-details screen for this package and waits for a result under
     * requestCode. Returns true only if the activity was started; any Throwable, including one
     * from a null hostActivity, gives false.
     */
    final boolean openAppSettings(final int requestCode) {
        boolean opened = false;
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:"+hostActivity.getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            hostActivity.startActivityForResult(intent, requestCode);
            opened = true;
        } catch (Throwable e) {
        }
        return opened;
    }

    private void savePickerState() {
        // Writes are skipped while external storage is not mounted, even though the preferences
        // themselves are not stored there.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            this.prefsEditor = this.prefs.edit();
            this.prefsEditor.putBoolean("mainOrBlur", this.mainOrBlur);
            this.prefsEditor.putInt("mainImgShowWidth", this.mainShowWidth);
            this.prefsEditor.commit();
        }
    }

    /**
     * Full display height from getRealMetrics minus the height the app may use. For example, 1920
     * - 1794 gives 126. getRealMetrics is called by reflection, so any failure to find or call it
     * is printed and the method returns 0.
     */
    private int getNavigationBarHeight() {
        WindowManager windowManager = (WindowManager)
                getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        final DisplayMetrics windowMetrics = new DisplayMetrics();
        int navBarHeight = 0;
        try {
            Class.forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, windowMetrics);

            navBarHeight = windowMetrics.heightPixels
                    - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return navBarHeight;
    }

    // Writes the pixel's gray level as alpha over white.
    public static void setGrayPixel(Bitmap bitmap, int x, int y, Bitmap b)
    {
        // Gray level is 0.3 R + 0.59 G + 0.11 B, in the range 0 to 255.
        int localColor = b.getPixel(x, y);
        int blue = localColor & 0xFF;
        int green = localColor >> 8 & 0xFF;
        int red = localColor >> 16 & 0xFF;

        // Multiplying by 16777216 moves the gray level into the alpha byte, and adding 16777215
        // sets RGB to white. Pure red (255, 0, 0) gives gray 76, so the pixel is white at alpha
        // 76. For grays of 128 and above the product wraps to a negative int, which still carries
        // the intended bits.
        bitmap.setPixel(x, y, (int)(red * 0.3D + green * 0.59D + blue * 0.11D) * 16777216 + 16777215);
    }
    /**
     * Nothing happens when no file exists at the path; the result of delete is not used.
     */
    private static void deleteIfExists(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    // Writes the inverted gray level of the pixel as alpha over black.
    public static void setInvertedGrayPixel(Bitmap bitmap, int x, int y, Bitmap b)
    {
        int color  = b.getPixel(x, y);
        int blue = color  & 0xFF;
        int green = color  >> 8 & 0xFF;
        int red = color  >> 16 & 0xFF;

        // Alpha is 255 minus the gray level and RGB is 0, so a white source pixel becomes fully
        // transparent and a black one opaque black.
        bitmap.setPixel(x, y, (255-(int)(red * 0.3D + green * 0.59D + blue * 0.11D)) * 16777216 + 0);
    }
    // Interleaves the two images in a checkerboard of gray pixels into resultBitmap.
    final Bitmap composeResultBitmap(){
        // With either image missing, a toast asks for a picture first, nothing is rebuilt, and the
        // method returns whatever resultBitmap already held, possibly null.
        if (sourceBitmap != null) {
            if (secondBitmap != null) {
                int sourceHeight = sourceBitmap.getHeight();
                int secondHeight = secondBitmap.getHeight();
                // Four cases follow: only preMode, both text modes, only hidMode, or neither. The
                // first three build gray checkerboards, and the last combines the raw images.
                if (preMode) {
                    if (!hidMode) {
                        // Here the text fits inside the main image, so the second image is cropped
                        // to the main image's height.
                        if (preTextHeight<=sourceHeight) {
                            Bitmap belowBitmap = Bitmap.createBitmap(targetWidth, sourceHeight, bitmapConfig);
                            Canvas canvas = new Canvas(belowBitmap);
                            // This takes the middle sourceHeight rows of secondBitmap and assumes
                            // it is targetWidth by targetHeight. For example, targetHeight 1280 and
                            // sourceHeight 720 read rows 280 to 1000.
                            Rect src = new Rect(0, (targetHeight - sourceHeight) / 2, targetWidth, (targetHeight + sourceHeight) / 2);
                            Rect dst = new Rect(0, 0, targetWidth, sourceHeight);
                            canvas.drawBitmap(secondBitmap, src, dst, null);
                            Bitmap bitmap2 = Bitmap.createBitmap(targetWidth, sourceHeight, Bitmap.Config.ARGB_8888);
                            // Only cells whose row and column share parity are written, for
                            // example (0,0) and (1,1); the other half of the bitmap is left as
                            // created.
                            for (int j = 0; j < targetWidth; j++)
                                for (int i = 0; i < sourceHeight; i++)
                                    if (i % 2 == 0) {
                                        if (j % 2 == 0)
                                            setInvertedGrayPixel(bitmap2, j, i, belowBitmap);
                                    } else if (j % 2 != 0)
                                        setInvertedGrayPixel(bitmap2, j, i, belowBitmap);
                            // The checkerboard strip of the second image is passed to
                            // combineBitmaps together with the main image, main image first.
                            resultBitmap = ImageUtils.combineBitmaps(sourceBitmap, bitmap2, 0,0,false ,highQuality);
                        }
                        else {
                            // The crop window is the text height plus a fifth, for example 1000
                            // gives 1200. The field itself stays, so each call gives the same size.
                            float W = preTextHeight * 1.2f;
                            Bitmap belowBitmap = Bitmap.createBitmap(targetWidth, (int)W, bitmapConfig);
                            Canvas canvas = new Canvas(belowBitmap);
                            Rect src = new Rect(0, (int)((targetHeight - W) / 2), targetWidth, (int)((targetHeight + W) / 2));
                            Rect dst = new Rect(0, 0, targetWidth, (int)W);
                            canvas.drawBitmap(secondBitmap, src, dst, null);
                            Bitmap bitmap2 = Bitmap.createBitmap(targetWidth,(int)W, bitmapConfig);
                            for (int j = 0; j < targetWidth; j++)
                                for (int i = 0; i < (int)W; i++)
                                    if (i % 2 == 0) {
                                        if (j % 2 == 0)
                                            setInvertedGrayPixel(bitmap2, j, i, belowBitmap);
                                    } else if (j % 2 != 0)
                                        setInvertedGrayPixel(bitmap2, j, i, belowBitmap);

                            // Argument order is swapped compared with the branch above: the 1.2x
                            // strip comes first and the main image second.
                            resultBitmap = ImageUtils.combineBitmaps(bitmap2, sourceBitmap, 0, 0, false, highQuality);
                        }
                    } else {
                        // This needs both text heights below targetWidth. The images are then
                        // reduced to a centered targetWidth square, for example 720 by 720 taken
                        // from rows 280 to 1000 of a 720 by 1280 bitmap.
                        if (preTextHeight < targetWidth & hidTextHeight < targetWidth) {
                            Bitmap belowBitmap = Bitmap.createBitmap(targetWidth, targetWidth, bitmapConfig);
                            Canvas canvas = new Canvas(belowBitmap);
                            Rect src = new Rect(0, (targetHeight - targetWidth) / 2, targetWidth, (targetHeight + targetWidth) / 2);
                            Rect dst = new Rect(0, 0, targetWidth, targetWidth);
                            canvas.drawBitmap(sourceBitmap, src, dst, null);
                            Bitmap secondSquareBitmap = Bitmap.createBitmap(targetWidth, targetWidth, bitmapConfig);
                            Canvas secondSquareCanvas = new Canvas(secondSquareBitmap);
                            Rect secondSquareSrc = new Rect(0, (targetHeight - targetWidth) / 2, targetWidth, (targetHeight + targetWidth) / 2);
                            Rect secondSquareDst = new Rect(0, 0, targetWidth, targetWidth);
                            secondSquareCanvas.drawBitmap(secondBitmap, secondSquareSrc, secondSquareDst, null);
                            resultBitmap = Bitmap.createBitmap(targetWidth, targetWidth, Bitmap.Config.ARGB_8888);
                            // Every pixel is written. Cells where row and column differ in parity,
                            // such as (1,0), take the main image as gray over white; matching
                            // cells, such as (0,0), take the second image as inverted gray over
                            // black.
                            for (int j = 0; j < targetWidth; j++)
                                for (int i = 0; i < targetWidth; i++)
                                    if (i % 2 == 0) {
                                        if (j % 2 != 0)
                                            setGrayPixel(resultBitmap, j, i, belowBitmap);
                                        else
                                            setInvertedGrayPixel(resultBitmap, j, i, secondSquareBitmap);
                                    } else if (j % 2 == 0)
                                        setGrayPixel(resultBitmap, j, i, belowBitmap);
                                    else setInvertedGrayPixel(resultBitmap, j, i, secondSquareBitmap);
                        } else {
                            // Same interleave at full target size without cropping. getPixel is
                            // called at every (j, i), so both source bitmaps must be at least
                            // targetWidth by targetHeight.
                            resultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                            for (int j = 0; j < targetWidth; j++)
                                for (int i = 0; i < targetHeight; i++)
                                    if (i % 2 == 0) {
                                        if (j % 2 != 0)
                                            setGrayPixel(resultBitmap, j, i, sourceBitmap);
                                        else
                                            setInvertedGrayPixel(resultBitmap, j, i, secondBitmap);
                                    } else if (j % 2 == 0)
                                        setGrayPixel(resultBitmap, j, i, sourceBitmap);
                                    else setInvertedGrayPixel(resultBitmap, j, i, secondBitmap);
                        }
                    }
                } else {
                    if (hidMode) {
                        // The mirror of the preMode case: the main image is cropped to the second
                        // image's height, centred on targetHeight, and becomes the gray strip.
                        if (hidTextHeight<=secondHeight) {
                            Bitmap sourceBitmapBitmap = Bitmap.createBitmap(targetWidth, secondHeight, bitmapConfig);
                            Canvas sourceBitmapCanvas = new Canvas(sourceBitmapBitmap);
                            Rect sourceBitmapSrc = new Rect(0, (targetHeight - secondHeight) / 2, targetWidth, (targetHeight + secondHeight) / 2);
                            Rect sourceBitmapDst = new Rect(0, 0, targetWidth, secondHeight);
                            sourceBitmapCanvas.drawBitmap(sourceBitmap, sourceBitmapSrc, sourceBitmapDst, null);
                            Bitmap sourceBitmapGray = Bitmap.createBitmap(targetWidth, secondHeight, bitmapConfig);
                            // Only cells whose row and column differ in parity are written. These
                            // are the cells the preMode strip leaves empty.
                            for (int j = 0; j < targetWidth; j++)
                                for (int i = 0; i < secondHeight; i++)
                                    if (i % 2 == 0) {
                                        if (j % 2 != 0)
                                            setGrayPixel(sourceBitmapGray, j, i, sourceBitmapBitmap);
                                    } else if (j % 2 == 0)
                                        setGrayPixel(sourceBitmapGray, j, i, sourceBitmapBitmap);
                            // The second image is passed first and the gray strip second.
                            resultBitmap = ImageUtils.combineBitmaps(secondBitmap,sourceBitmapGray, 0,0,false ,highQuality);
                        }
                        else{
                            // Like the preMode branch, the window is hidTextHeight times 1.2.
                            float W = hidTextHeight * 1.2f;
                            Bitmap sourceBitmapBitmap = Bitmap.createBitmap(targetWidth, (int)W, bitmapConfig);
                            Canvas sourceBitmapCanvas = new Canvas(sourceBitmapBitmap);
                            Rect sourceBitmapSrc = new Rect(0, (int)((targetHeight - W) / 2), targetWidth, (int)((targetHeight + W) / 2));
                            Rect sourceBitmapDst = new Rect(0, 0, targetWidth, (int)W);
                            sourceBitmapCanvas.drawBitmap(sourceBitmap, sourceBitmapSrc, sourceBitmapDst, null);
                            // Unlike the strip built just above, this one always uses ARGB_8888,
                            // not bitmapConfig.
                            Bitmap sourceBitmapGray = Bitmap.createBitmap(targetWidth, (int)W, Bitmap.Config.ARGB_8888);
                            for (int j = 0; j < targetWidth; j++)
                                for (int i = 0; i < (int)W; i++)
                                    if (i % 2 == 0) {
                                        if (j % 2 != 0)
                                            setGrayPixel(sourceBitmapGray, j, i, sourceBitmapBitmap);
                                    } else if (j % 2 == 0)
                                        setGrayPixel(sourceBitmapGray, j, i, sourceBitmapBitmap);

                            resultBitmap = ImageUtils.combineBitmaps(sourceBitmapGray, secondBitmap, 0, 0, false, highQuality);
                        }
                    }
                    else {
                        // With no text mode, the taller image is passed first. On equal heights
                        // the second image goes first.
                        if(sourceHeight > secondHeight){
                            resultBitmap = ImageUtils.combineBitmaps(sourceBitmap,secondBitmap, 0,0,false ,highQuality);
                        }
                        else {
                            resultBitmap = ImageUtils.combineBitmaps(secondBitmap,sourceBitmap, 0, 0, false, highQuality);

                        }
                    }
                }
            }else {
                // Both toasts ask the user to pick a picture first.
                Toast.makeText(getApplicationContext(), "先选择图片", Toast.LENGTH_SHORT).show();
                }
        }else {
            Toast.makeText(getApplicationContext(), "先选择图片", Toast.LENGTH_SHORT).show();
        }
        return resultBitmap;
    }
    long lastClickTime = 0;

    /**
     * Key spellings such as titleHight and mainImgShowHight must match the reads in onCreate. The
     * boxed Boolean fields are unboxed by putBoolean, so each must have been loaded before this
     * runs. isHighQuality, picHD, isHideMain and isFirst133 are read in onCreate but not written
     * here.
     */
    public final void saveAllSettings() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            this.prefsEditor = this.prefs.edit();
            this.prefsEditor.putFloat("radiusSize", this.radius);
            this.prefsEditor.putBoolean("isVir", this.virtualMode);
            this.prefsEditor.putBoolean("isPre", this.preMode);
            this.prefsEditor.putBoolean("isHid", this.hidMode);
            this.prefsEditor.putFloat("roundPxSize", this.roundPx);
            this.prefsEditor.putInt("titleHight", this.titleHeight);
            this.prefsEditor.putBoolean("isOnlyColor", this.onlyColor);
            this.prefsEditor.putInt("blurImageColor", this.blurColor);
            this.prefsEditor.putInt("mainImgShowHight", this.mainShowHeight);
            this.prefsEditor.putInt("mainImgShowWidth", this.mainShowWidth);
            this.prefsEditor.putInt("mainImgSizeWidth", this.mainSizeWidth);
            this.prefsEditor.putInt("mainImgSizeHight", this.mainSizeHeight);
            this.prefsEditor.putBoolean("isMainToBlur", this.mainToBlur);
            this.prefsEditor.putBoolean("isFirstPem", this.firstPermission);
            this.prefsEditor.putString("my_song", this.song);
            this.prefsEditor.putInt("hidTextSize",this.hidTextSize);
            this.prefsEditor.putInt("preTextSize",this.preTextSize);
            this.prefsEditor.putBoolean("isWeixin", weixinMode);
            this.prefsEditor.putBoolean("isFirstWx", firstWeixin);
            this.prefsEditor.commit();
        }
    }

    /**
     * Updates the label, rounds blurBitmap with the given radius and shows it, without changing
     * roundPx.
     */
    public final void applyRoundRadius(float cornerRadius) {
        this.roundShowText.setText("" + (int) cornerRadius);
        this.shownBitmap = ImageUtils.getRoundedBitmap(this.blurBitmap, cornerRadius, this.highQuality);
        this.mainImage.setImageBitmap(this.shownBitmap);
    }

    /**
     * Frees both preview bitmaps and deletes ImageUtils' temp image before rebuilding.
     * mainShowWidth itself is not assigned here; the new width only reaches the preview.
     */
    public final void applyMainWidth(int width) {
        this.mainWidthShowText.setText("" + width);
        if (this.shownBitmap != null) {
            this.shownBitmap.recycle();
            this.shownBitmap = null;
        }
        if (this.blurBitmap != null) {
            this.blurBitmap.recycle();
            this.blurBitmap = null;
        }
        deleteIfExists(ImageUtils.getTempImagePath());
        createPreviewBitmap(width, this.mainShowHeight);
    }

    /**
     * Builds the preview at the given size.
     */
    public final void createPreviewBitmap(int width, int height) {
        // With hideMain on, a 1x1 transparent bitmap stands in for the preview and for blurBitmap,
        // which a corner step rounds.
        if (hideMain) {
            shownBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
            shownBitmap.eraseColor(Color.TRANSPARENT);
            blurBitmap = shownBitmap;
        } else {
            // Otherwise the card is a width x height ARGB_4444 bitmap filled with a fixed colour,
            // then rounded with roundPx.
            blurBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            blurBitmap.eraseColor(1711276032);
            shownBitmap = ImageUtils.getRoundedBitmap(blurBitmap, roundPx, highQuality);
        }
        mainImage.setImageBitmap(shownBitmap);
    }

    /**
     * Always writes lossless PNG, so the quality value 100 has no effect. Exceptions are printed
     * and swallowed, and the caller cannot tell whether the write worked.
     */
    public final void saveBitmap(Bitmap bitmap, String path) {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            cacheFile = new File(path);
        }
        try (FileOutputStream out = new FileOutputStream(this.cacheFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void saveFirstRunFlag() {
        if ("mounted".equals(Environment.getExternalStorageState())) {
            this.prefsEditor = this.prefs.edit();
            this.prefsEditor.putBoolean("isFirst133", this.firstRun133);
            this.prefsEditor.commit();
        }
    }

    /**
     * The title seek bar's maximum becomes maxSeekValue minus the new height; with maxSeekValue
     * 1920 and height 1280, that is 640. As with width, mainShowHeight is not assigned here.
     */
    public final void applyMainHeight(int height) {
        this.mainHeightShowText.setText("" + height);
        this.titleSeekBar.setMax(this.maxSeekValue - height);
        if (this.shownBitmap != null) {
            this.shownBitmap.recycle();
            this.shownBitmap = null;
        }
        if (this.blurBitmap != null) {
            this.blurBitmap.recycle();
            this.blurBitmap = null;
        }
        deleteIfExists(ImageUtils.getTempImagePath());
        createPreviewBitmap(this.mainShowWidth, height);
    }

    /**
     * Sets all five tab labels to white; no tab is marked here.
     */
    protected final void resetTabColors() {
        tabOne.setTextColor(Color.WHITE);
        tabTwo.setTextColor(Color.WHITE);
        tabThree.setTextColor(Color.WHITE);
        tabFour.setTextColor(Color.WHITE);
        tabFive.setTextColor(Color.WHITE);
    }

    /**
     * Hides all five parameter panels.
     */
    protected final void hideControlPanels() {
        blurLayout.setVisibility(View.GONE);
        roundLayout.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        mainWidthLayout.setVisibility(View.GONE);
        mainHeightLayout.setVisibility(View.GONE);
    }

    /**
     * A focusable, full-screen popup kept in waitingPopup so that other code can dismiss it.
     */
    protected final void showWaitingPopup() {
        View localView = LayoutInflater.from(this).inflate(R.layout.pic_waiting, null);
        // The last argument makes the popup focusable.
        this.waitingPopup = new PopupWindow(localView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.waitingPopup.setContentView(localView);
        // The anchor is a freshly inflated activity_main view that is never attached to the
        // window, and the popup is shown at offset 0,0 with gravity 0. The other popups here use
        // the same pattern.
        localView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        this.waitingPopup.setBackgroundDrawable(null);
        this.waitingPopup.showAtLocation(localView, 0, 0, 0);
    }

    /**
     * The edit box starts with the current song text; both buttons share mainClickListener.
     */
    protected final void showSongPopup() {
        View localView = LayoutInflater.from(this).inflate(R.layout.popup_song_pik, null);
        this.songPopup = new PopupWindow(localView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.songPopup.setContentView(localView);
        this.songSureButton = ((Button) localView.findViewById(R.id.btn_song_sure_pik));
        this.songCancelButton = ((Button) localView.findViewById(R.id.btn_song_cancel_pik));
        this.songEdit = ((EditText) localView.findViewById(R.id.et_song));
        this.songEdit.setText(this.song);
        this.songSureButton.setOnClickListener(mainClickListener);
        this.songCancelButton.setOnClickListener(mainClickListener);
        localView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        this.songPopup.setBackgroundDrawable(null);
        this.songPopup.showAtLocation(localView, 0, 0, 0);
    }

    protected final void showColorPopup() {
        View localView = LayoutInflater.from(this).inflate(R.layout.popup_color_pik, null);
        // Unlike the song popup, colorEdit starts empty.
        this.colorPopup = new PopupWindow(localView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.colorPopup.setContentView(localView);
        this.colorSureButton = ((Button) localView.findViewById(R.id.btn_color_sure_pik));
        this.colorCancelButton = ((Button) localView.findViewById(R.id.btn_color_cancel_pik));
        this.colorEdit = ((EditText) localView.findViewById(R.id.et_color));
        this.colorSureButton.setOnClickListener(mainClickListener);
        this.colorCancelButton.setOnClickListener(mainClickListener);
        localView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        this.colorPopup.setBackgroundDrawable(null);
        this.colorPopup.showAtLocation(localView, 0, 0, 0);
    }

    // The card's colour popup: the swatch shows blurColor and the control bar hides meanwhile.
    protected final void showCardColorPopup() {
        View localView = LayoutInflater.from(this).inflate(R.layout.popup_color, null);
        this.cardColorPopup = new PopupWindow(localView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.cardColorPopup.setContentView(localView);
        this.previewView = ((ColorPreviewView) localView.findViewById(R.id.v_color_preview));
        this.previewView.setColor(this.blurColor);
        localView.findViewById(R.id.btn_color_pik).setOnClickListener(mainClickListener);
        localView.findViewById(R.id.btn_color_sure).setOnClickListener(mainClickListener);
        localView.findViewById(R.id.btn_color_cancel).setOnClickListener(mainClickListener);
        // The control bar is hidden while this popup is open.
        this.controlLayout.setVisibility(View.GONE);
        localView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        this.cardColorPopup.setBackgroundDrawable(null);
        this.cardColorPopup.showAtLocation(localView, 0, 0, 0);
    }

    /**
     * Gives the click listener access to the swatch in the card colour popup.
     */
    final ColorPreviewView getPreviewView() {
        return previewView;
    }

    // Fills the card with the given colour, or with blurColor when it is null, and shows it.
    final void updateBlurColor(Integer color) {
        if (color != null) {
            blurColor = color;
        }
        // The new card takes the size mainShowWidth by mainShowHeight and is then rounded and
        // shown with roundPx.
        blurBitmap = colorCard(blurColor);
        applyRoundRadius(roundPx);
    }

    /**
     * A mainShowWidth by mainShowHeight ARGB_4444 bitmap filled with one colour.
     */
    private Bitmap colorCard(int color) {
        Bitmap card = Bitmap.createBitmap(mainShowWidth, mainShowHeight, Bitmap.Config.ARGB_4444);
        card.eraseColor(color);
        return card;
    }

    // Makes the card off the UI thread: the hideMain stand-in, the plain colour, or the loaded
    // source blurred by radius (scaled down by radius + 1 and back up with filtering).
    final void runStartupTask() {
        if (hideMain) {
            Bitmap standIn = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_4444);
            standIn.eraseColor(Color.TRANSPARENT);
            blurBitmap = standIn;
        } else if (onlyColor || sourceBitmap == null) {
            // Without a source image, and when onlyColor is off, the card gets the same fixed fill
            // as createPreviewBitmap.
            blurBitmap = colorCard(onlyColor ? blurColor : 1711276032);
        } else {
            // With radius 22, step is 23, so a 720x1280 card is drawn from a 31x55 copy of the
            // source and then scaled back up. Math.max keeps each side at least 1 pixel.
            int step = (int) radius + 1;
            Bitmap small = ImageUtils.scaleBitmap(sourceBitmap, Math.max(1, mainShowWidth / step),
                    Math.max(1, mainShowHeight / step));
            blurBitmap = ImageUtils.scaleBitmap(small, mainShowWidth, mainShowHeight);
        }
    }

    /**
     * A full-screen, focusable popup whose two buttons go to mainClickListener.
     */
    protected final void showSdDialog() {
        View localView = LayoutInflater.from(this).inflate(R.layout.popup_sd_dialog, null);
        this.sdDialog = new PopupWindow(localView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.sdDialog.setContentView(localView);
        this.sdCancelButton = ((Button) localView.findViewById(R.id.btn_sd_cancel));
        this.sdSureButton = ((Button) localView.findViewById(R.id.btn_sd_sure));
        this.sdCancelButton.setOnClickListener(mainClickListener);
        this.sdSureButton.setOnClickListener(mainClickListener);
        localView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        this.sdDialog.setBackgroundDrawable(null);
        this.sdDialog.showAtLocation(localView, 0, 0, 0);
    }


    public final void shareImage() {
        String str = Environment.getExternalStorageDirectory() + "/Android/data/com.quarovan.imgencryption/.temp/.imageShare.png";
        composeResultBitmap();
        saveBitmap(resultBitmap, str);
        Uri uri = Uri.fromFile(new File(str));
        Intent localIntent = new Intent("android.intent.action.SEND");
        localIntent.putExtra("android.intent.extra.STREAM", uri);
        localIntent.setType("image/*");
        localIntent.putExtra("android.intent.extra.SUBJECT", "Share");
        localIntent.putExtra("android.intent.extra.TEXT", "Share successful");
        // NEW_TASK is set on the share intent itself; the chooser titled 分享图片 is what gets
        // started.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(localIntent, "分享图片"));
    }

    /**
     * Outside preMode, it opens the picker for the main image under request 9162. In preMode, it
     * opens the text popup instead.
     */
    public final void onPreClick() {
        if (!this.preMode) {
            this.mainOrBlur = false;
            savePickerState();
            startActivityForResult(new Intent(this, PickOrTakeImageActivity.class), 9162);
        } else {
            View localView = LayoutInflater.from(this).inflate(R.layout.popup_pre_text, null);
            this.prePopup = new PopupWindow(localView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.prePopup.setContentView(localView);
            this.preSureButton = ((Button) localView.findViewById(R.id.btn_pre_sure));
            this.preCancelButton = ((Button) localView.findViewById(R.id.btn_pre_cancel));
            this.preCloseImage = ((ImageView) localView.findViewById(R.id.iv_x_pre));
            this.preCloseImage.setOnClickListener(mainClickListener);
            this.preEdit = ((EditText) localView.findViewById(R.id.et_pre));
            this.preEdit.setText(this.preText);
            this.preSizeText = ((TextView) localView.findViewById(R.id.tv_pre));
            this.preSizeText.setText("文字大小" + this.preTextSize);
            this.preSeekBar = ((SeekBar) localView.findViewById(R.id.sb_pre));
            // Progress runs 0 to 300 and is one less than the text size, so sizes 1 to 301 are
            // reachable; size 50 shows as progress 49.
            this.preSeekBar.setMax(300);
            this.preSeekBar.setProgress(this.preTextSize - 1);
            this.preSeekBar.setOnSeekBarChangeListener(new TextSizeSeekListener(this));
            this.preSureButton.setOnClickListener(mainClickListener);
            this.preCancelButton.setOnClickListener(mainClickListener);
            localView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
            this.prePopup.setBackgroundDrawable(null);
            this.prePopup.showAtLocation(localView, 0, 0, 0);
        }
    }
    /**
     * Mirrors onPreClick: outside hidMode it picks the second image under request 91620, and in
     * hidMode it edits the hidden text.
     */
    public final void onHidClick() {
        if (!this.hidMode) {
            this.mainOrBlur = true;
            savePickerState();
            startActivityForResult(new Intent(this, PickOrTakeImageActivity.class), 91620);
        }
        else {
            View localView = LayoutInflater.from(this).inflate(R.layout.popup_hid_text, null);
            this.hidPopup = new PopupWindow(localView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            this.hidPopup.setContentView(localView);
            this.hidSureButton = ((Button) localView.findViewById(R.id.btn_hid_sure));
            this.hidCancelButton = ((Button) localView.findViewById(R.id.btn_hid_cancel));
            this.hidCloseImage = ((ImageView) localView.findViewById(R.id.iv_x_hid));
            this.hidCloseImage.setOnClickListener(mainClickListener);
            this.hidEdit = ((EditText) localView.findViewById(R.id.et_hid));
            this.hidEdit.setText(this.hidText);
            this.hidSizeText = ((TextView) localView.findViewById(R.id.tv_hid));
            this.hidSizeText.setText("文字大小" + this.hidTextSize);
            this.hidSeekBar = ((SeekBar) localView.findViewById(R.id.sb_hid));
            this.hidSeekBar.setMax(300);
            this.hidSeekBar.setProgress(this.hidTextSize - 1);
            this.hidSeekBar.setOnSeekBarChangeListener(new HidTextSizeSeekListener(this));
            this.hidSureButton.setOnClickListener(mainClickListener);
            this.hidCancelButton.setOnClickListener(mainClickListener);
            localView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
            this.hidPopup.setBackgroundDrawable(null);
            this.hidPopup.showAtLocation(localView, 0, 0, 0);
        }
    }

    protected final void showWeixinPopup() {
        View localView = LayoutInflater.from(this).inflate(R.layout.popup_weixin, null);
        this.weixinPopup = new PopupWindow(localView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.weixinPopup.setContentView(localView);
        this.weixinSureButton = ((Button) localView.findViewById(R.id.btn_wx_sure));
        this.weixinCancelButton = ((Button) localView.findViewById(R.id.btn_wx_cancel));
        this.weixinSureImage = ((ImageView) localView.findViewById(R.id.iv_wx_sure));
        this.weixinSureImage.setOnClickListener(mainClickListener);
        this.weixinHwImage = ((ImageView) localView.findViewById(R.id.iv_hw_sure));
        this.weixinHwImage.setOnClickListener(mainClickListener);
        // Marks the option that matches weixinMode as chosen; resetWeixinBackgrounds clears both
        // marks.
        if(weixinMode) {
            this.weixinSureImage.setBackgroundResource(R.drawable.choose_done);
        }else {
            this.weixinHwImage.setBackgroundResource(R.drawable.choose_done);
        }
        this.weixinSureButton.setOnClickListener(mainClickListener);
        this.weixinCancelButton.setOnClickListener(mainClickListener);
        localView = LayoutInflater.from(this).inflate(R.layout.activity_main, null);
        this.weixinPopup.setBackgroundDrawable(null);
        this.weixinPopup.showAtLocation(localView, 0, 0, 0);
    }

    protected final void resetWeixinBackgrounds() {
        this.weixinSureImage.setBackgroundDrawable(null);
        this.weixinHwImage.setBackgroundDrawable(null);
    }

    /**
     * Runs DelayedTaskThread with this activity.
     */
    public final void startBlurTask() {
        new DelayedTaskThread(this).start();
    }

    final void saveResultImage() {
        // The file name is built from the current date and time, down to seconds, so two saves
        // within the same second use the same path.
        this.savePath = Environment.getExternalStorageDirectory() + "/Pictures/encryption/image-"
                + DateFormat.format("yyyy-MM-dd-", System.currentTimeMillis())
                + DateFormat.format("HH-mm-ss", System.currentTimeMillis()) + ".png";
        composeResultBitmap();
        // In weixinMode, the frame is scaled to twice the result size and the result to two thirds
        // of it, then overlaid. For example, 720x720 gives a 1440x1440 frame holding a 480x480
        // image.
        if (weixinMode) {
            int width = resultBitmap.getWidth();
            int height = resultBitmap.getHeight();
            // The frame is loaded through the class loader as a resource stream, not through
            // Resources.
            InputStream frameStream = getClass().getResourceAsStream("/res/drawable/weixin.png");
            Bitmap rawFrame = BitmapFactory.decodeStream(frameStream);
            Bitmap frameBitmap = ImageUtils.scaleBitmap(rawFrame, width << 1, height << 1);
            rawFrame.recycle();
            try {
                frameStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            resultBitmap = ImageUtils.scaleBitmap(resultBitmap, (width << 1) / 3, (height << 1) / 3);
            resultBitmap = ImageUtils.overlayBitmap(frameBitmap, resultBitmap, false, highQuality);
        }
        saveBitmap(resultBitmap, savePath);
    }

    final void startWorkerThread() {
        new WorkerThread(this).start();
    }

    /**
     * Announces external storage as mounted, with its root as the data.
     */
    final void broadcastMediaMounted() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
        intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
        sendBroadcast(intent);
    }

    /**
     * Asks MediaScanner to index the path with the MIME type the platform maps to png.
     */
    final void scanImageFile(String path) {
        new MediaScanner(this).scanFiles(new String[]{path},
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")});
    }

    // Shows or hides the control bar together with the status bar.
    final void toggleFullScreen() {
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Going full screen hides the control bar, sets the fullscreen flag and allows layout past
        // the screen limits; the other branch undoes all three.
        if (fullScreen) {
            fullScreen = false;
            controlLayout.setVisibility(View.GONE);
            attributes.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attributes);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            fullScreen = true;
            controlLayout.setVisibility(View.VISIBLE);
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attributes);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with data is routed by request code. Other codes, and any other result
        // code apart from 404, are ignored.
        if (resultCode == RESULT_OK){
            if(data != null) {
                switch (requestCode){
                    // Second image path: starts its loader, switches the background to black and
                    // sets pathMode to 1.
                    case 67090 : {
                        secondPath = data.getStringExtra("path");
                        if(secondPath != null){
                            new LoadSecondImageThread(this).start();
                            backLayout.setBackgroundColor(Color.BLACK);
                            pathMode = 1;
                        }
                    }
                    break;
                    // Main image path: starts its loader, switches the background to white and
                    // sets pathMode to 0.
                    case 6709 : {
                        mainPath = data.getStringExtra("path");
                        if (mainPath != null) {
                            new LoadMainImageThread(this).start();
                            backLayout.setBackgroundColor(Color.WHITE);
                            pathMode = 0;
                        }
                    }
                    break;
                    case 9162:
                        // Picker result for the main image: crop to a square into the cache file
                        // cropped.
                        Uri outputUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
                        ImageUtils.crop(data.getData(), outputUri).withAspect(1, 1).start(this);
                        break;

                    case 91620:
                        // Picker result for the second image: crop to 4:3 into the cache file b,
                        // with the crop result coming back as 67090.
                        Uri outputUri2 = Uri.fromFile(new File(getCacheDir(), "b"));
                        startActivityForResult(ImageCropBuilder.of(data.getData(), outputUri2).withAspect(4, 3).getIntent(this), 67090);
                        break;
                }
            }
        }
        else if (resultCode == 404)
        {
            // A 404 result carries a Throwable under the error extra, and its message is shown. A
            // missing extra would throw here.
            Toast.makeText(this, ((Throwable)data.getSerializableExtra("error")).getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
    }
    @Override
    protected void onCreate(Bundle bundle) {
        // On API 19 and above, window flags are added before setContentView so that the layout
        // extends under translucent status and navigation bars.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        super.onCreate(bundle);
        setContentView(R.layout.activity_main);

        // Makes sure the save folder and the ImageUtils cache folder exist.
        File pictureDir = new File(Environment.getExternalStorageDirectory() + "/Pictures/encryption");
        if (!pictureDir.exists()) {
            pictureDir.mkdirs();
        }
        File cacheFile = new File(ImageUtils.getCacheDirPath());
        if (!cacheFile.exists()) {
            cacheFile.mkdirs();
        }
        // Each field takes its stored value or the default given here. Key names must stay as
        // written, because saveAllSettings writes the same keys.
        prefs = getSharedPreferences("info", MODE_APPEND);
        radius = prefs.getFloat("radiusSize", 22);
        picQuality = prefs.getInt("picHD",1);
        firstRun133 = prefs.getBoolean("isFirst133",true);
        firstWeixin = prefs.getBoolean("isFirstWx",true);
        highQuality = prefs.getBoolean("isHighQuality", true);
        roundPx = prefs.getFloat("roundPxSize", 42);
        onlyColor = prefs.getBoolean("isOnlyColor", false);
        blurColor = prefs.getInt("blurImageColor", -1184275);
        acceptedColor = blurColor;

        mainSizeWidth = prefs.getInt("mainImgSizeWidth",0);
        mainSizeHeight = prefs.getInt("mainImgSizeHight",0);
        mainToBlur = prefs.getBoolean("isMainToBlur",false);
        firstPermission = prefs.getBoolean("isFirstPem",true);
        hideMain = prefs.getBoolean("isHideMain",false);
        song = prefs.getString("my_song","愿得一人心，白首不相离");
        preMode = prefs.getBoolean("isPre", false);
        hidMode = prefs.getBoolean("isHid", false);
        hidTextSize = prefs.getInt("hidTextSize",50);
        preTextSize = prefs.getInt("preTextSize",50);
        weixinMode = prefs.getBoolean("isWeixin", false);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        // With a screen 1080 wide, 1080 << 4 is 17280 and dividing by 9 gives 1920.
        maxSeekValue = (screenWidth << 4) / 9;
        fullScreen = true;
        if(highQuality){
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }else {
            bitmapConfig = Bitmap.Config.ARGB_4444;
        }

        // Unknown quality values leave targetWidth and targetHeight at 0.
        switch (picQuality){
            case 1: targetWidth = 720; targetHeight = 1280;break;
            case 2: targetWidth = 1080; targetHeight = 1920;break;
            case 3: targetWidth = 1440; targetHeight = 2560;break;
            default: break;
        }
        mainShowHeight = prefs.getInt("mainImgShowHight",1280);
        mainShowWidth = prefs.getInt("mainImgShowWidth",720);

        // With maxSeekValue 1920, 1920 * 5 / 128 is 75, so the default title height is 76.
        int defaultTitleHeight = maxSeekValue * 5 / 128 + 1;
        titleHeight = prefs.getInt("titleHight", defaultTitleHeight);

        mainImage = (ImageView) findViewById(R.id.iv_main);

        shareButton = (ImageView) findViewById(R.id.btn_share);
        changeButton = (ImageView) findViewById(R.id.btn_change);

        settingsButton = (Button) findViewById(R.id.btn_sittinged);

        virView = (TextView) findViewById(R.id.v_vir);
        controlLayout = (LinearLayout) findViewById(R.id.ll_control);
        chooseMainImage = (ImageView) findViewById(R.id.iv_choose_main);

        findViewById(R.id.ll_image);
        findViewById(R.id.ll_param);
        chooseJImage = (ImageView) findViewById(R.id.iv_choose_j);
        tabOne = (TextView) findViewById(R.id.tp1);
        tabTwo = (TextView) findViewById(R.id.tp2);
        tabThree = (TextView) findViewById(R.id.tp3);
        tabFour = (TextView) findViewById(R.id.tp4);
        tabFive = (TextView) findViewById(R.id.tp5);

        tabOne.setOnClickListener(mainClickListener);
        tabTwo.setOnClickListener(mainClickListener);
        tabThree.setOnClickListener(mainClickListener);
        tabFour.setOnClickListener(mainClickListener);
        tabFive.setOnClickListener(mainClickListener);
        chooseJImage.setOnClickListener(mainClickListener);

        blurShowText = (TextView) findViewById(R.id.tv_blur_show);
        saveButton = (ImageView) findViewById(R.id.btn_save);
        blurSeekBar = (SeekBar) findViewById(R.id.sb_blur);
        roundSeekBar = (SeekBar) findViewById(R.id.sb_rounded);
        mainWidthSeekBar = (SeekBar) findViewById(R.id.sb_main_width);
        mainHeightSeekBar = (SeekBar) findViewById(R.id.sb_main_hight);
        blurLessView = (TextView) findViewById(R.id.tv_blur_less);
        blurPlusView = (TextView) findViewById(R.id.tv_blur_plus);
        findViewById(R.id.tv_round_plus).setOnClickListener(mainClickListener);
        findViewById(R.id.tv_round_less).setOnClickListener(mainClickListener);
        findViewById(R.id.tv_main_width_less).setOnClickListener(mainClickListener);
        findViewById(R.id.tv_main_width_plus).setOnClickListener(mainClickListener);
        findViewById(R.id.tv_main_hight_less).setOnClickListener(mainClickListener);
        findViewById(R.id.tv_main_hight_plus).setOnClickListener(mainClickListener);
        roundShowText = (TextView) findViewById(R.id.tv_round_show);
        mainWidthShowText = (TextView) findViewById(R.id.tv_main_width_show);
        mainHeightShowText = (TextView) findViewById(R.id.tv_main_hight_show);

        blurLayout = (LinearLayout) findViewById(R.id.ll_blur);
        roundLayout = (LinearLayout) findViewById(R.id.ll_round);
        mainWidthLayout = (LinearLayout) findViewById(R.id.ll_main_width);
        mainHeightLayout = (LinearLayout) findViewById(R.id.ll_main_hight);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleShowText = (TextView) findViewById(R.id.tv_title_show);
        titleSeekBar = (SeekBar) findViewById(R.id.sb_title);

        backLayout = (RelativeLayout) findViewById(R.id.rl_back);

        dragFinishButton = (Button) findViewById(R.id.drag_finish);
        dragAboutButton = (Button) findViewById(R.id.drag_about);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl);
        titleImage = (ImageView) findViewById(R.id.iv_title);
        songText = (TextView) findViewById(R.id.tv_my_song);
        dragLayout = (RelativeLayout) findViewById(R.id.rl_drag);
        dragLayout.setOnClickListener(new DragClickListener(this));
        songText.setText(song);
        songText.setOnClickListener(mainClickListener);
        titleImage.setOnClickListener(mainClickListener);
        titleImage.setOnLongClickListener(new TitleLongClickListener(this));
        virtualMode = prefs.getBoolean("isVir", false);
        // The spacer is maxSeekValue / 13 tall in virtual mode (147 for 1920), otherwise the
        // measured navigation-bar height.
        if(virtualMode) {
            virView.setHeight(maxSeekValue / 13);
        }else {
            virView.setHeight(this.getNavigationBarHeight());
        }
        shareButton.setOnTouchListener(imageTouchListener);
        changeButton.setOnTouchListener(imageTouchListener);
        settingsButton.setOnTouchListener(buttonTouchListener);
        saveButton.setOnTouchListener(imageTouchListener);
        dragFinishButton.setOnTouchListener(buttonTouchListener);
        dragAboutButton.setOnTouchListener(buttonTouchListener);
        // In hideMain mode the choose-main image gets no touch listener.
        if(!hideMain) {
            chooseMainImage.setOnTouchListener(imageTouchListener);
        }
        mainImage.setOnTouchListener(imageTouchListener);
        blurShowText.setOnClickListener(mainClickListener);
        blurLessView.setOnClickListener(mainClickListener);
        blurPlusView.setOnClickListener(mainClickListener);

        // ImageUtils is initialised before StartupThread starts. hostActivity is assigned just
        // before it, so the thread sees it set.
        ImageUtils.init(this);
        // On first run, message 12 is sent to the welcome handler after 1200 ms.
        if(firstRun133) {
            welcomeHandler.sendEmptyMessageDelayed(12,1200);
        }
        hostActivity = this;
        new StartupThread(this).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and records the time. A second press within 2000 ms
        // saves settings, finishes and ends the process; for example, presses at t and t + 1500
        // exit.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)){
            if (System.currentTimeMillis() - lastBackPress > 2000 ) {
                Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                lastBackPress = System.currentTimeMillis();
            }else {
                saveAllSettings();
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onPause() {
        // Settings are saved each time the activity leaves the foreground.
        saveAllSettings();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Reloads isFirstPem on every resume, replacing the in-memory value with the stored one.
        firstPermission = prefs.getBoolean("isFirstPem",true);
        super.onResume();
    }

    /**
     * Returns ImageUtils.hash of the string form of the first signing signature, or an empty
     * string when the package info is missing or has no signatures.
     */
    public static String getAppSignature(Context paramContext)
    {
        String str3 = "";
        String str1 = paramContext.getPackageName();
        PackageManager localPackageManager = paramContext.getPackageManager();
        PackageInfo localPackageInfo1;
        try
        {
            // Flag 64 is PackageManager.GET_SIGNATURES, which fills in the signatures array.
            PackageInfo localPackageInfo2 = localPackageManager.getPackageInfo(str1, 64);
            localPackageInfo1 = localPackageInfo2;
            if (localPackageInfo1 == null) {
                return str3;
            }
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            return str3;
        }
        Signature[] arrayOfSignature = localPackageInfo1.signatures;
        String str2 = str3;
        if (arrayOfSignature != null)
        {
            str2 = str3;
            if (arrayOfSignature.length != 0) {
                str2 = ImageUtils.hash(arrayOfSignature[0].toString());
            }
        }
        return str2;
    }
}
