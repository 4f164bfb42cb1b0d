/*
 * Shows message records from the base adapter's mItemLists as item_notify rows with title, content
 * and creation time. Row taps are reported through the base adapter's onRecyclerViewListener. Each
 * holder remembers the position it was last bound to, and its click handler passes that position
 * to the listener.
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
import com.pelvino.www.jiankangtuishou.bean.MsgData;

public class NotifyAdapter extends BaseRecyclerAdapter<MsgData.MsgDetailData, NotifyAdapter.MyViewHolder> {


    public NotifyAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_notify, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Stored before the null check, so a tap on any bound row reports its current position
        // even when its data is null.
        holder.position = position;
        MsgData.MsgDetailData data = mItemLists.get(position);
        if (data != null) {
            // The record is tagged on the row root, so a click receiver that is given rootView can
            // read the bound message back from it.
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.msgTitle);
            holder.mTvContent.setText(data.msgContent);
            holder. tv_time.setText(data.gmtCreate);
        }

    }


    /**
     * Non-static so that the click handler can reach the adapter's onRecyclerViewListener; the
     * holder acts as the click listener for its own row root.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View rootView;
        private final TextView mTvTitle;
        private final TextView mTvContent;
        private final ImageView mIvImg;
        private int position;
        private final ImageView iv_hongdian;
        private final TextView tv_time;


        public MyViewHolder(View itemView) {

            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_hongdian = (ImageView) itemView.findViewById(R.id.iv_hongdian);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);

        }

        @Override
        public void onClick(View view) {
            // Taps are ignored while no listener is set.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }

}
