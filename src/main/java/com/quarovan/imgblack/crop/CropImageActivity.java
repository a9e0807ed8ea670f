/*
 * An activity with no layout: onCreate reads the source through the content resolver, decodes it
 * and cuts the centred crop. It then writes the crop as PNG to the EXTRA_OUTPUT file and finishes
 * at once, carrying either the path or the error.
 */
package com.quarovan.imgblack.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Crops the source to the largest centred region of the asked aspect and writes it to the output
 * file. The result carries the file's path as "path", or, with code 404, the failure as "error".
 */
public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            InputStream in = getContentResolver().openInputStream(intent.getData());
            Bitmap source = BitmapFactory.decodeStream(in);
            in.close();
            if (source == null) {
                throw new IOException("不是图片：" + intent.getData());
            }
            // Without aspect extras the crop is square, 1:1.
            int x = intent.getIntExtra(ImageCropBuilder.ASPECT_X, 1);
            int y = intent.getIntExtra(ImageCropBuilder.ASPECT_Y, 1);
            // The width is the smaller of the picture's width and the width its height allows. A
            // 400x300 source at 4:3 gives min(400, 300*4/3 = 400) = 400 and height 300. At 1:1 it
            // gives 300 by 300 with a left offset of (400-300)/2 = 50.
            int width = Math.min(source.getWidth(), source.getHeight() * x / y);
            int height = width * y / x;
            Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);
            String path = ((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
            FileOutputStream out = new FileOutputStream(path);
            // PNG is lossless, so the quality value of 100 has no effect.
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            setResult(RESULT_OK, new Intent().putExtra("path", path));
        } catch (Throwable e) {
            // Throwable is caught, so decoding errors such as OutOfMemoryError also become a 404
            // result; the throwable travels as a Serializable extra.
            setResult(404, new Intent().putExtra("error", e));
        }
        finish();
    }
}
