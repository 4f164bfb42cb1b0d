package com.pelvino.www.jiankangtuishou.utils;

import android.content.Context;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads files packed in the app's assets.
 */
public class LocalFileUtils {

    private LocalFileUtils() {
    }

    /** The text (UTF-8) of the asset {@code fileName}; empty when it can't be read. */
    public static String getStringFormAsset(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
