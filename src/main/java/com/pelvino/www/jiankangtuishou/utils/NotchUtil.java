package com.pelvino.www.jiankangtuishou.utils;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Screen-notch checks for the phone makers that report it through their own APIs (Huawei, Xiaomi,
 * Oppo, Vivo). On any other phone every check answers "no notch" and the sizes are 0.
 */
public class NotchUtil {

    private static final int VIVO_NOTCH = 0x00000020;

    private NotchUtil() {
    }

    /** Huawei: {@code HwNotchSizeUtil.hasNotchInScreen()}. */
    public static boolean hasNotchInHuawei(Context context) {
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("hasNotchInScreen");
            return Boolean.TRUE.equals(method.invoke(util));
        } catch (Throwable e) {
            return false;
        }
    }

    /** Huawei: the notch {width, height} in pixels, {0, 0} when unknown. */
    public static int[] getNotchSizeAtHuawei(Context context) {
        int[] size = new int[]{0, 0};
        try {
            Class<?> util = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method method = util.getMethod("getNotchSize");
            Object result = method.invoke(util);
            if (result instanceof int[] && ((int[]) result).length >= 2) {
                size = (int[]) result;
            }
        } catch (Throwable e) {
            // not a Huawei phone
        }
        return size;
    }

    /** Xiaomi: the system property {@code ro.miui.notch} is 1. */
    public static boolean hasNotchInMi(Context context) {
        try {
            Class<?> props = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = props.getMethod("getInt", String.class, int.class);
            Object value = getInt.invoke(null, "ro.miui.notch", 0);
            return value instanceof Integer && (Integer) value == 1;
        } catch (Throwable e) {
            return false;
        }
    }

    /** Xiaomi: the status bar height in pixels (its notch sits inside it); 0 when unknown. */
    public static int getmiStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Oppo: the system feature {@code com.oppo.feature.screen.heteromorphism}. */
    public static boolean hasNotchInOppo(Context context) {
        try {
            return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Throwable e) {
            return false;
        }
    }

    /** Vivo: {@code FtFeature.isFeatureSupport(0x20)}. */
    public static boolean hasNotchInVivo(Context context) {
        try {
            Class<?> feature = context.getClassLoader().loadClass("android.util.FtFeature");
            Method method = feature.getMethod("isFeatureSupport", int.class);
            return Boolean.TRUE.equals(method.invoke(feature, VIVO_NOTCH));
        } catch (Throwable e) {
            return false;
        }
    }
}
