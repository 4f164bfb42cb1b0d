/*
 * Lays out a parcel's tracking events as a vertical timeline, one row per ExpressData.ObjBean from
 * mItemLists, with the event text, date and time. Each row has a connector line above (mIvLine1)
 * and below (mIvLine2). The first row hides the upper line and the last hides the lower, so the
 * line starts and ends at the outer events.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.ExpressData;

/**
 * 查看物流的适配器
 */

public class SeeLogisticsAdapter extends BaseRecyclerAdapter<ExpressData.ObjBean, SeeLogisticsAdapter.MyViewHolder> {

    public SeeLogisticsAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_see_logistics, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ExpressData.ObjBean expressDetail = mItemLists.get(position);
        // A null entry is skipped, so a reused holder keeps whatever its previous row drew.
        if (expressDetail != null) {
            //显示的内容
            holder.mTvContent.setText(expressDetail.getContext());
            holder.mTvData.setText(expressDetail.getDate());
            holder.mTvTime.setText(expressDetail.getExpressTime());

            //第一条 竖线隐藏
            if (position == 0) {
                holder.mIvLine1.setVisibility(View.INVISIBLE);
            } else {
                holder.mIvLine1.setVisibility(View.VISIBLE);
            }

            //最后一条 竖线隐藏
            if (position == mItemLists.size() - 1) {
                holder.mIvLine2.setVisibility(View.INVISIBLE);
            } else {
                holder.mIvLine2.setVisibility(View.VISIBLE);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final TextView mTvContent;
        private final TextView mTvData;
        private final TextView mTvTime;
        private final ImageView mIvLine2;
        private final ImageView mIvLine1;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvData = (TextView) itemView.findViewById(R.id.tv_date);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mIvLine1 = (ImageView) itemView.findViewById(R.id.iv_line1);
            mIvLine2 = (ImageView) itemView.findViewById(R.id.iv_line2);
        }
    }
}
