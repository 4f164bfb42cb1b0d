/*
 * Stand-in for com.umeng.socialize.shareboard.SnsPlatform (Umeng share SDK, not on Maven
 * Central): one entry of the share board.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * A board entry. For a platform mKeyword is the platform's name (e.g. "WEIXIN") and mPlatform
 * the platform; for a button added with ShareAction.addButton, mKeyword is that button's keyword
 * and mPlatform is null.
 */
public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;
    public String mIcon;
    public String mGrayIcon;
    public SHARE_MEDIA mPlatform;
}
