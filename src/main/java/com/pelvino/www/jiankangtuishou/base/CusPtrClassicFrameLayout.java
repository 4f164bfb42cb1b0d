package com.pelvino.www.jiankangtuishou.base;

import android.content.Context;
import android.util.AttributeSet;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh frame for pages with a horizontal banner: a gesture that starts sideways is
 * left to the child (the banner) instead of being taken as a pull.
 */
public class CusPtrClassicFrameLayout extends PtrClassicFrameLayout {

    public CusPtrClassicFrameLayout(Context context) {
        super(context);
        init();
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CusPtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        disableWhenHorizontalMove(true);
    }
}
