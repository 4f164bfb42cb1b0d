/*
 * Binds search-result goods (SearchOrderData.ListObjectBean) into item_goods_list rows of a
 * RecyclerView, using the item list, context and click listener held by BaseRecyclerAdapter.
 * onBindViewHolder fills title, price and image, shows the sign-in block only when freeLimit is
 * set, and marks out-of-stock items. Each holder keeps its bound position and puts the bean on the
 * row as its tag. A row click passes the root view and that position to the adapter's
 * onRecyclerViewListener.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.SearchOrderData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;


public class GoodsSearchListAdapter extends BaseRecyclerAdapter<SearchOrderData.ListObjectBean, GoodsSearchListAdapter.MyViewHolder> {

    public GoodsSearchListAdapter(final Context context) {
        super(context);
    }

    @Override
    public GoodsSearchListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with a null parent, so the root element's layout attributes in
        // item_goods_list are not turned into RecyclerView layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(GoodsSearchListAdapter.MyViewHolder holder, int position) {
        SearchOrderData.ListObjectBean data = mItemLists.get(position);
        // Stored so onClick can report which row was tapped. It is rewritten on every bind because
        // holders are recycled between positions.
        holder.position = position;
        if (data != null) {
            // The bean is set as the row's tag so code that has only the view can get back to its
            // data.
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvMoney.setText("¥ " + data.goodAmount);
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);
            // Each branch sets visibility both ways because a recycled holder keeps whatever the
            // previous item left. A null or empty freeLimit hides mTvTime, mTvType and mIvImg3,
            // and any non-empty value shows all three.
            if (TextUtils.isEmpty(data.freeLimit)) {
                holder.mTvTime.setVisibility(View.GONE);
                holder.mTvType.setVisibility(View.GONE);
                holder.mIvImg3.setVisibility(View.GONE);
            } else {
                holder.mTvTime.setVisibility(View.VISIBLE);
                holder.mTvType.setVisibility(View.VISIBLE);
                holder.mIvImg3.setVisibility(View.VISIBLE);
                // Only the value inside the font tag is coloured; the label before it keeps the
                // TextView's own colour.
                holder.mTvTime.setText(Html.fromHtml("签到周期：<font color='#cc2134'>" + data.freeLimit + "</font>"));
                holder.mTvType.setText(Html.fromHtml("签到<font color='#cc2134'>" + data.freeLimitSignTimes + "</font>"));
                if (data.back) {
                    holder.mIvImg3.setImageResource(R.mipmap.xujihui);
                } else {
                    holder.mIvImg3.setImageResource(R.mipmap.wuxujihui);
                }
            }
            // Zero and negative stock both count as sold out: mIvImg2 is shown and tv_go gets the
            // alternate background. Positive stock hides the overlay and restores the other
            // background.
            if (data.stock <= 0) {
                holder.mIvImg2.setVisibility(View.VISIBLE);
                holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
            } else {
                holder.mIvImg2.setVisibility(View.GONE);
                holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final View rootView;
        private final TextView mTvTitle;
        private final TextView mTvMoney;
        private final TextView mTvGo;
        private final ImageView mIvImg;
        private final TextView mTvTime;
        private final TextView mTvType;
        private final ImageView mIvImg2;
        private final ImageView mIvImg3;
        int position;
        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mTvGo = (TextView) itemView.findViewById(R.id.tv_go);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvType = (TextView) itemView.findViewById(R.id.tv_type);
            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            mIvImg3 = (ImageView) itemView.findViewById(R.id.iv_img3);
        }

        @Override
        public void onClick(View view) {
            // Nothing happens when no listener has been registered on the adapter.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
