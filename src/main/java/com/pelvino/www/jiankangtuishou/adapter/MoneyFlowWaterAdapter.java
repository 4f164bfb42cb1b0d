/*
 * Fills money-history rows from account flow records kept in the base adapter's mItemLists, one
 * record per row. onCreateViewHolder inflates item_money_history and caches its five text views in
 * MyViewHolder. onBindViewHolder then copies the record's fields into those views, putting in
 * fixed labels when the action type or the pay channel is empty.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.UserAccountFlowWater;

public class MoneyFlowWaterAdapter extends BaseRecyclerAdapter<UserAccountFlowWater.ListObjectBean, MoneyFlowWaterAdapter.MyViewHolder> {
    private Context mContext;

    public MoneyFlowWaterAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        UserAccountFlowWater.ListObjectBean listObjectBean = mItemLists.get(position);

        // TextUtils.isEmpty is true for both null and "", so in either case the row shows the
        // fixed action label rather than a blank.
        if (TextUtils.isEmpty(listObjectBean.type)) {
            holder.mTvHistoryAction.setText("购买");
        } else {
            holder.mTvHistoryAction.setText("" + listObjectBean.type);
        }

        // An empty or null payChannel falls back to the fixed channel label in the same way.
        if (TextUtils.isEmpty(listObjectBean.payChannel)) {
            holder.mTvChannel.setText("余额");
        } else {
            holder.mTvChannel.setText("" + listObjectBean.payChannel);
        }
        // String concatenation turns a null field into the text "null" instead of throwing, so a
        // missing amount, date or balance does not stop the bind.
        holder.mTvBalance.setText("账户余额: " + listObjectBean.balanceAfter);
        holder.mTvOperationMoney.setText("" + listObjectBean.amount);
        holder.mTvOperationTime.setText("" + listObjectBean.date);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row its layout params from the
        // RecyclerView and leaves attaching the row to the RecyclerView itself.
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.item_money_history, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvHistoryAction;
        public TextView mTvChannel;
        public TextView mTvOperationMoney;
        public TextView mTvOperationTime;
        public TextView mTvBalance;
        public View rootView;

        /**
         * Each text view is looked up once per inflated row, so every later bind reuses these
         * references instead of searching the view tree again.
         */
        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.mTvHistoryAction = (TextView) rootView.findViewById(R.id.tv_history_action);
            this.mTvChannel = (TextView) rootView.findViewById(R.id.tv_channel);
            this.mTvOperationMoney = (TextView) rootView.findViewById(R.id.tv_operation_money);
            this.mTvOperationTime = (TextView) rootView.findViewById(R.id.tv_operation_time);
            this.mTvBalance = (TextView) rootView.findViewById(R.id.tv_balance);
        }
    }
}
