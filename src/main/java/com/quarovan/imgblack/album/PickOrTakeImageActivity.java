/*
 * A two-button chooser that hands off to the system gallery or camera and passes back what
 * returns. onClick starts one of two request codes. For the camera it first keeps the target file
 * in photoFile, and onActivityResult turns that file back into a Uri, since only the path given in
 * EXTRA_OUTPUT is used. The activity finishes after the first result.
 */
package com.quarovan.imgblack.album;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.quarovan.imgblack.ImageUtils;
import com.quarovan.imgblack.R;

import java.io.File;

/**
 * Picks a picture from the album or takes one with the camera, and returns its Uri as the data of
 * a RESULT_OK. Backing out, or a cancelled gallery or camera, returns RESULT_CANCELED.
 */
public class PickOrTakeImageActivity extends Activity implements View.OnClickListener {
    private static final int PICK = 1;
    private static final int TAKE = 2;
    /**
     * Set only by the camera branch and read in onActivityResult for TAKE; it is a field because
     * the file name must outlive the round trip to the camera.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_or_take);
        findViewById(R.id.btn_album).setOnClickListener(this);
        findViewById(R.id.btn_camera).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_album) {
            Intent pick = new Intent(Intent.ACTION_PICK);
            pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(pick, PICK);
        } else {
            // A file Uri is allowed: AppContext resets the VM policy.
            photoFile = new File(ImageUtils.getCacheDirPath(), "camera-" + System.currentTimeMillis() + ".jpg");
            Intent take = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            take.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(take, TAKE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // For PICK the Uri is the gallery's returned data; for TAKE it is rebuilt from
            // photoFile and the camera's result intent is not read.
            Uri uri = requestCode == PICK ? data.getData() : Uri.fromFile(photoFile);
            setResult(RESULT_OK, new Intent().setData(uri));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
