/*
 * A one-row AdapterView that creates a child for every adapter item, not only the visible ones.
 * Measuring lays children side by side at their natural width, and mContentWidth, their total
 * width plus padding, limits the scroll to 0..maxScroll(). When mDataChanged is set by setAdapter
 * or the data observer, the next measure rebuilds the children. Touches go to one GestureDetector:
 * horizontal moves past the touch slop are taken from the children in onInterceptTouchEvent,
 * scrolls and flings move getScrollX() and taps are found by hit-testing in content coordinates.
 * setSelection either scrolls at once or waits in mPendingSelection until onLayout.
 */
package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

/**
 * Horizontally scrolling list fed by a ListAdapter. It keeps one child per item, laid out left to
 * right and centered vertically, and rebuilds them when the adapter's data changes (the old child
 * at a position is passed to getView as the convert view). A horizontal drag or fling scrolls
 * the row; a tap on an item calls the OnItemClickListener. setSelection(position) scrolls the
 * item into view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure builds the children.
     */
    private boolean mDataChanged = true;
    /**
     * Sum of the children's measured widths plus the horizontal padding, set in onMeasure.
     */
    private int mContentWidth;
    private int mSelectedPosition = INVALID_POSITION;
    /**
     * A selection asked for before children were laid out; onLayout scrolls to it and clears it.
     */
    private int mPendingSelection = INVALID_POSITION;

    private final OverScroller mScroller;
    private final GestureDetector mGesture;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    /**
     * True after onInterceptTouchEvent has passed an ACTION_DOWN to the detector, so onTouchEvent
     * does not pass it again.
     */
    private boolean mDownSeen;

    /**
     * Both data callbacks only flag a rebuild; the children are rebuilt in the next measure or
     * layout pass.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScroller = new OverScroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is old minus new x, so dragging the finger left gives a positive value
                // and scrolls the content right.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated because a finger moving right must lower the scroll; the
                // bounds 0..maxScroll() keep the fling inside the content.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, maxScroll(), 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Adds the scroll offset to turn the tap into content coordinates. y is used as it
                // is because the vertical scroll stays 0.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()
                            && y >= child.getTop() && y < child.getBottom()) {
                        // The child index is the adapter position, since children are added one
                        // per item in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Dropping the old children means the new adapter gets no convert views from the previous
        // one.
        removeAllViewsInLayout();
        scrollTo(0, 0);
        mSelectedPosition = INVALID_POSITION;
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public View getSelectedView() {
        if (mSelectedPosition >= 0 && mSelectedPosition < getChildCount()) {
            return getChildAt(mSelectedPosition);
        }
        return null;
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    @Override
    public void setSelection(int position) {
        mSelectedPosition = position;
        // Before layout the children may not exist or have no positions yet, so the scroll waits
        // for onLayout.
        if (mDataChanged || isLayoutRequested() || getWidth() == 0) {
            mPendingSelection = position;
            requestLayout();
        } else {
            scrollToShow(position);
        }
    }

    /** Scrolls the least needed so the child at position is fully in view. */
    private void scrollToShow(int position) {
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        View child = getChildAt(position);
        // The visible part in content coordinates. Example: scroll 0, width 300, no padding and a
        // child at 280..400 give target 0 + (400 - 300) = 100.
        int viewLeft = getScrollX() + getPaddingLeft();
        int viewRight = getScrollX() + getWidth() - getPaddingRight();
        int target = getScrollX();
        if (child.getLeft() < viewLeft) {
            target -= viewLeft - child.getLeft();
        } else if (child.getRight() > viewRight) {
            target += child.getRight() - viewRight;
        }
        // Stops a running fling, which would otherwise overwrite this scroll in computeScroll.
        mScroller.forceFinished(true);
        scrollTo(clamp(target), 0);
    }

    /** Makes one child per item, reusing the current children as convert views. */
    private void rebuildChildren() {
        int count = getCount();
        // Old children are saved before removal so the child at each position can be offered back
        // as its convert view.
        View[] old = new View[getChildCount()];
        for (int i = 0; i < old.length; i++) {
            old[i] = getChildAt(i);
        }
        removeAllViewsInLayout();
        for (int i = 0; i < count; i++) {
            View convert = i < old.length ? old[i] : null;
            View child = mAdapter.getView(i, convert, this);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // addViewInLayout throws if the view still has a parent, so an adapter view returned
            // while still attached elsewhere is detached first.
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            // Passing true stops addViewInLayout from requesting another layout, because this runs
            // inside measure.
            addViewInLayout(child, -1, lp, true);
        }
        mDataChanged = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mDataChanged) {
            rebuildChildren();
        }
        int vPad = getPaddingTop() + getPaddingBottom();
        int contentWidth = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // A fixed width is used exactly. WRAP_CONTENT and MATCH_PARENT get UNSPECIFIED, so
            // each child takes its natural width and the row can be wider than the view.
            int childWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Height follows the parent's spec minus the vertical padding, as in a normal
            // ViewGroup.
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, vPad, lp.height);
            child.measure(childWidthSpec, childHeightSpec);
            contentWidth += child.getMeasuredWidth();
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        mContentWidth = contentWidth;
        // resolveSize caps the width at an AT_MOST or EXACTLY spec. mContentWidth keeps the full
        // width for scrolling.
        int width = resolveSize(Math.max(contentWidth, getSuggestedMinimumWidth()), widthMeasureSpec);
        int height = resolveSize(Math.max(maxHeight + vPad, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (mDataChanged) {
            // The data changed after measuring (no new measure pass came); measure again.
            measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
        }
        int x = getPaddingLeft();
        int innerHeight = bottom - top - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Centers each child vertically; a child taller than the inner height is aligned to
            // the top padding instead of being moved above it.
            int y = getPaddingTop() + Math.max(0, (innerHeight - h) / 2);
            child.layout(x, y, x + w, y + h);
            x += w;
        }
        // After the content shrinks, the old scroll can exceed the new maxScroll(), so it is
        // pulled back into range.
        if (getScrollX() != clamp(getScrollX())) {
            scrollTo(clamp(getScrollX()), 0);
        }
        if (mPendingSelection != INVALID_POSITION) {
            int pending = mPendingSelection;
            mPendingSelection = INVALID_POSITION;
            scrollToShow(pending);
        }
    }

    private int maxScroll() {
        // Example: content 1000 wide in a 400 wide view gives 600; content narrower than the view
        // gives 0, so nothing scrolls.
        return Math.max(0, mContentWidth - getWidth());
    }

    private int clamp(int x) {
        return Math.max(0, Math.min(x, maxScroll()));
    }

    @Override
    public void computeScroll() {
        // Called while drawing; each step of a fling moves the scroll and asks for another frame
        // until the scroller finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mScroller.forceFinished(true);
                // The detector needs the DOWN to track a later scroll or fling, and after
                // interception onTouchEvent receives only the following events.
                mGesture.onTouchEvent(ev);
                mDownSeen = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // The move must pass the touch slop and be more horizontal than vertical, so
                // vertical drags stay with the children or an outer scroll view.
                if (dx > mTouchSlop && dx > dy) {
                    if (getParent() != null) {
                        // Keeps an outer scrolling parent from taking the rest of this horizontal
                        // gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // When no child consumes the DOWN it also reaches onTouchEvent; skipping it keeps the
        // detector from seeing the same DOWN twice.
        if (action == MotionEvent.ACTION_DOWN && mDownSeen) {
            // The detector already saw this DOWN in onInterceptTouchEvent.
            mDownSeen = false;
            return true;
        }
        mDownSeen = false;
        mGesture.onTouchEvent(ev);
        // Returns true for every event so the rest of the gesture keeps coming here.
        return true;
    }
}
