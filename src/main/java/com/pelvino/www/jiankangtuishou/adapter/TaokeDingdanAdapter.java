/*
 * Displays MyTkOrderListDetail order rows: product image, title, a reference price labelled by
 * platform, the paid price, the discount and the creation time. Unlike the sibling adapters, its
 * holder registers no click listener, so these rows only display data.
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
import com.pelvino.www.jiankangtuishou.bean.MyTkOrderList;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

public class TaokeDingdanAdapter extends BaseRecyclerAdapter<MyTkOrderList.MyTkOrderListDetail, TaokeDingdanAdapter.MyViewHolder> {


    public TaokeDingdanAdapter(Context context) {
        super(context);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final ImageView iv_img;
        private final TextView tv_title;
        private final TextView tv_old_price;
        private final TextView tv_price;
        private final TextView tv_zhekou;
        private final TextView tv_time;

        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_zhekou = (TextView) itemView.findViewById(R.id.tv_zhekou);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The null root means the layout's own root width and height attributes are not applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_taoke_dingdan, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MyTkOrderList.MyTkOrderListDetail detail = getItemLists().get(position);
        if (detail != null) {
            // This adapter falls back to a different default mipmap than the message adapters do.
            ImageLoaderUtil.displayImage(detail.image, holder.iv_img, R.mipmap.morentubiao2);
            holder.tv_title.setText(detail.title);
            // Types "1", "2" and "3" change only the platform named in the label. Any other value,
            // including null, gets the same label as "1". Every branch prints the tbPrice field.
            if ("1".equals(detail.type)) {
                holder.tv_old_price.setText("淘宝价￥" + detail.tbPrice);
            }else if ("2".equals(detail.type)){
                holder.tv_old_price.setText("京东价￥" + detail.tbPrice);
            }else if ("3".equals(detail.type)){
                holder.tv_old_price.setText("拼多多价￥" + detail.tbPrice);
            }else {
                holder.tv_old_price.setText("淘宝价￥" + detail.tbPrice);
            }
            // Values are joined by string concatenation, so a null field prints as the text null.
            holder.tv_price.setText("实付￥"+detail.payPrice);
            holder.tv_zhekou.setText("已折扣"+detail.disPrice+"元");
            holder.tv_time.setText(detail.gmtCreate);
        }
    }

}
