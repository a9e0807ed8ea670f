/*
 * Builds the preview side's layer from mainPath on its own thread and stores it in secondBitmap.
 * grayLayer is shared with LoadSecondImageThread, so the two sides come out at the same width and
 * fill complementary cells of one checkerboard.
 */
package com.quarovan.imgblack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class LoadMainImageThread extends Thread {
    private MainActivity activity;
    LoadMainImageThread(MainActivity activity){this.activity=activity;}
    @Override
    public final void run() {
        // The preview side: inverted gray on the cells where row plus column is even.
        activity.secondBitmap = grayLayer(activity.mainPath, activity.targetWidth, false);
        super.run();
    }

    /**
     * Decodes the file, scales it to the given width with its aspect kept, and writes one side of
     * the checkerboard: the hidden side (gray over black) on odd cells, else the preview side
     * (inverted gray over white) on even cells. The other cells stay transparent.
     */
    static Bitmap grayLayer(String path, int width, boolean hidden) {
        Bitmap picked = BitmapFactory.decodeFile(path);
        // The height keeps the aspect in integer math: a 400x300 picture at width 720 gets
        // 720*300/400 = 540. decodeFile returns null for an unreadable file, and this line then
        // throws.
        Bitmap scaled = ImageUtils.scaleBitmap(picked, width, width * picked.getHeight() / picked.getWidth());
        Bitmap layer = Bitmap.createBitmap(scaled.getWidth(), scaled.getHeight(), Bitmap.Config.ARGB_8888);
        // j runs over columns and i over rows, and the pixel helpers get (j, i) as x then y; cell
        // (0, 0) has an even sum, so it belongs to the preview side.
        for (int j = 0; j < layer.getWidth(); j++)
            for (int i = 0; i < layer.getHeight(); i++)
                if ((i + j) % 2 != 0 && hidden)
                    MainActivity.setGrayPixel(layer, j, i, scaled);
                else if ((i + j) % 2 == 0 && !hidden)
                    MainActivity.setInvertedGrayPixel(layer, j, i, scaled);
        return layer;
    }
}
