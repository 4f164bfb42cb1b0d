/*
 * Binds the featured-mall goods grid from the inherited mItemLists with title, price, icon and an
 * overlay for goods whose stock is zero or less. Each holder passes its clicks to the inherited
 * onRecyclerViewListener using the position stored at the last bind.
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
 * 精选商城商品列表适配器
 */
public class GoodsListChoiceAdapter extends BaseRecyclerAdapter<ShopData.ShopDetailData, GoodsListChoiceAdapter.MyViewHolder> {

    public GoodsListChoiceAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout_* attributes on the item's root are not
        // applied, unlike the GoodsListAdapter rows.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_choice_list, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ShopData.ShopDetailData data = mItemLists.get(position);
        // Saved for onClick, which reports the position from the last bind.
        holder.position = position;
        if (data != null) {
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvMoney.setText("¥ " + data.goodAmount);
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);
            // Both branches set the visibility because a recycled holder keeps the value from its
            // previous item.
            if (data.stock <= 0) {
                holder.mIvImg2.setVisibility(View.VISIBLE);
            } else {
                holder.mIvImg2.setVisibility(View.GONE);
            }

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        private final View rootView;
        private final TextView mTvTitle;
        private final TextView mTvMoney;
        private final ImageView mIvImg;
        private final ImageView mIvImg2;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The listener is set once in the constructor; reuse is handled by reading the
            // position field at click time.
            rootView.setOnClickListener(this);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
        }

        @Override
        public void onClick(View view) {
            // With no listener registered, taps are ignored.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
