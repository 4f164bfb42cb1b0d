/*
 * Shows points-history entries, one item_wait_free row each, with the entry's type, creation time
 * and point value in three text views. onCreateViewHolder inflates the row and caches its views in
 * MyViewHolder; onBindViewHolder only copies fields into them.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.IntegralBean;

public class WaitBalanceAdapter extends BaseRecyclerAdapter<IntegralBean.Integral, WaitBalanceAdapter.MyViewHolder> {

    private Context context;

    public WaitBalanceAdapter(Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Entries are used without a null check, so every entry in the list must be non-null.
        IntegralBean.Integral detailBalanceData = mItemLists.get(position);
        holder.tvAction.setText(detailBalanceData.pointType);
        holder.tvTime.setText(detailBalanceData.gmtCreate);
        holder.tvMoney.setText(detailBalanceData.point);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView, while RecyclerView itself does the attaching.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_wait_free, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public TextView tvMoney;
        public TextView tvTime;
        public TextView tvAction;

        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            tvMoney = ((TextView) rootView.findViewById(R.id.tv_money));
            tvTime = ((TextView) rootView.findViewById(R.id.tv_time));
            tvAction = ((TextView) rootView.findViewById(R.id.tv_action));
        }
    }
}
