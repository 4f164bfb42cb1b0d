/*
 * Backs the home page's column grid with a list that setData swaps in, and getCount treats a
 * missing list as empty. getView reuses a recycled cell when given one, looks up its icon and
 * title views each time, and binds the column at that position. It then tags the cell with the
 * full list, so a click handler can index it by position.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.HomeColumnData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Column grid of the home page: icon and columnName per cell (layout item_home_type). Every cell
 * view's tag is the whole column list, as in HomeTypeAdapter.
 */
public class HomeColumnAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held as given, not copied; it stays null until setData runs.
     */
    private List<HomeColumnData.HomeColumnDetailData> data;

    public HomeColumnAdapter(Context context) {
        mContext = context;
    }

    /** Keeps the given list and redraws the grid. */
    public void setData(List<HomeColumnData.HomeColumnDetailData> data) {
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
        // Only a missing cell is inflated; with no ViewHolder, both views are looked up again on
        // every call.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_home_type, parent, false);
        }
        ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        HomeColumnData.HomeColumnDetailData item = data.get(position);
        if (item != null) {
            tvTitle.setText(item.columnName);
            ImageLoaderUtil.displayImage(item.icon, ivImg, R.mipmap.morentubiao2);
        }
        // The tag is the list rather than the item, so a listener must pair it with the position
        // to find the tapped column.
        view.setTag(data);
        return view;
    }
}
