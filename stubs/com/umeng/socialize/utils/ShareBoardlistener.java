/*
 * Stand-in for com.umeng.socialize.utils.ShareBoardlistener (Umeng share SDK, not on Maven
 * Central).
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

/**
 * Told which share board entry was picked; media is null for the app's added buttons.
 */
public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA media);
}
