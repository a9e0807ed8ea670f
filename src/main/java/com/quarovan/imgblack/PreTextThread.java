/*
 * Draws the preview side's text on its own thread into a white bitmap of the target size, storing
 * the bitmap as secondBitmap and the text height as preTextHeight. drawText is shared with
 * HidTextThread, which draws white on black for the hidden side.
 */
package com.quarovan.imgblack;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

final class PreTextThread extends Thread {
    private MainClickListener clickListener;
    PreTextThread(MainClickListener clickListener){this.clickListener=clickListener;}
    @Override
    public final void run() {
        // The preview side as text: black on white, left raw for composeResultBitmap.
        MainActivity activity = clickListener.activity;
        Bitmap bitmap = Bitmap.createBitmap(activity.targetWidth, activity.targetHeight, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        activity.preTextHeight = drawText(bitmap, activity.preText, activity.preTextSize, Color.BLACK);
        activity.secondBitmap = bitmap;
        super.run();
    }

    /**
     * Draws the text wrapped to the bitmap's width and centred both ways; returns the height of
     * the text block.
     */
    static int drawText(Bitmap bitmap, String text, int size, int color) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        // The text wraps at the bitmap's width. A spacing multiplier of 1 and an extra of 0 keep
        // the font's own line height, and includePad false leaves out the extra top and bottom
        // padding.
        StaticLayout layout = new StaticLayout(text, paint, bitmap.getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        Canvas canvas = new Canvas(bitmap);
        // Moving down by half the leftover height centres the block: height 1280 and a 200-pixel
        // block start at 540. A block taller than the bitmap gets a negative shift and is clipped
        // at top and bottom.
        canvas.translate(0, (bitmap.getHeight() - layout.getHeight()) / 2f);
        layout.draw(canvas);
        return layout.getHeight();
    }
}
