/*
 * Formats T-coin ledger entries into rows of the money-history layout. The holder caches the five
 * text views, and onBindViewHolder fills the memo, signed point change, time and balance from the
 * entry at that position. It also hides the channel line. Null fields show as empty text and a
 * missing point as "+0". Rows take no clicks.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.TbiMingxiData;

/**
 * Rows of the T-coin ledger (layout item_money_history, as MoneyFlowWaterAdapter): memo, the
 * signed point change, the time and the balance after it.
 */
public class TbiMingxiAdapter extends BaseRecyclerAdapter<TbiMingxiData.TbiMingxiDetail, TbiMingxiAdapter.MyViewHolder> {

    public TbiMingxiAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_money_history, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TbiMingxiData.TbiMingxiDetail detail = mItemLists.get(position);
        // A null entry returns before any view is touched.
        if (detail == null) {
            return;
        }
        holder.mTvHistoryAction.setText(detail.memo == null ? "" : detail.memo);
        // Hidden on every bind; no ledger field fills it.
        holder.mTvChannel.setVisibility(View.GONE);
        // A missing point is treated as "0", which the sign step below turns into "+0".
        String point = detail.point == null ? "0" : detail.point;
        // A positive change without a sign is shown with "+", e.g. "5" -> "+5", "-3" stays "-3".
        if (!point.startsWith("-") && !point.startsWith("+")) {
            point = "+" + point;
        }
        holder.mTvOperationMoney.setText(point);
        // The colour follows the sign after normalising: "-3" is black, while "+5" and "+0" are
        // red.
        holder.mTvOperationMoney.setTextColor(mContext.getResources().getColor(
                point.startsWith("-") ? R.color.text_black : R.color.red_color));
        holder.mTvOperationTime.setText(detail.gmtCreate == null ? "" : detail.gmtCreate);
        // userPoint is shown as received after the label; a null value leaves only the label.
        holder.mTvBalance.setText("T币余额: " + (detail.userPoint == null ? "" : detail.userPoint));
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvHistoryAction;
        final TextView mTvChannel;
        final TextView mTvOperationMoney;
        final TextView mTvOperationTime;
        final TextView mTvBalance;

        MyViewHolder(View rootView) {
            super(rootView);
            mTvHistoryAction = (TextView) rootView.findViewById(R.id.tv_history_action);
            mTvChannel = (TextView) rootView.findViewById(R.id.tv_channel);
            mTvOperationMoney = (TextView) rootView.findViewById(R.id.tv_operation_money);
            mTvOperationTime = (TextView) rootView.findViewById(R.id.tv_operation_time);
            mTvBalance = (TextView) rootView.findViewById(R.id.tv_balance);
        }
    }
}
