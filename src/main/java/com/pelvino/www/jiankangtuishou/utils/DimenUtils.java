package com.pelvino.www.jiankangtuishou.utils;

import android.content.Context;

/**
 * Screen dimensions.
 */
public class DimenUtils {

    private DimenUtils() {
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
