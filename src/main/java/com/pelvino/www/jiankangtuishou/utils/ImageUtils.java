package com.pelvino.www.jiankangtuishou.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Image file to text for upload.
 */
public class ImageUtils {

    private static final int MAX_SIDE = 800;

    private ImageUtils() {
    }

    /**
     * The picture at {@code filePath}, read at most 800 px on its longer side, as JPEG (quality 40)
     * in Base64 without line breaks; empty when the file can't be read as an image.
     */
    public static String bitmapToString(String filePath) {
        if (filePath == null || filePath.length() == 0) {
            return "";
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sample = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        while (longSide / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
