/*
 * Reports and clears the app's cache. getTotalCacheSize sums file lengths under the internal cache
 * directory, adds the external one only while external storage is mounted, and turns the byte
 * count into a one-decimal unit string. clearAllCache walks the same two directories and deletes
 * each child depth-first.
 */
package com.pelvino.www.jiankangtuishou.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * The app's cache: the size of the internal and external cache directories as a short text
 * ("0.0Byte", "1.5KB", "2.3MB"), and clearing them.
 */
public class DataCleanManager {

    private DataCleanManager() {
    }

    /** Size of cacheDir plus externalCacheDir (when the external storage is mounted). */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // External storage in any state other than MEDIA_MOUNTED adds nothing to the total.
        if (externalMounted()) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /** Deletes everything inside cacheDir and externalCacheDir; the directories stay. */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (externalMounted()) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static boolean externalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // listFiles returns null when the directory can't be listed, and then nothing is deleted.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            deleteRecursively(child);
        }
    }

    private static void deleteRecursively(File file) {
        // The children are deleted first because File.delete fails on a non-empty directory; the
        // result of delete is ignored.
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // A directory that can't be listed counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Each step divides by 1024 and stops at the first unit below 1. For example, 1536 bytes gives
     * 1.5 KB, so the text is "1.5KB".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return size + "Byte";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return round(kiloByte) + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return round(megaByte) + "MB";
        }
        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            return round(gigaByte) + "GB";
        }
        return round(teraBytes) + "TB";
    }

    private static String round(double value) {
        // Building the BigDecimal from Double.toString rounds the printed decimal and not its
        // binary expansion, so 1.25 rounds half-up to "1.3".
        return new BigDecimal(Double.toString(value)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
