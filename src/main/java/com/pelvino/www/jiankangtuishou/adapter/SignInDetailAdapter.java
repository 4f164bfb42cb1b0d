/*
 * Lists sign-in records in a RecyclerView using R.layout.item_sign_in_detail rows, one per
 * ListObjectBean from the base class's list. onBindViewHolder writes the goods name, the sign-in
 * date range and a count line built as HTML. MyViewHolder only caches the three text views and
 * sets up no click handling.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.SignInDetailData;

/**
 * 签到详情页面的适配器
 */
public class SignInDetailAdapter extends
        BaseRecyclerAdapter<SignInDetailData.ListObjectBean, SignInDetailAdapter.MyViewHolder> {


    public SignInDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sign_in_detail, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        SignInDetailData.ListObjectBean listBean = mItemLists.get(position);

        if (listBean != null) {
            // The goods name is written into the view held as mTvTime, which is the tv_time view.
            holder.mTvTime.setText(listBean.getGoodsName());
            // timeInterval is shown after the 签到日期 label.
            holder.mTvSignTime.setText("签到日期："+listBean.timeInterval);
            // Html.fromHtml turns the font tags into styled text, colouring only the current count
            // #cc2134. For a current count of 3 and restSign 4, the line reads 已签到3次剩余4次 with the
            // 3 coloured.
            String htmlStr = "<font >"+"已签到"+"</font>"+
            "<font color='#cc2134'>"+listBean.getCurrentSgin()+"</font>"+
                    "次剩余"+listBean.restSign+"次";
            holder.mTvCount.setText(Html.fromHtml(htmlStr));
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {


        private final TextView mTvTime;
        private final TextView mTvCount;
        private final View rootView;
        private final TextView mTvSignTime;

        /**
         * Caches the three text views once per inflated row; rootView keeps the row itself.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            this.mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            this.mTvCount = (TextView) itemView.findViewById(R.id.tv_count);
            this.mTvSignTime = (TextView) itemView.findViewById(R.id.tv_sign_time);


        }

    }
}
