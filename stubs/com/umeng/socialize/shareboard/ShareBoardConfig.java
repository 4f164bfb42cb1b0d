/*
 * Stand-in for com.umeng.socialize.shareboard.ShareBoardConfig (Umeng share SDK, not on Maven
 * Central): the one option the app sets on the share board.
 */
package com.umeng.socialize.shareboard;

/**
 * Share board look.
 */
public class ShareBoardConfig {

    private boolean indicatorVisible = true;

    /** Whether the page indicator shows (the stand-in board has one page only). */
    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
        return this;
    }

    public boolean isIndicatorVisible() {
        return indicatorVisible;
    }
}
