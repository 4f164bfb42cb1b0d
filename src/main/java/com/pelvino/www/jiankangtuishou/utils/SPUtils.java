package com.pelvino.www.jiankangtuishou.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * The app's small settings (SharedPreferences file "config"): the user's flags (loginPwd,
 * payPwd), nickName, sex, the WeChat appId and the default address (as JSON).
 */
public class SPUtils {

    private static final String NAME = "config";

    private SPUtils() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Stores {@code object} as JSON under {@code key}; null removes the key. */
    public static void saveObject(Context context, Object object, String key) {
        if (object == null) {
            prefs(context).edit().remove(key).apply();
        } else {
            prefs(context).edit().putString(key, JSON.toJSONString(object)).apply();
        }
    }
}
