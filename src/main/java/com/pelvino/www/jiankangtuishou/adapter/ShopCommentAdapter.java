/*
 * Shows product reviews in a RecyclerView, one R.layout.item_comment row per CommentDetailData
 * from the base class's item list. Binding masks the reviewer's phone number and fills in the
 * date, the three rating texts, the attribute name and the review text. It also loads the avatar
 * and passes evaluateImgs to a new ItemAdapter inside the row's MyGridView. MyViewHolder caches
 * the row's views and reports clicks, with the last bound position, to the inherited listener.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.CommentData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.view.CircleImageView;
import com.pelvino.www.jiankangtuishou.view.MyGridView;

/**
 * 产品评论列表适配器
 */
public class ShopCommentAdapter extends
        BaseRecyclerAdapter<CommentData.CommentDetailData, ShopCommentAdapter.MyViewHolder> {
    /**
     * Holds the ItemAdapter created by the most recent bind; each bind replaces it.
     */
    private ItemAdapter adapter;

    public ShopCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        CommentData.CommentDetailData commentDetailData = mItemLists.get(position);
        // Kept in the holder so a click reports the position this row was last bound to.
        holder.position = position;
        if (commentDetailData != null) {
            // Keeps the first three characters and everything from index 7 on, with "****" between
            // them. For example, "12345678901" becomes "123****8901". substring(7) needs a value
            // of at least seven characters. A null or empty cell shows the fixed text 暂无手机号
            // instead.
            if (!TextUtils.isEmpty(commentDetailData.cell)) {
                String tel = commentDetailData.cell;
                holder.mTvTel.setText(tel.substring(0, 3) + "****" + tel.substring(7, tel.length()));
            } else {
                holder.mTvTel.setText("暂无手机号");
            }
            holder.mTvTime.setText(commentDetailData.gmtCreate);
            // The three ratings are shown with the labels 描述, 物流 and 服务 in front.
            holder.mTvMiaoshu.setText("描述:" + commentDetailData.descriptionMatch);
            holder.mTvWuliu.setText("物流:" + commentDetailData.logisticsService);
            holder.mTvFuwu.setText("服务:" + commentDetailData.serviceAttitude);
            // A null attribute name is written as an empty string, so a recycled row does not keep
            // the previous review's attribute text.
            if (commentDetailData.goodAttrName != null) {
                holder.mTvColor.setText(commentDetailData.goodAttrName);
            } else {
                holder.mTvColor.setText("");
            }
            holder.mTvContent.setText(commentDetailData.memo);

            // The image grid is hidden when evaluateImgs is null or equal to "", and shown
            // otherwise. The adapter below is still created and given that value in both cases.
            if (commentDetailData.evaluateImgs == null || "".equals(commentDetailData.evaluateImgs)) {
                holder.mGvImg.setVisibility(View.GONE);
            } else {
                holder.mGvImg.setVisibility(View.VISIBLE);
            }
            // A new ItemAdapter on every bind gives each row's grid its own adapter, not one
            // shared between rows.
            adapter = new ItemAdapter(mContext);
            holder.mGvImg.setAdapter(adapter);
            adapter.setData(commentDetailData.evaluateImgs);
            // Loads the reviewer's avatar from imgUrl into the circular image, passing ic_launcher
            // as the default resource.
            ImageLoaderUtil.displayImage(commentDetailData.imgUrl, holder.mIvImg, R.mipmap.ic_launcher);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private final View rootView;
        public int position;

        CircleImageView mIvImg;
        TextView mTvTel;
        TextView mTvTime;
        TextView mTvMiaoshu;
        TextView mTvWuliu;
        TextView mTvFuwu;
        TextView mTvColor;
        TextView mTvContent;
        MyGridView mGvImg;

        /**
         * Caches every child view of the inflated row once and makes this holder the row's click
         * listener.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.rootView.setOnClickListener(this);
            this.mIvImg = (CircleImageView) itemView.findViewById(R.id.iv_img);
            this.mTvTel = (TextView) itemView.findViewById(R.id.tv_tel);
            this.mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            this.mTvColor = (TextView) itemView.findViewById(R.id.tv_color);
            this.mTvContent = (TextView) itemView.findViewById(R.id.tv_content);
            this.mGvImg = (MyGridView) itemView.findViewById(R.id.gv_img);
            this.mTvMiaoshu = (TextView) itemView.findViewById(R.id.tv_miaoshu);
            this.mTvWuliu = (TextView) itemView.findViewById(R.id.tv_wuliu);
            this.mTvFuwu = (TextView) itemView.findViewById(R.id.tv_fuwu);

        }

        /**
         * Forwards the row view and the last bound position only when a listener has been set on
         * the adapter.
         */
        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
