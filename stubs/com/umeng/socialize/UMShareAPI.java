/*
 * Stand-in for com.umeng.socialize.UMShareAPI (Umeng share/sign-in SDK, not on Maven Central).
 * There is no WeChat here: isInstall is false and getPlatformInfo reports an error, unless a test
 * has given the stand-in an account with setTestAccount, in which case WeChat counts as
 * installed and getPlatformInfo completes with that account's data.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Sign-in entry point: get(ctx) and the calls the app makes.
 */
public class UMShareAPI {

    public static final int ACTION_AUTHORIZE = 0;
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static Map<String, String> testAccount;

    private UMShareConfig shareConfig = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Test hook: the profile getPlatformInfo hands back (keys such as "unionid", "screen_name",
     * "iconurl"); null removes it again.
     */
    public static synchronized void setTestAccount(Map<String, String> account) {
        testAccount = account == null ? null : new HashMap<>(account);
    }

    private static synchronized Map<String, String> testAccount() {
        return testAccount == null ? null : new HashMap<>(testAccount);
    }

    /** Whether the platform's app is there: only when a test account is set. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return testAccount() != null;
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            shareConfig = config;
        }
    }

    /**
     * Asks for the user's profile: onStart, then onComplete(platform, ACTION_GET_PROFILE, account)
     * with the test account, or onError(platform, ACTION_AUTHORIZE, "WeChat is not installed").
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        Map<String, String> account = testAccount();
        if (account != null) {
            listener.onComplete(platform, ACTION_GET_PROFILE, account);
        } else {
            listener.onError(platform, ACTION_AUTHORIZE, new Throwable("WeChat is not installed"));
        }
    }

    /** Nothing is pending here, so nothing is saved. */
    public void onSaveInstanceState(Bundle outState) {
    }

    /** No sign-in can be pending, so the listener is not called. */
    public void fetchAuthResultWithBundle(Activity activity, Bundle savedInstanceState,
                                          UMAuthListener listener) {
    }

    /** No platform app returns results here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
