/*
 * A thin wrapper that keeps a Context and passes the given paths and MIME types to
 * MediaScannerConnection.scanFile.
 */
package com.quarovan.imgblack.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Makes written files known to the gallery through the platform's media scanner.
 */
public class MediaScanner {
    private Context context;

    public MediaScanner(Context context) {
        this.context = context;
    }

    public void scanFiles(String[] paths, String[] mimeTypes) {
        // No completion listener is given, so the caller is not told when the scan ends.
        MediaScannerConnection.scanFile(context, paths, mimeTypes, null);
    }
}
