/*
 * Draws the category column as a RecyclerView list with one chosen row. The field selected holds
 * that row's position, and onBindViewHolder styles each row by whether its position equals
 * selected. A tap moves the choice, rebinds only the old and new rows, and then reports the tap to
 * the listener kept by BaseRecyclerAdapter. A new list resets the choice to the first row.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.PlatformCatListData;

import java.util.List;

/**
 * Left-hand category list of the category screen (layout adapter_type_item). Each row shows the
 * category name; the row view's tag is its PlatformCatListDetail. The chosen row (the first one
 * after each new list, then the last tapped one) is drawn red with its side bar shown.
 */
public class FenLeiAdapter extends BaseRecyclerAdapter<PlatformCatListData.PlatformCatListDetail, FenLeiAdapter.MyViewHolder> {

    /**
     * Position of the chosen row in the current list; it is reset to 0 on each new list.
     */
    private int selected = 0;

    public FenLeiAdapter(Context context) {
        super(context);
    }

    @Override
    public void setItemLists(List<PlatformCatListData.PlatformCatListDetail> itemLists) {
        // Reset before the list is handed to the base class, so any redraw started from there
        // already marks row 0.
        selected = 0;
        super.setItemLists(itemLists);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_type_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        PlatformCatListData.PlatformCatListDetail data = mItemLists.get(position);
        // Kept so the click handler can select and report the row this holder shows now.
        holder.position = position;
        holder.rootView.setTag(data);
        if (data != null) {
            holder.mTvTitle.setText(data.categoryName);
        }
        // Every style is set for both states because holders are recycled. A row that was chosen
        // earlier must lose its red text, white background and side bar.
        boolean isSelected = position == selected;
        holder.rootView.setSelected(isSelected);
        holder.mTvTitle.setTextColor(mContext.getResources().getColor(
                isSelected ? R.color.red_color : R.color.text_black));
        holder.rootView.setBackgroundColor(mContext.getResources().getColor(
                isSelected ? R.color.white : R.color.transparent));
        // Layouts without a tv_line view are tolerated.
        if (holder.mTvLine != null) {
            holder.mTvLine.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        final View rootView;
        final TextView mTvTitle;
        final TextView mTvLine;

        MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvLine = (TextView) itemView.findViewById(R.id.tv_line);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Example: with row 0 chosen, tapping row 3 sets selected to 3 and rebinds rows 0 and
            // 3. Tapping row 3 again changes nothing but still notifies the listener.
            if (selected != position) {
                int old = selected;
                selected = position;
                notifyItemChanged(old);
                notifyItemChanged(position);
            }
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
