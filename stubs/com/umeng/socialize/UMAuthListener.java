/*
 * Stand-in for com.umeng.socialize.UMAuthListener (Umeng share/sign-in SDK, not on Maven
 * Central).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Outcome of a sign-in or profile request (UMShareAPI.getPlatformInfo). action is
 * UMShareAPI.ACTION_AUTHORIZE (0) or UMShareAPI.ACTION_GET_PROFILE (2).
 */
public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
