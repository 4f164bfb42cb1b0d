package com.pelvino.www.jiankangtuishou.view;

/**
 * Declares one method for signalling that a refresh has finished.
 */
public interface RefreshCompleteCallBack {
    void refreshComplete();
}
