package com.pelvino.www.jiankangtuishou.base;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that passes a click to onNoDoubleClick(View) only when at least one second has
 * passed since the last click it passed on; a quicker second click is ignored.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 1000;

    private boolean clicked;
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (!clicked || now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            clicked = true;
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
