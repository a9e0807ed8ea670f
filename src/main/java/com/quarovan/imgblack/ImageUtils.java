/*
 * Stateless picture helpers: the paths in the app's hidden cache folder, the status bar height,
 * scaling, drawing one bitmap over another, rounding corners, hashing text and building a crop
 * request. Every bitmap helper returns a new bitmap. Those that take highQuality pick 32-bit
 * ARGB_8888 or 16-bit ARGB_4444 through config, and combineBitmaps can recycle its inputs once
 * they are drawn.
 */
package com.quarovan.imgblack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import com.quarovan.imgblack.crop.ImageCropBuilder;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Static picture helpers for the main screen and the screens it opens.
 */
public final class ImageUtils {
    private ImageUtils() {}

    // Nothing to keep: every helper takes its context as an argument or reads Environment.
    static void init(Context context) {
    }

    // The hidden folder that onCreate makes and that shared and camera pictures are written into.
    public static String getCacheDirPath() {
        return Environment.getExternalStorageDirectory() + "/Android/data/com.quarovan.imgencryption/.temp";
    }

    /**
     * The file name is fixed, so every call returns the same path and each new write replaces the
     * previous file.
     */
    static String getTempImagePath() {
        return getCacheDirPath() + "/.imageblur";
    }

    static int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when no such resource exists, and the height is then taken as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // The last argument asks for filtered scaling, which gives smoother results than
        // nearest-pixel sampling.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    // A new bitmap of first's size: first, then second over it at (left, top).
    static Bitmap combineBitmaps(Bitmap first, Bitmap second, int left, int top, boolean recycle, Boolean highQuality) {
        // The result has first's size, so any part of second past the right or bottom edge, or at
        // negative offsets, is clipped.
        Bitmap result = Bitmap.createBitmap(first.getWidth(), first.getHeight(), config(highQuality));
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, left, top, null);
        // After recycling, neither input may be drawn again; the result is a separate bitmap and
        // stays usable.
        if (recycle) {
            first.recycle();
            second.recycle();
        }
        return result;
    }

    // The same with front centred on back.
    static Bitmap overlayBitmap(Bitmap back, Bitmap front, boolean recycle, Boolean highQuality) {
        // Each offset is half the size difference, truncated by integer division: a back 720 wide
        // and a front 701 wide give left 9. A front larger than back gets negative offsets and is
        // clipped on both sides.
        return combineBitmaps(back, front, (back.getWidth() - front.getWidth()) / 2,
                (back.getHeight() - front.getHeight()) / 2, recycle, highQuality);
    }

    // A copy whose corners are rounded by radius px, transparent outside them.
    static Bitmap getRoundedBitmap(Bitmap bitmap, float radius, Boolean highQuality) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config(highQuality));
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        // The round rect drawn first is an opaque mask; SRC_IN then keeps the picture's pixels
        // only where the mask has alpha, so the corners outside the arcs stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    // The MD5 of the string as 32 lower-case hex digits.
    static String hash(String text) {
        try {
            // getInstance and getBytes declare checked exceptions; any failure is rethrown
            // unchecked as IllegalStateException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 reads the digest as a non-negative number, and %032x pads with leading
            // zeros, so a digest that starts with zero bytes still gives 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static ImageCropBuilder crop(Uri source, Uri output) {
        return ImageCropBuilder.of(source, output);
    }

    private static Bitmap.Config config(Boolean highQuality) {
        // The argument is unboxed here, so a null highQuality throws NullPointerException.
        // ARGB_4444 uses 2 bytes a pixel against 4, at the cost of colour depth.
        return highQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ARGB_4444;
    }
}
