/*
 * Binds ProfitMsgDetail items into recycler rows that show one of two sets of fields, chosen by a
 * single type string shared by the whole adapter. With type "0" a row shows an account's ID,
 * WeChat, phone, time and avatar, and hides the fifth text line. With any other value, including
 * the null held before setType is first called, it shows the order number, order type, amounts and
 * the profit line. Each holder records the position it was last bound to, so a tap on the row
 * reports that position to the listener kept by the base adapter.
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
import com.pelvino.www.jiankangtuishou.bean.ProfitMsgData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

public class TSTongZhiAdapter extends BaseRecyclerAdapter<ProfitMsgData.ProfitMsgDetail,TSTongZhiAdapter.MyViewHolder>{

    /**
     * Applies to every row at once. It stays null until setType is called, which sends binding
     * down the order branch.
     */
    private String type;

    public TSTongZhiAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root drops the layout_width and layout_height declared on the
        // layout's root view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tstongzhi,null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ProfitMsgData.ProfitMsgDetail profitMsgDetail = getItemLists().get(position);
        // Stored so onClick reports the row this holder was last bound to. Binding a recycled
        // holder overwrites it.
        holder.position = position;
        if (profitMsgDetail != null){
            // The literal is on the left so a null type falls to the else branch instead of
            // throwing.
            if ("0".equals(type)){
                holder.tv_title.setText(profitMsgDetail.title);
                holder.tv_text1.setText("ID："+profitMsgDetail.id);
                holder.tv_text2.setText("微信号："+profitMsgDetail.weChat);
                holder.tv_text3.setText("手机号："+profitMsgDetail.cell);
                holder.tv_text4.setText("时间："+profitMsgDetail.gmtCreate);
                // Visibility is set in both branches because a recycled holder may still carry the
                // other branch's setting.
                holder.tv_text5.setVisibility(View.GONE);
                ImageLoaderUtil.displayImage(profitMsgDetail.headImg,holder.iv_img,R.mipmap.icon_morenyemian);
            }else {
                holder.tv_title.setText(profitMsgDetail.title);
                holder.tv_text1.setText("订单号："+profitMsgDetail.orderNo);
                holder.tv_text2.setText("订单类型："+profitMsgDetail.orderType);
                holder.tv_text3.setText("订单金额："+profitMsgDetail.orderAmount);
                holder.tv_text4.setText("商品金额（扣除邮费）："+profitMsgDetail.goodAmount);
                holder.tv_text5.setVisibility(View.VISIBLE);
                holder.tv_text5.setText("获得推广收益："+profitMsgDetail.profit);
                ImageLoaderUtil.displayImage(profitMsgDetail.headImg,holder.iv_img,R.mipmap.icon_morenyemian);
            }
        }
    }

    /**
     * The branch is chosen only inside onBindViewHolder, so notifyDataSetChanged is what makes a
     * new type show on rows already on screen.
     */
    public void setType(String type){
        this.type = type;
        notifyDataSetChanged();
    }


    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final View rootView;
        private final TextView tv_title;
        private final TextView tv_text1;
        private final TextView tv_text2;
        private final TextView tv_text3;
        private final TextView tv_text4;
        private final TextView tv_text5;
        private final ImageView iv_img;

        private int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            rootView.setOnClickListener(this);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_text1 = (TextView) itemView.findViewById(R.id.tv_text1);
            tv_text2 = (TextView) itemView.findViewById(R.id.tv_text2);
            tv_text3 = (TextView) itemView.findViewById(R.id.tv_text3);
            tv_text4 = (TextView) itemView.findViewById(R.id.tv_text4);
            tv_text5 = (TextView) itemView.findViewById(R.id.tv_text5);
        }

        @Override
        public void onClick(View view) {
            // Taps are ignored while no listener is registered.
            if (onRecyclerViewListener != null){
                onRecyclerViewListener.onItemClick(rootView,position);
            }
        }
    }
}
