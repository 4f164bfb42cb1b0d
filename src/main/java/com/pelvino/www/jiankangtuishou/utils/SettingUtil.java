package com.pelvino.www.jiankangtuishou.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's current location (province, city, area) kept in the SharedPreferences file
 * "setting"; the address screens start a new address from it. Empty when none is stored.
 */
public class SettingUtil {

    private static final String NAME = "setting";

    private SettingUtil() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getPrvinceAddress(Context context) {
        return prefs(context).getString("province", "");
    }

    public static String getCityAddress(Context context) {
        return prefs(context).getString("city", "");
    }

    public static String getArea(Context context) {
        return prefs(context).getString("area", "");
    }
}
