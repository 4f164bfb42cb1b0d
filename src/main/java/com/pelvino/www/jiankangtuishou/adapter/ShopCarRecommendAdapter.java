/*
 * Shows recommended goods on the shopping-cart screen as rows of R.layout.item_goods_list in a
 * RecyclerView. The goods come from the item list held by BaseRecyclerAdapter. onCreateViewHolder
 * inflates a row, and ViewHolder caches its child views and registers itself as the row's click
 * listener. onBindViewHolder fills those views from the bean at the given position and records
 * that position in the holder. A click passes the row view and the recorded position to the
 * listener inherited from the base class, if one is set.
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
import com.pelvino.www.jiankangtuishou.bean.RecommendData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

/**
 * 购物车的推荐adp
 */
public class ShopCarRecommendAdapter extends
        BaseRecyclerAdapter<RecommendData.ListObjectBean, ShopCarRecommendAdapter.ViewHolder> {


    public ShopCarRecommendAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the RecyclerView's
        // layout params but leaves the attaching to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        RecommendData.ListObjectBean data = mItemLists.get(position);
        // Stored so onClick reports the position of the bean most recently bound to this holder.
        holder.position = position;

        if (data != null) {
            // The bean becomes the row's tag, so a click listener that receives the row view can
            // read the bean back with getTag.
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvMoney.setText("¥ " + data.goodAmount);
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);
            // A null or empty freeLimit hides the sign-in period, the sign count and the marker
            // image. The two texts use INVISIBLE and keep their space, while the marker uses GONE.
            // Both branches set visibility explicitly because holders are recycled and would
            // otherwise keep the previous row's state.
            if (TextUtils.isEmpty(data.freeLimit)) {
                holder.mTvTime.setVisibility(View.INVISIBLE);
                holder.mTvType.setVisibility(View.INVISIBLE);
                holder.mIvImg3.setVisibility(View.GONE);
            } else {
                holder.mTvTime.setVisibility(View.VISIBLE);
                holder.mTvType.setVisibility(View.VISIBLE);
                holder.mIvImg3.setVisibility(View.VISIBLE);
                // 签到周期：<font color='#cc2134'>{@text2}</font>
                holder.mTvTime.setText(Html.fromHtml("签到周期：" + "<font color='#cc2134'>" + data.freeLimit + "</font>"));
                // 签到<font color='#cc2134'>{@text2}</font>
                holder.mTvType.setText(Html.fromHtml("签到" + "<font color='#cc2134'>" + data.freeLimitSignTimes + "</font>"));
                // back picks which of the two marker images, xujihui or wuxujihui, is shown.
                if (data.back) {
                    holder.mIvImg3.setImageResource(R.mipmap.xujihui);
                } else {
                    holder.mIvImg3.setImageResource(R.mipmap.wuxujihui);
                }
            }

            // Stock of zero or less shows mIvImg2 and gives mTvGo the icon_anniu_hui_shouye
            // background. Positive stock hides mIvImg2 and uses mdg. For example, stock 0 takes
            // the first branch and stock 1 the second.
            if (data.stock <= 0) {
                holder.mIvImg2.setVisibility(View.VISIBLE);
                holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
            } else {
                holder.mIvImg2.setVisibility(View.GONE);
                holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTvTitle;
        public TextView mTvMoney;
        public TextView mTvGo;
        public ImageView mIvImg;
        public int position;
        public View rootView;
        private final TextView mTvTime;
        private final TextView mTvType;
        private final ImageView mIvImg2;
        private final ImageView mIvImg3;

        /**
         * Looks up each child view once per inflated row. rootView and itemView are the same view
         * here, so both sets of lookups search the same row.
         */
        public ViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            rootView.setOnClickListener(this);
            this.mIvImg = (ImageView) rootView.findViewById(R.id.iv_img);
            this.mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            this.mTvMoney = (TextView) rootView.findViewById(R.id.tv_money);
            this.mTvGo = (TextView) rootView.findViewById(R.id.tv_go);
            this.mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            this.mTvType = (TextView) itemView.findViewById(R.id.tv_type);
            this.mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            this.mIvImg3 = (ImageView) itemView.findViewById(R.id.iv_img3);

        }

        /**
         * position is read when the click happens, so it reflects the latest bind of this holder.
         */
        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }

}
