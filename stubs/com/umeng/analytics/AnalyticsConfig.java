/*
 * Stand-in for com.umeng.analytics.AnalyticsConfig (Umeng analytics SDK, not on Maven Central):
 * only the channel look-up; nothing is reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Build channel of the app.
 */
public class AnalyticsConfig {

    private AnalyticsConfig() {
    }

    /** The manifest's UMENG_CHANNEL meta-data, or "" when there is none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (Exception e) {
            // Fall through to no channel.
        }
        return "";
    }
}
