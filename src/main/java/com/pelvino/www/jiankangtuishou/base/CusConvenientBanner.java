/*
 * Loop banner that, during a touch on it, tells the ViewGroup given to setParentView not to
 * intercept touch events, so that parent cannot take over the gesture. The same request is issued
 * in dispatch, intercept and touch handling. With no parent set, nothing changes.
 */
package com.pelvino.www.jiankangtuishou.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.kevin.loopview.AdLoopView;

/**
 * ConvenientBanner继承AdLoopVIew会出现Viewpager左右滑动失效问题,解决
 */
public class CusConvenientBanner<T> extends AdLoopView {
    private ViewGroup mView;
    public void setParentView(ViewGroup view){
        mView=view;
    }
    public CusConvenientBanner(Context context) {
        super(context);
    }

    public CusConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every action except ACTION_UP, such as DOWN and each MOVE, repeats the request; UP
        // passes through without it, and the framework clears the flag when a gesture ends.
        if(mView!=null && ev.getAction()!=MotionEvent.ACTION_UP){
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(mView!=null && ev.getAction()!=MotionEvent.ACTION_UP){
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(mView!=null && ev.getAction()!=MotionEvent.ACTION_UP){
            mView.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
