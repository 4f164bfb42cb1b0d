package com.pelvino.www.jiankangtuishou.utils;

/**
 * Told which entry of a search filter popup was picked: its key (e.g. a category number) and
 * the label shown.
 */
public interface SearchPopupCallback {
    void select(String key, String label);
}
