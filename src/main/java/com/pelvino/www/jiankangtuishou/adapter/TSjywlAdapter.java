/*
 * Renders LogisticsMsgDetail items as rows with a state title, time, content text and an image
 * loaded through ImageLoaderUtil, passing a default mipmap as the fallback. It uses the same item
 * type as TSXTXXAdapter but puts title and content into different views. Each row reports taps
 * with its last bound position.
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
import com.pelvino.www.jiankangtuishou.bean.LogisticsMsgData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

public class TSjywlAdapter extends BaseRecyclerAdapter<LogisticsMsgData.LogisticsMsgDetail,TSjywlAdapter.MyViewHolder>{

    public TSjywlAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tsjywl,null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        LogisticsMsgData.LogisticsMsgDetail logisticsMsgDetail = getItemLists().get(position);
        // Updated on every bind because holders are recycled across positions.
        holder.position = position;
        if (logisticsMsgDetail != null){
            // Here the title field fills the state view, while content goes to its own text view.
            holder.tv_state.setText(logisticsMsgDetail.title);
            holder.tv_time.setText(logisticsMsgDetail.gmtCreate);
            holder.tv_content.setText(logisticsMsgDetail.content);
            // The same default mipmap is passed for every row as the fallback image.
            ImageLoaderUtil.displayImage(logisticsMsgDetail.img,holder.iv_img,R.mipmap.icon_morenyemian);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final View rootView;
        private final TextView tv_state;
        private final TextView tv_content;
        private final TextView tv_time;
        private final ImageView iv_img;

        private int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }

        @Override
        public void onClick(View view) {
            // The position reported is the one stored during the most recent bind.
            if (onRecyclerViewListener != null){
                onRecyclerViewListener.onItemClick(rootView,position);
            }
        }
    }
}
