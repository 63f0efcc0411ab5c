package com.mitarel.controller.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

    /**
     * Decodes the image file at path, halved as often as it takes to bring its longer side to 1024
     * pixels or less, so that a full-size camera photo neither runs out of memory nor is too large
     * to draw. Like BitmapFactory.decodeFile, it returns null for a file it cannot decode.
     */
    public static Bitmap decodeScaled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 1024) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
