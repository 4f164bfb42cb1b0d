package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the context and the item list, and passes row clicks to an
 * {@link OnRecyclerViewListener}. Subclasses create and bind their own view holders.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    /** Never null; setItemLists and add copy the given items into it. */
    protected List<T> mItemLists = new ArrayList<T>();
    protected OnRecyclerViewListener onRecyclerViewListener;

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /** Row click callback. */
    public interface OnRecyclerViewListener {
        void onItemClick(View view, int position);

        boolean onItemLongClick(int position);
    }

    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getItemLists() {
        return mItemLists;
    }

    /** The same list as {@link #getItemLists()}, as an ArrayList. */
    public ArrayList<T> getItemArrayLists() {
        return (ArrayList<T>) mItemLists;
    }

    /** Replaces the items with a copy of the given list; null clears the list. */
    public void setItemLists(List<T> itemLists) {
        ArrayList<T> copy = new ArrayList<T>();
        if (itemLists != null) {
            copy.addAll(itemLists);
        }
        mItemLists = copy;
        notifyDataSetChanged();
    }

    /** Appends the given items (a page loaded later); null adds nothing. */
    public void add(List<T> itemLists) {
        if (itemLists != null && itemLists.size() > 0) {
            mItemLists.addAll(itemLists);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mItemLists == null ? 0 : mItemLists.size();
    }
}
