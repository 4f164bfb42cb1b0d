package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * List row with a swipe menu. The first child is the content; the other children are the menu
 * buttons, laid out beside it (on the right when left swipe is on, the default, else on the
 * left). A horizontal drag slides the row; on release it snaps open when slid past 30% of the
 * menu width, else shut. At most one row is open: it is kept in getViewCache(). Touching another
 * row closes the open one; with iOS mode on (the default) that touch does nothing else. A tap on
 * the content of the open row only closes it.
 */
public class SwipeMenuLayout extends ViewGroup {

    private static SwipeMenuLayout mViewCache;

    private boolean isIos = true;
    private boolean isLeftSwipe = true;
    private int mMenuWidth;
    private int mContentWidth;

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private boolean mDragging;
    private boolean mBlocked;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** The row whose menu is open, or null. */
    public static SwipeMenuLayout getViewCache() {
        return mViewCache;
    }

    /** iOS mode: while a row is open, a touch on another row only closes it. */
    public SwipeMenuLayout setIos(boolean ios) {
        isIos = ios;
        return this;
    }

    /** True: swipe left to show the menu on the right; false: swipe right, menu on the left. */
    public SwipeMenuLayout setLeftSwipe(boolean leftSwipe) {
        if (isLeftSwipe != leftSwipe) {
            isLeftSwipe = leftSwipe;
            quickClose();
            requestLayout();
        }
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMenuWidth = 0;
        mContentWidth = 0;
        int maxHeight = 0;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (first) {
                mContentWidth = child.getMeasuredWidth();
                first = false;
            } else {
                mMenuWidth += child.getMeasuredWidth();
            }
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(mContentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Children asking for the full height get exactly the row's height.
        int inner = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE && child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                    && child.getMeasuredHeight() != inner) {
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(inner, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int left = getPaddingLeft();
        int right = left + mContentWidth;
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (first) {
                child.layout(left, top, left + w, top + h);
                first = false;
            } else if (isLeftSwipe) {
                child.layout(right, top, right + w, top + h);
                right += w;
            } else {
                child.layout(left - w, top, left, top + h);
                left -= w;
            }
        }
    }

    private int clamp(int x) {
        return isLeftSwipe ? Math.max(0, Math.min(x, mMenuWidth)) : Math.min(0, Math.max(x, -mMenuWidth));
    }

    private boolean isExpanded() {
        return getScrollX() != 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                mBlocked = false;
                mDownX = ev.getRawX();
                mDownY = ev.getRawY();
                mLastX = mDownX;
                if (mViewCache != null && mViewCache != this) {
                    mViewCache.smoothClose();
                    mBlocked = isIos;
                }
                if (mBlocked) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mBlocked) {
                    return true;
                }
                float dx = ev.getRawX() - mDownX;
                float dy = ev.getRawY() - mDownY;
                if (!mDragging && mMenuWidth > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    mDragging = true;
                    mScroller.forceFinished(true);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    scrollTo(clamp(getScrollX() + (int) (mLastX - ev.getRawX())), 0);
                }
                mLastX = ev.getRawX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBlocked) {
                    return true;
                }
                if (mDragging) {
                    if (Math.abs(getScrollX()) > mMenuWidth * 0.3f) {
                        smoothExpand();
                    } else {
                        smoothClose();
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                return mDragging;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    return true;
                }
                // A tap on the content of the open row closes it and is not passed on.
                if (isExpanded() && onContent(ev.getX())) {
                    smoothClose();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean onContent(float x) {
        float sx = x + getScrollX();
        return sx >= getPaddingLeft() && sx < getPaddingLeft() + mContentWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mDragging && isExpanded() && onContent(ev.getX())) {
            // No child took the touch: a tap on the content of the open row only closes it.
            smoothClose();
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        super.onTouchEvent(ev);
        return true;
    }

    /** Slides the menu open and makes this the open row. */
    public void smoothExpand() {
        mViewCache = this;
        int target = isLeftSwipe ? mMenuWidth : -mMenuWidth;
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, target - getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    /** Slides the menu shut. */
    public void smoothClose() {
        if (mViewCache == this) {
            mViewCache = null;
        }
        mScroller.forceFinished(true);
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 250);
        postInvalidateOnAnimation();
    }

    /** Shuts the menu at once. */
    public void quickClose() {
        if (mViewCache == this) {
            mViewCache = null;
        }
        mScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A recycled row must come back shut.
        quickClose();
        super.onDetachedFromWindow();
    }
}
