/*
 * Stand-in for com.zhy.view.flowlayout.TagAdapter (hongyangAndroid's flow layout, not on Maven
 * Central). Own code, written from the app's callers: the data behind a TagFlowLayout.
 */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One tag view per item. notifyDataChanged() makes the attached TagFlowLayout rebuild its tags.
 */
public abstract class TagAdapter<T> {

    private final List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    interface OnDataChangedListener {
        void onChanged();
    }

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        mTagDatas = datas == null ? null : new ArrayList<T>(Arrays.asList(datas));
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    /** Number of tags; a null list counts as none. */
    public int getCount() {
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas == null ? null : mTagDatas.get(position);
    }

    /** Redraws every tag of the layout this adapter is set on. */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    /** The view for one tag; it is added to parent by the layout. */
    public abstract View getView(FlowLayout parent, int position, T t);
}
