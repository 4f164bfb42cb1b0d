/*
 * Shows a deposit history list: each CheckInHistoryData.ListObjectBean fills one
 * item_check_in_money_history row with a channel label, depositTime, amount and status. The item
 * list and context come from BaseRecyclerAdapter.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.CheckInHistoryData;


public class MoneyCheckInHistoryAdapter extends BaseRecyclerAdapter<CheckInHistoryData.ListObjectBean, MoneyCheckInHistoryAdapter.MyViewHolder> {
    /**
     * Holds only the most recently bound item; each bind overwrites it.
     */
    private CheckInHistoryData.ListObjectBean mData;

    public MoneyCheckInHistoryAdapter(final Context context) {
        super(context);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        mData = mItemLists.get(position);
        if (mData != null) {
            // The codes WEIXIN and ALIPAY map to their own labels, and any other code, including
            // null, falls back to a generic third-party label. equals is called on the literal, so
            // a null channel cannot throw.
            if ("WEIXIN".equals(mData.channel)) {
                holder.mTvChannel.setText("微信");
            } else if ("ALIPAY".equals(mData.channel)) {
                holder.mTvChannel.setText("支付宝");
            } else {
                holder.mTvChannel.setText("第三方");
            }
            holder.mTvOperationTime.setText(mData.depositTime);
            // String concatenation turns amount into a String whatever its type, so the
            // CharSequence overload of setText is always used.
            holder.mTvOperationMoney.setText(mData.amount + "");
            holder.mTvOperationMoneyStatus.setText(mData.status);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView without attaching, so the root's layout attributes
        // resolve against the parent while RecyclerView adds the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_check_in_money_history, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * Looks up the row's six TextViews once at creation, so each bind only sets text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView mTvChannel;
        public TextView mTvBalance;
        public TextView mTvOperationTime;
        public TextView mTvHistoryAction;
        public TextView mTvOperationMoney;
        public TextView mTvOperationMoneyStatus;


        public MyViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.mTvChannel = ((TextView) rootView.findViewById(R.id.tv_channel));
            this.mTvBalance = ((TextView) rootView.findViewById(R.id.tv_balance));
            this.mTvOperationTime = ((TextView) rootView.findViewById(R.id.tv_operation_time));
            this.mTvHistoryAction = ((TextView) rootView.findViewById(R.id.tv_history_action));
            this.mTvOperationMoney = ((TextView) rootView.findViewById(R.id.tv_operation_money));
            this.mTvOperationMoneyStatus = ((TextView) rootView.findViewById(R.id.tv_operation_money_status));
        }
    }
}
