/*
 * Shows a review's pictures in a grid. setData swaps in the URL list and redraws, and getCount
 * yields zero for a null list. getView reuses or inflates a cell and hands the URL at that
 * position to ImageLoaderUtil, with a placeholder drawable.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Image grid of one review: one picture per URL of the review's evaluateImgs
 * (layout item_comment_img).
 */
public class ItemAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held as given, not copied, so the caller must call setData again after changing the list for
     * the grid to redraw.
     */
    private List<String> data;

    public ItemAdapter(Context context) {
        mContext = context;
    }

    /** Keeps the given URL list (null shows nothing) and redraws the grid. */
    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_comment_img, parent, false);
        }
        // Looked up on every call, since no holder is cached on the cell.
        ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
        ImageLoaderUtil.displayImage(data.get(position), ivImg, R.mipmap.icon_tupian_moren);
        return view;
    }
}
