package com.example.plantech3.siji_teacher.weight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Image helpers.
 */
public class ImageTools {

    /**
     * Decodes the picture behind a file uri (as handed to the crop screen); null when it can't be
     * read.
     */
    public static Bitmap decodeUriAsBitmap(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return null;
        }
        // decodeFile reads the uri's path as a file on disk and returns null when it can't decode
        // it.
        return BitmapFactory.decodeFile(uri.getPath());
    }
}
