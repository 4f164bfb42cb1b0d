package com.pelvino.www.jiankangtuishou.avatar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads a picture file into a Bitmap.
 */
public class ReturnBitMap {

    private ReturnBitMap() {
    }

    /**
     * Decodes the picture at path (a plain path or a file:// address), shrunk by sampleSize in
     * each direction (e.g. 4 gives a quarter of the width and height). Returns null when the
     * file is missing or not a picture.
     */
    public static Bitmap getBitmapFromFileUrl(String path, int sampleSize) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, sampleSize);
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
