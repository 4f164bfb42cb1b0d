package com.pelvino.www.jiankangtuishou.avatar;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Square crop of a picked picture, and the Intent extra that carries the result: the cropped
 * file's Uri travels as MediaStore.EXTRA_OUTPUT, read back with getOutput(Intent).
 */
public class Crop {

    private Crop() {
    }

    /** The Uri of the cropped picture in a result Intent, or null. */
    public static Uri getOutput(Intent result) {
        if (result == null) {
            return null;
        }
        return result.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }

    /** Puts the Uri of the cropped picture into a result Intent. */
    static void putOutput(Intent result, Uri output) {
        result.putExtra(MediaStore.EXTRA_OUTPUT, output);
    }

    /**
     * Cuts the largest centered square out of the picture at source (turned upright by its EXIF
     * orientation), scales it down to at most size pixels a side and writes it as a JPEG to
     * dest. Returns the file Uri of dest.
     *
     * @throws IOException when the picture cannot be read or the file written
     */
    static Uri cropSquare(Context context, Uri source, File dest, int size) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = open(context, source);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not a picture: " + source);
        }
        int sample = 1;
        int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
        while (shortSide / (sample * 2) >= size) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        in = open(context, source);
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        if (bitmap == null) {
            throw new IOException("cannot decode: " + source);
        }

        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int out = Math.min(side, size);
        float scale = (float) out / side;
        Matrix matrix = new Matrix();
        matrix.postTranslate(-(bitmap.getWidth() - side) / 2f, -(bitmap.getHeight() - side) / 2f);
        matrix.postScale(scale, scale);
        int degrees = rotation(context, source);
        if (degrees != 0) {
            matrix.postRotate(degrees, out / 2f, out / 2f);
        }
        Bitmap cropped = Bitmap.createBitmap(out, out, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        canvas.drawColor(0xFFFFFFFF);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        bitmap.recycle();

        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream os = new FileOutputStream(dest);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            os.close();
        }
        cropped.recycle();
        return Uri.fromFile(dest);
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open: " + uri);
        }
        return in;
    }

    /** Clockwise degrees the picture must turn to stand upright; 0 when unknown. */
    private static int rotation(Context context, Uri uri) {
        try {
            ExifInterface exif;
            if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                exif = new ExifInterface(uri.getPath());
            } else if (Build.VERSION.SDK_INT >= 24) {
                InputStream in = open(context, uri);
                try {
                    exif = new ExifInterface(in);
                } finally {
                    in.close();
                }
            } else {
                return 0;
            }
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
