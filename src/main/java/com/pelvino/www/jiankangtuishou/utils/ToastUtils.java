package com.pelvino.www.jiankangtuishou.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pelvino.www.jiankangtuishou.MyApplication;

/**
 * Toasts on the application context. Safe to call from any thread.
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /** Shows {@code message} for the long duration. */
    public static void showToast(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    /** Shows {@code message} for the short duration. */
    public static void showToastShort(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    private static void show(final String message, final int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    show(message, duration);
                }
            });
            return;
        }
        Toast.makeText(MyApplication.getInstance(), message == null ? "" : message, duration).show();
    }
}
