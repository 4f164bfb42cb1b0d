package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WrapRecyclerView for use inside a scroll view: it takes the full height of all its items and
 * does not scroll itself, so the outer scroll view (a MyScrollview, whose bottom callback starts
 * the next page) moves it. The load state calls are those of WrapRecyclerView.
 */
public class MyWRview extends WrapRecyclerView {

    public MyWRview(Context context) {
        this(context, null);
    }

    public MyWRview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyWRview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setNestedScrollingEnabled(false);
        setHasFixedSize(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
