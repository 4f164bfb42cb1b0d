/*
 * Binds home-page hot goods (HomeAreaData) into item_home_hot rows of a RecyclerView, reading
 * items through getItemLists from BaseRecyclerAdapter. Each bind fills title, orig text, price and
 * image. It also toggles a sold-out overlay from stock and shows a sign-in block only when
 * freeLimit is non-empty. Tapping the row's layout_content opens ShopDetailActivity with the
 * item's goodNo as the "goodNo" extra.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ShopDetailActivity;
import com.pelvino.www.jiankangtuishou.bean.HomeAreaData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

import java.util.List;


public class HotAdapter extends BaseRecyclerAdapter<HomeAreaData, HotAdapter.MyViewHolder> {
    private List<HomeAreaData> data;
    public HotAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's XML layout attributes are not applied as
        // RecyclerView layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_hot, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final HomeAreaData homeAreaData = getItemLists().get(position);
        if (homeAreaData != null) {
            holder.mTvTitle.setText(homeAreaData.listTitle);
            holder.mTvContent.setText(homeAreaData.orig);
            holder.mTvPrice.setText("￥" + homeAreaData.goodAmount);
            // Stock of zero or below shows mIvImg2. Positive stock hides it, which also clears an
            // overlay left by an earlier item in a recycled holder.
            if (homeAreaData.stock <= 0) {
                holder.mIvImg2.setVisibility(View.VISIBLE);
            } else {
                holder.mIvImg2.setVisibility(View.GONE);
            }

            // A null or empty freeLimit hides all four sign-in views; otherwise all four are shown
            // and filled, so a recycled row never mixes the two states.
            if (TextUtils.isEmpty(homeAreaData.freeLimit)) {
                holder.mRlType.setVisibility(View.GONE);
                holder.mIvImg3.setVisibility(View.GONE);
                holder.mTvMonth.setVisibility(View.GONE);
                holder.mTvPriceOld.setVisibility(View.GONE);
            } else {
                holder.mRlType.setVisibility(View.VISIBLE);
                holder.mIvImg3.setVisibility(View.VISIBLE);
                holder.mTvMonth.setVisibility(View.VISIBLE);
                holder.mTvPriceOld.setVisibility(View.VISIBLE);
                // Despite their names, mTvMonth shows the freeLimit period and mTvPriceOld shows
                // freeLimitSignTimes, each with only the value coloured by the font tag.
                holder.mTvMonth.setText(Html.fromHtml("签到周期：<font color='#cc2134'>" + homeAreaData.freeLimit + "</font>"));
                holder.mTvPriceOld.setText(Html.fromHtml("签到<font color='#cc2134'>" + homeAreaData.freeLimitSignTimes + "</font>"));
                if (homeAreaData.back) {
                    holder.mIvImg3.setImageResource(R.mipmap.xujihui);
                } else {
                    holder.mIvImg3.setImageResource(R.mipmap.wuxujihui);
                }
            }
            ImageLoaderUtil.displayImage(homeAreaData.listIcon, holder.mIvImg, R.drawable.icon_tupian_moren);
            // A new listener is set on every bind and captures the final homeAreaData, so a
            // recycled row opens the goods it currently shows rather than an earlier item.
            holder.mRlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mContext is the context given to the constructor, and it is used here to
                    // start the detail activity.
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    intent.putExtra("goodNo", homeAreaData.goodNo);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mIvImg;
        private final ImageView mIvImg2;
        private final ImageView mIvImg3;
        private final TextView mTvTitle;
        private final TextView mTvContent;
        private final TextView mTvPrice;
        private final TextView mTvMonth;
        private final TextView mTvPriceOld;
        private final RelativeLayout mRlItem;
        private final LinearLayout mRlType;

        public MyViewHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            mIvImg3 = (ImageView) itemView.findViewById(R.id.iv_img3);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            mTvMonth = (TextView) itemView.findViewById(R.id.tv_month);
            mTvPriceOld = (TextView) itemView.findViewById(R.id.tv_price_old);
            mRlItem = (RelativeLayout) itemView.findViewById(R.id.layout_content);
            // mRlType is a LinearLayout despite its prefix; the cast only succeeds if rl_type is a
            // LinearLayout in the layout.
            mRlType = (LinearLayout) itemView.findViewById(R.id.rl_type);
        }
    }
}
