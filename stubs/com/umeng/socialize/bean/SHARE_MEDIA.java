/*
 * Stand-in for com.umeng.socialize.bean.SHARE_MEDIA (Umeng share SDK, not on Maven Central):
 * the platforms the app names. No share service is behind them here.
 */
package com.umeng.socialize.bean;

/**
 * Share / sign-in platforms used by the app.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    QZONE
}
