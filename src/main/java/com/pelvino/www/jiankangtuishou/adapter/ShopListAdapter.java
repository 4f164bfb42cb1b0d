/*
 * Lists products in a RecyclerView using R.layout.item_shop_list rows. Each ShopDetailData from
 * the base class's item list is bound to a title, a 免单期 line, a price and an icon, and rows with
 * no stock are marked. onBindViewHolder sets the bean as the row's tag and records the position in
 * MyViewHolder. The holder then passes the row and that position to the inherited listener when
 * the row is clicked.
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
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

/**
 * 产品的适配器
 */

public class ShopListAdapter extends
        BaseRecyclerAdapter<ShopData.ShopDetailData, ShopListAdapter.MyViewHolder> {


    public ShopListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        ShopData.ShopDetailData shopDetailData = mItemLists.get(position);
        // Stored so the holder's onClick reports the row's current position.
        holder.position = position;
        if (shopDetailData != null) {
            // Lets a click listener get the bean back from the row view through getTag.
            holder.rootView.setTag(shopDetailData);
            holder.mTvTitle.setText(shopDetailData.listTitle);
            // String concatenation turns a null freeLimit into the text "null" after the 免单期
            // label.
            holder.mTvTime.setText("免单期：" + shopDetailData.freeLimit);
            holder.mTvMoney.setText("¥ " + shopDetailData.goodAmount);
            ImageLoaderUtil.displayImage(shopDetailData.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);

            // Stock of zero or less shows mIvImg2 and switches mTvGo to the icon_anniu_hui_shouye
            // background. Positive stock hides mIvImg2 and restores mdg. Both cases are set
            // because holders are reused across rows.
            if (shopDetailData.stock <= 0) {
                holder.mIvImg2.setVisibility(View.VISIBLE);
                holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
            } else {
                holder.mIvImg2.setVisibility(View.GONE);
                holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView mTvTitle;
        private final TextView mTvTime;
        private final TextView mTvMoney;
        private final TextView mTvGo;
        private final ImageView mIvImg;
        public int position;
        private final View rootView;
        private final TextView mTvType;
        private final ImageView mIvImg2;

        /**
         * Finds each child view once, when the row is inflated, and registers this holder as the
         * row's click listener.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            this.mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            this.mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            this.mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            this.mTvGo = (TextView) itemView.findViewById(R.id.tv_go);
            this.mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            this.mTvType = (TextView) itemView.findViewById(R.id.tv_type);
            this.mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);

        }

        /**
         * Does nothing when no listener has been set; otherwise passes the row view and the last
         * bound position.
         */
        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }

}
