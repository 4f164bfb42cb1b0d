/*
 * Stand-in for com.zhy.view.flowlayout.TagFlowLayout (hongyangAndroid's flow layout, not on Maven
 * Central). Own code, written from the app's callers: a FlowLayout whose children come from a
 * TagAdapter. The app puts its own click listeners on the tag views, so no tag listeners here.
 */
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows one child per adapter item, in adapter order, and rebuilds them on notifyDataChanged().
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnDataChangedListener {

    private TagAdapter mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(TagAdapter adapter) {
        if (mTagAdapter != null && mTagAdapter != adapter) {
            mTagAdapter.setOnDataChangedListener(null);
        }
        mTagAdapter = adapter;
        if (adapter != null) {
            adapter.setOnDataChangedListener(this);
        }
        changeAdapter();
    }

    public TagAdapter getAdapter() {
        return mTagAdapter;
    }

    @Override
    public void onChanged() {
        changeAdapter();
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        TagAdapter adapter = mTagAdapter;
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            if (tagView == null) {
                continue;
            }
            if (tagView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tagView.getParent()).removeView(tagView);
            }
            addView(tagView);
        }
    }
}
