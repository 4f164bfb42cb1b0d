/*
 * Shows LogisticsMsgDetail items as plain text rows: the content as the title, the num field in
 * the money view, and the creation time. Each holder listens for taps on its whole row and passes
 * its last bound position to the base adapter's listener, if one is set.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.LogisticsMsgData;

public class TSXTXXAdapter extends BaseRecyclerAdapter<LogisticsMsgData.LogisticsMsgDetail,TSXTXXAdapter.MyViewHolder>{


    public TSXTXXAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tsxtxx,null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LogisticsMsgData.LogisticsMsgDetail logisticsMsgDetail = getItemLists().get(position);
        // Refreshed on every bind so a recycled holder reports its current row, not the row it was
        // created for.
        holder.position = position;
        // A null entry in the list leaves the holder's views as they were last bound.
        if (logisticsMsgDetail != null){
            holder.mTvTitle.setText(logisticsMsgDetail.content);
            holder.tv_money.setText(logisticsMsgDetail.num);
            holder.tv_time.setText(logisticsMsgDetail.gmtCreate);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final View rootView;
        private final TextView mTvTitle;
        private final TextView tv_money;
        private final TextView tv_time;


        private int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }

        @Override
        public void onClick(View view) {
            // A tap does nothing while no listener is registered.
            if (onRecyclerViewListener != null){
                onRecyclerViewListener.onItemClick(rootView,position);
            }
        }
    }

}
