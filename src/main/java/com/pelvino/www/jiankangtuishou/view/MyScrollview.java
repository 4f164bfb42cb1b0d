package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener when the scroll reaches the top or the bottom of its content.
 * Each edge is reported once on arrival (not again while the view stays there), so a bottom
 * listener that loads the next page is not called twice for the same page.
 */
public class MyScrollview extends ScrollView {

    private IScrollChangedListener mScrollViewListener;

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(IScrollChangedListener scrollViewListener) {
        this.mScrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener == null || getChildCount() == 0 || t == oldt) {
            return;
        }
        int bottom = Math.max(0, getChildAt(0).getMeasuredHeight() - getHeight() + getPaddingTop() + getPaddingBottom());
        if (t >= bottom && oldt < bottom) {
            mScrollViewListener.onScrolledToBottom();
        } else if (t <= 0 && oldt > 0) {
            mScrollViewListener.onScrolledToTop();
        }
    }

    public interface IScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }
}
