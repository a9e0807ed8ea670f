/*
 * A fluent builder over one Intent: of stores the source as data and the output as EXTRA_OUTPUT,
 * withAspect adds the two keys CropImageActivity reads, and getIntent or start aims the intent at
 * that activity.
 */
package com.quarovan.imgblack.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Builds the intent for the crop screen: the source picture, the file to write and the aspect.
 */
public class ImageCropBuilder {
    static final String ASPECT_X = "aspect_x";
    static final String ASPECT_Y = "aspect_y";
    private final Intent intent = new Intent();

    private ImageCropBuilder(Uri source, Uri output) {
        intent.setData(source);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
    }

    public static ImageCropBuilder of(Uri source, Uri output) {
        return new ImageCropBuilder(source, output);
    }

    /**
     * Without this call the crop screen uses 1:1.
     */
    public ImageCropBuilder withAspect(int x, int y) {
        intent.putExtra(ASPECT_X, x);
        intent.putExtra(ASPECT_Y, y);
        return this;
    }

    public Intent getIntent(Context context) {
        return intent.setClass(context, CropImageActivity.class);
    }

    public void start(Activity activity) {
        // 6709 is also the code the tests pass to MainActivity.onActivityResult as the preview
        // side's crop result.
        activity.startActivityForResult(getIntent(activity), 6709);
    }
}
