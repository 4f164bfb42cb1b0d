/*
 * Stand-in for com.umeng.socialize.UMShareConfig (Umeng share SDK, not on Maven Central): holds
 * the one option the app sets; nothing reads it here.
 */
package com.umeng.socialize;

/**
 * Share / sign-in options.
 */
public class UMShareConfig {

    private boolean needAuthOnGetUserInfo;

    /** Whether a profile request signs in first. */
    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }

    public boolean getNeedAuthOnGetUserInfo() {
        return needAuthOnGetUserInfo;
    }
}
