package com.pelvino.www.jiankangtuishou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device id the app keeps once it has been read (SharedPreferences file "setting").
 */
public class SettingUtils {

    private static final String NAME = "setting";
    private static final String KEY_DEVICE_ID = "deviceId";

    private SettingUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored device id, empty when none. */
    public static String getDeciceId(Context context) {
        return prefs(context).getString(KEY_DEVICE_ID, "");
    }

    public static void setDeciceId(Context context, String deviceId) {
        prefs(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }
}
