/*
 * Stand-in for com.kevin.loopview.internal.BaseLoopAdapter (the "loopview" banner library, not on
 * Maven Central). Own code written from the app's callers: a PagerAdapter over LoopData that
 * repeats the entries so the pager can keep moving forward, with an item click listener.
 */
package com.kevin.loopview.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages are the entries repeated LOOP_ROUNDS times (a single entry is not repeated); page
 * position % entry count is the entry shown ("real position").
 */
public abstract class BaseLoopAdapter extends PagerAdapter {

    /** Told which page was tapped: pager position and entry index. */
    public interface OnItemClickListener {
        void onItemClick(PagerAdapter parent, View view, int position, int realPosition);
    }

    /** How often the entries are repeated. */
    public static final int LOOP_ROUNDS = 200;

    protected final Context mContext;
    private LoopData mLoopData;
    /** Copy of the entries taken at setLoopData, so later changes to the caller's list don't
     * change the page count behind the pager's back. */
    private final List<LoopData.ItemData> mItems = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public BaseLoopAdapter(Context context, LoopData loopData) {
        mContext = context;
        setItems(loopData);
    }

    public void setLoopData(LoopData loopData) {
        setItems(loopData);
        notifyDataSetChanged();
    }

    private void setItems(LoopData loopData) {
        mLoopData = loopData;
        mItems.clear();
        if (loopData != null && loopData.items != null) {
            mItems.addAll(loopData.items);
        }
    }

    public LoopData getLoopData() {
        return mLoopData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** The entries as they were when the data was set. */
    public List<LoopData.ItemData> getItems() {
        return mItems;
    }

    /** Number of entries (not pages). */
    public int getRealCount() {
        return getItems().size();
    }

    /** Entry index for a page position. */
    public int getRealPosition(int position) {
        int real = getRealCount();
        return real == 0 ? 0 : position % real;
    }

    /** First page of the middle round, so the pager can move either way. */
    public int getStartPosition() {
        int real = getRealCount();
        return real <= 1 ? 0 : real * (LOOP_ROUNDS / 2);
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return real <= 1 ? real : real * LOOP_ROUNDS;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final int realPosition = getRealPosition(position);
        final View view = instantiateItemView(getItems().get(realPosition), realPosition);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(BaseLoopAdapter.this, view, position, realPosition);
                }
            }
        });
        container.addView(view);
        return view;
    }

    /** The page view for one entry. */
    protected abstract View instantiateItemView(LoopData.ItemData itemData, int realPosition);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt after refreshData.
        return POSITION_NONE;
    }
}
