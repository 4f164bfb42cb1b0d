/*
 * Binds profit notices to rows. onCreateViewHolder inflates the shared order-row layout, and the
 * holder looks up its seven views once. onBindViewHolder writes each labelled field of the
 * ProfitMsgDetail at that position and records the position. A tap on the row passes the row view
 * and that position to the listener held by BaseRecyclerAdapter.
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
import com.pelvino.www.jiankangtuishou.bean.ProfitMsgData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

/**
 * Rows of the "推手号外" profit news list (layout item_tstongzhi, as TSTongZhiAdapter's order
 * rows): title, order number, order type, order amount, goods amount, profit, time and avatar.
 * The row view's tag is its ProfitMsgDetail.
 */
public class TSHaowaiAdapter extends BaseRecyclerAdapter<ProfitMsgData.ProfitMsgDetail, TSHaowaiAdapter.MyViewHolder> {

    public TSHaowaiAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tstongzhi, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProfitMsgData.ProfitMsgDetail detail = mItemLists.get(position);
        // Stored at bind time because onClick reads it; each rebind after a list change brings it
        // up to date.
        holder.position = position;
        // Lets a listener read the tapped notice from the view it receives instead of indexing the
        // list itself.
        holder.rootView.setTag(detail);
        // A null detail leaves the texts and image unset for this bind.
        if (detail != null) {
            // The title and creation time share one line, separated by two spaces.
            holder.tv_title.setText(detail.title + "  " + detail.gmtCreate);
            holder.tv_text1.setText("订单号：" + detail.orderNo);
            holder.tv_text2.setText("订单类型：" + detail.orderType);
            holder.tv_text3.setText("订单金额：" + detail.orderAmount);
            holder.tv_text4.setText("商品金额（扣除邮费）：" + detail.goodAmount);
            // Visibility is set on every bind rather than left to the shared layout's default.
            holder.tv_text5.setVisibility(View.VISIBLE);
            holder.tv_text5.setText("获得推广收益：" + detail.profit);
            ImageLoaderUtil.displayImage(detail.headImg, holder.iv_img, R.mipmap.icon_morenyemian);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        final View rootView;
        final TextView tv_title;
        final TextView tv_text1;
        final TextView tv_text2;
        final TextView tv_text3;
        final TextView tv_text4;
        final TextView tv_text5;
        final ImageView iv_img;

        MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The whole row is the click target. The holder itself is the listener, so it knows
            // which position was tapped.
            rootView.setOnClickListener(this);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_text1 = (TextView) itemView.findViewById(R.id.tv_text1);
            tv_text2 = (TextView) itemView.findViewById(R.id.tv_text2);
            tv_text3 = (TextView) itemView.findViewById(R.id.tv_text3);
            tv_text4 = (TextView) itemView.findViewById(R.id.tv_text4);
            tv_text5 = (TextView) itemView.findViewById(R.id.tv_text5);
        }

        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
