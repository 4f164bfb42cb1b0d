/*
 * Lists invited users in a RecyclerView, showing each one's head image, nickname and invite ID,
 * and lets one be picked. Pressing a row's select view posts an EventPostSku with that user's
 * nickname, head image and invite ID on the default EventBus, so any subscriber receives the
 * choice. A tap elsewhere on the row goes to onRecyclerViewListener with the position the holder
 * was last bound to.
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
import com.pelvino.www.jiankangtuishou.bean.EventPostSku;
import com.pelvino.www.jiankangtuishou.bean.TuijianIDData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.tandong.sa.eventbus.EventBus;

public class TuiJianIDAdapter extends BaseRecyclerAdapter<TuijianIDData.TuijianIDDetail, TuiJianIDAdapter.MyViewHolder> {

    public TuiJianIDAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.item_tuijian_id, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TuiJianIDAdapter.MyViewHolder holder, int position) {
        // Saved on the holder so its row click reports the position this holder was last bound to.
        holder.position = position;
        final TuijianIDData.TuijianIDDetail detail = getItemLists().get(position);
        if (detail != null) {
            holder.tv_name.setText(detail.nickName);
            holder.tv_id.setText("ID:" + detail.inviteId);
            ImageLoaderUtil.displayImage(detail.headImg,holder.mIvImg, R.mipmap.icon_tupian_moren);

            holder.tv_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh event is built on each tap from the captured detail; the nickname
                    // travels in attrName.
                    EventPostSku sku = new EventPostSku();
                    sku.attrName = detail.nickName;
                    sku.headImg = detail.headImg;
                    sku.inviteId = detail.inviteId;
                    EventBus.getDefault().post(sku);
                }
            });
        }

    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View rootView;
        int position;
        private final TextView tv_name;
        private final TextView tv_id;
        private final TextView tv_select;
        private final ImageView mIvImg;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            // The holder itself is the row click listener, registered once when the view is
            // created rather than on every bind.
            rootView.setOnClickListener(this);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_id = itemView.findViewById(R.id.tv_id);
            tv_select = itemView.findViewById(R.id.tv_select);
            mIvImg = itemView.findViewById(R.id.iv_img);
        }

        @Override
        public void onClick(View view) {
            // Row clicks are dropped while no listener is set.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
