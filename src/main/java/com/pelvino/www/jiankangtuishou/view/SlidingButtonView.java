package com.pelvino.www.jiankangtuishou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * List row that slides left to reveal a button (e.g. delete). Its single child is a horizontal
 * row holding the content (as wide as this view) followed by the buttons; the part wider than
 * this view is the menu. On release the row snaps open when slid over half the menu width, else
 * shut. The listener hears every touch (onDownOrMove, so an adapter can close another open row)
 * and each opening (onMenuIsOpen).
 */
public class SlidingButtonView extends HorizontalScrollView {

    private IonSlidingButtonListener mListener;
    private boolean mIsOpen = false;

    public SlidingButtonView(Context context) {
        this(context, null);
    }

    public SlidingButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setHorizontalScrollBarEnabled(false);
    }

    public void setSlidingButtonListener(IonSlidingButtonListener listener) {
        mListener = listener;
    }

    private int menuWidth() {
        if (getChildCount() == 0) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getWidth() - getWidth());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && !mIsOpen) {
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (mListener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
            mListener.onDownOrMove(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean handled = super.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            changeScrollx();
            return true;
        }
        return handled;
    }

    /** Snaps the row open or shut from where the finger left it. */
    private void changeScrollx() {
        int menu = menuWidth();
        if (menu > 0 && getScrollX() >= menu / 2) {
            smoothScrollTo(menu, 0);
            mIsOpen = true;
            if (mListener != null) {
                mListener.onMenuIsOpen(this);
            }
        } else {
            smoothScrollTo(0, 0);
            mIsOpen = false;
        }
    }

    /** Slides the row shut. */
    public void closeMenu() {
        if (!mIsOpen) {
            return;
        }
        smoothScrollTo(0, 0);
        mIsOpen = false;
    }

    public interface IonSlidingButtonListener {
        void onMenuIsOpen(View view);

        void onDownOrMove(SlidingButtonView slidingButtonView);
    }
}
