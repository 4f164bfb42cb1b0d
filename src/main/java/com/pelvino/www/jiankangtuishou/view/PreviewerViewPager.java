/*
 * A ViewPager whose touch interception is switched on and off from outside through
 * isInterceptable. Each new DOWN event resets it to non-interceptable, so drags are left to child
 * views until a caller enables interception again. While a page is scrolling or settling, the
 * normal ViewPager logic runs unchanged. When interception is turned on mid-gesture, the next
 * event first replays a DOWN so ViewPager has a start point to measure the drag from.
 */
package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PreviewerViewPager extends ViewPager {


    /** can touch intercept **/
    private boolean isInterceptable = false;
    /** just switched to interceptable, a DOWN event must be replayed **/
    private boolean isTransition = false;

    /**
     * Kept up to date by the listener added in the constructor.
     */
    private int mScrollState = ViewPager.SCROLL_STATE_IDLE;

    public PreviewerViewPager(Context context) {
        this(context, null);
    }

    public PreviewerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mScrollState != ViewPager.SCROLL_STATE_IDLE) {
            return super.onInterceptTouchEvent(event);
        }

        if (isTransition) {
            // 刚切换为可拦截时，先向ViewPager补发一次DOWN事件，否则无法拦截
            int temAction = event.getAction();
            event.setAction(MotionEvent.ACTION_DOWN);
            super.onInterceptTouchEvent(event);
            event.setAction(temAction);
            isTransition = false;
        }
        // Example: a DOWN clears the flag and is passed to ViewPager but still returns false; a
        // MOVE with the flag off skips ViewPager; after isInterceptable(true), the next MOVE
        // replays DOWN, then ViewPager may claim the gesture.
        boolean res = false;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            isInterceptable = false;
        }
        if (action != MotionEvent.ACTION_MOVE || isInterceptable) {
            res = super.onInterceptTouchEvent(event);
        }
        if (!isInterceptable || !res) {
            res = false;
        }
        return res;
    }

    /**
     * 设置是否允许拦截触摸事件
     *
     * @param enable
     */
    public void isInterceptable(boolean enable) {
        // Only a change from false to true arms the DOWN replay.
        if (!isInterceptable && enable) {
            isTransition = true;
        }
        isInterceptable = enable;
    }
    
    
    /**
     * 记录页面滚动状态
     */
    private class PageChangeListener extends SimpleOnPageChangeListener {
        
        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
        }
    }
}
