/*
 * Binds order records into rows of item_vip_dingdan, showing creation time, buyer nickname, a
 * status label, ID, amount and order number. Each bind also attaches a click listener that opens
 * DingdanMingxiActivity for that row's order. The listener passes the order number plus the two
 * adapter-level strings set through setData and setFrom1. It reads those fields when clicked, not
 * when bound, so a click forwards the values current at that moment.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.DingdanMingxiActivity;
import com.pelvino.www.jiankangtuishou.bean.OrderGiftListDetail;
import com.pelvino.www.jiankangtuishou.view.CircleImageView;

public class VipDingdanAdapter extends BaseRecyclerAdapter<OrderGiftListDetail, VipDingdanAdapter.MyViewHolder> {


    public VipDingdanAdapter(Context mContext) {
        super(mContext);
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_vip_dingdan, null);
        VipDingdanAdapter.MyViewHolder holder = new VipDingdanAdapter.MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // A null entry leaves the row with whatever text a recycled holder last showed. The row
        // still gets a listener, but that listener then does nothing.
        final OrderGiftListDetail order = getItemLists().get(position);
        if (order != null) {
            //时间
            holder.tv_time.setText(order.gmtCreate);
            //下单人
            holder.tv_name.setText(order.nickName);
            //订单状态
            //PAY_SUCCESS——付款完成，待发货 IN_DISTRIBUTION——已发货   CONFIRM_RECEIPT——交易完成  CANCELED——交易取消
            if ("PAY_SUCCESS".equals(order.status)) {
                holder.tv_state.setText("待发货");
            } else if ("IN_DISTRIBUTION".equals(order.status)) {
                holder.tv_state.setText("已发货");
            } else if ("CONFIRM_RECEIPT".equals(order.status)) {
                holder.tv_state.setText("交易完成");
            } else if ("CANCELED".equals(order.status)) {
                holder.tv_state.setText("交易取消");
            } else if ("12".equals(order.status)) {
                holder.tv_state.setText("已付款");
            } else if ("13".equals(order.status)) {
                holder.tv_state.setText("已失效");
            } else if ("3".equals(order.status) || "14".equals(order.status)) {
                holder.tv_state.setText("已结算");
            } else {
                // An unknown or null status clears the label, so a recycled row never keeps the
                // previous order's state. Calling equals on a literal returns false for null
                // instead of throwing.
                holder.tv_state.setText("");
            }

            holder.tv_id.setText("ID:" + order.pollCode);
            // Concatenation turns the amount into text exactly as its toString gives it, after a
            // fixed prefix character; no rounding or formatting happens here.
            holder.tv_price.setText("\uffe5" + order.orderAmount);
            //订单编号
            holder.tv_number.setText("订单编号：" + order.orderNo);
        }
        // The listener is replaced on every bind, so a reused holder opens the order it currently
        // shows, not one bound earlier.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (order == null) {
                    return;
                }
                Intent intent = new Intent(mContext, DingdanMingxiActivity.class);
                intent.putExtra("orderNo", order.orderNo);
                // The value from setData travels under the key from, and the value from setFrom1
                // under from1; each is null until its setter runs.
                intent.putExtra("from",data) ;
                intent.putExtra("from1",from1);
                mContext.startActivity(intent);
            }
        });
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {


        private final CircleImageView iv_img;
        private final TextView tv_number;
        private final TextView tv_time;
        private final TextView tv_price;
        private final TextView tv_name;
        private final TextView tv_id;
        private final TextView tv_state;
        private final View rootView;
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            iv_img = (CircleImageView) itemView.findViewById(R.id.iv_img);
            //订单编号
            tv_number = (TextView) itemView.findViewById(R.id.tv_number);
            //时间
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            //价格
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            //姓名
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            //id
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            //状态
            tv_state = (TextView) itemView.findViewById(R.id.tv_state);

        }
    }

    private String data;

    /**
     * Both setters rebind every row through notifyDataSetChanged.
     */
    public void setData(String data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private String from1;

    public void setFrom1(String from1) {
        this.from1 = from1;
        notifyDataSetChanged();
    }
}
