package com.example.plantech3.siji_teacher.weight;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files on external storage, under siji/images/.
 */
public class FileClass {

    private static final String IMAGE_DIR = "siji/images";

    /**
     * A new, not yet existing jpg path, named by the current time; the folder is made if needed.
     */
    public static String generateImgePathInStoragePath() {
        // mkdirs may create several missing parent folders at once.
        File dir = new File(Environment.getExternalStorageDirectory(), IMAGE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        int i = 1;
        // Two calls in the same millisecond would share a name, so a counter is added until the
        // name is free, e.g. IMG_<millis>_1.jpg, then _2.
        while (file.exists()) {
            file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + i++ + ".jpg");
        }
        return file.getAbsolutePath();
    }

    /**
     * Saves the bitmap as a jpg of the given quality (0-100) at a new path and returns that path;
     * null when the bitmap is null or the file can't be written.
     */
    public static String saveBitmapByQuality(Bitmap bitmap, int quality) {
        if (bitmap == null) {
            return null;
        }
        String path = generateImgePathInStoragePath();
        FileOutputStream out = null;
        try {
            // Opening the stream creates the file at the fresh path.
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed in finally, so the stream is released even when compress or flush throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
