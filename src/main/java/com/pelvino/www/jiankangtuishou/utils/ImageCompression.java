package com.pelvino.www.jiankangtuishou.utils;

import android.graphics.Bitmap;

/**
 * Shrinks a photo before it is uploaded: a bitmap larger than 480 x 800 (either orientation) is
 * scaled down, keeping its proportions, to fit inside that box.
 */
public class ImageCompression {

    private static final int MAX_SHORT_SIDE = 480;
    private static final int MAX_LONG_SIDE = 800;

    private ImageCompression() {
    }

    /** The scaled-down bitmap, or {@code image} itself when it is small enough (or null). */
    public static Bitmap comp(Bitmap image) {
        if (image == null) {
            return null;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        if (w <= 0 || h <= 0) {
            return image;
        }
        int longSide = Math.max(w, h);
        int shortSide = Math.min(w, h);
        float scale = Math.min((float) MAX_LONG_SIDE / longSide, (float) MAX_SHORT_SIDE / shortSide);
        if (scale >= 1f) {
            return image;
        }
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(image, nw, nh, true);
    }
}
