/*
 * Binds the general goods list from the inherited mItemLists. Each row shows title, price, icon
 * and stock state, and shows its sign-in cycle details only when freeLimit has text. Each holder
 * handles its own click and passes it to the inherited onRecyclerViewListener, using the position
 * stored at the last bind.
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
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

/**
 * 商品列表适配器
 */
public class GoodsListAdapter extends BaseRecyclerAdapter<ShopData.ShopDetailData, GoodsListAdapter.MyViewHolder> {

    public GoodsListAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent applies the layout_* attributes on the item's root.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ShopData.ShopDetailData data = mItemLists.get(position);
        // Saved for the holder's onClick, which reports this bind-time position.
        holder.position = position;
        if (data != null) {
            holder.rootView.setTag(data);
            holder.mTvTitle.setText(data.listTitle);
            holder.mTvMoney.setText("¥ " + data.goodAmount);
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvImg, R.mipmap.icon_tupian_moren);
            // A stock of zero or less shows the mIvImg2 overlay and the grey go button. Both
            // branches set both views because holders are recycled.
            if (data.stock <= 0) {
                holder.mIvImg2.setVisibility(View.VISIBLE);
                holder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
            } else {
                holder.mIvImg2.setVisibility(View.GONE);
                holder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }

            // isEmpty treats both null and "" as empty, and then all three sign-in views are
            // hidden.
            if (TextUtils.isEmpty(data.freeLimit)) {
                holder.mTvTime.setVisibility(View.GONE);
                holder.mTvType.setVisibility(View.GONE);
                holder.mIvImg3.setVisibility(View.GONE);
            } else {
                holder.mTvTime.setVisibility(View.VISIBLE);
                holder.mTvType.setVisibility(View.VISIBLE);
                holder.mIvImg3.setVisibility(View.VISIBLE);

                // Html.fromHtml renders the value in the font colour given in the markup, while
                // the label keeps the default colour.
                holder.mTvTime.setText(Html.fromHtml("签到周期：" + "<font color='#cc2134'>" + data.freeLimit + "</font>"));
                holder.mTvType.setText(Html.fromHtml("签到" + "<font color='#cc2134'>" + data.freeLimitSignTimes + "</font>"));
                // The back flag only chooses which image mIvImg3 shows.
                if (data.back) {
                    holder.mIvImg3.setImageResource(R.mipmap.xujihui);
                } else {
                    holder.mIvImg3.setImageResource(R.mipmap.wuxujihui);
                }
            }

        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        private final View rootView;
        private final TextView mTvTitle;
        private final TextView mTvMoney;
        private final TextView mTvGo;
        private final ImageView mIvImg;
        private final ImageView mIvImg3;
        private final TextView mTvTime;
        private final ImageView mIvImg2;
        private final TextView mTvType;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The listener is set once per holder. Because holders are reused, onClick reads the
            // position field, which each bind updates.
            rootView.setOnClickListener(this);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mTvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            mTvGo = (TextView) itemView.findViewById(R.id.tv_go);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mIvImg3 = (ImageView) itemView.findViewById(R.id.iv_img3);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mIvImg2 = (ImageView) itemView.findViewById(R.id.iv_img2);
            mTvType = (TextView) itemView.findViewById(R.id.tv_type);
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
