/*
 * Shows each refund order as one row with the goods title, unit price and count, whether the item
 * must be posted back, its free-use limit text and a review status. Rows come from mItemLists of
 * BaseRecyclerAdapter. Each holder remembers the position it was last bound to and reports it
 * through onRecyclerViewListener when the row is tapped.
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
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;

/**
 * 商品退货列表适配器
 */
public class ReturnGoodsAdapter extends BaseRecyclerAdapter<OrderBean, ReturnGoodsAdapter.MyViewHolder> {

    public ReturnGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_return_goods, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OrderBean bean = mItemLists.get(position);
        // getOrderGoods must return non-null, since every line below reads from it.
        OrderGoods orderGoodsBean = bean.getOrderGoods();
        holder.tvGoodName.setText(orderGoodsBean.getGoodTitle());
        // Kept so onClick can report this row's index; it is refreshed on every bind because
        // holders are reused.
        holder.position = position;

        // The unit price is the total divided by the count in float arithmetic, e.g. allAmount
        // "30.00" with goodNum 3 gives "￥10.0 x 3" with the price in red. A non-numeric amount
        // throws NumberFormatException, and a zero count gives Infinity, or NaN when the amount is
        // also zero.
        String htmlStr = "<font color='#cc2134'>￥" + Float.parseFloat(orderGoodsBean.getAllAmount()) / (float)orderGoodsBean.getGoodNum() + "</font> x "
                + orderGoodsBean.getGoodNum();

        holder.tvGoodPrice.setText(Html.fromHtml(htmlStr));

        if(orderGoodsBean.isBack()){
            holder.tvGoodNeedReturn.setText("需寄回");
        }else{
            holder.tvGoodNeedReturn.setText("不需寄回");
        }
        // Concatenating with "" turns a null limit into the text "null".
        holder.tvGoodUseTime.setText("" + orderGoodsBean.getFreeLimitStr());

        // A switch on a null String throws NullPointerException; any status other than the three
        // listed leaves the text and colour from the holder's previous row.
        switch (orderGoodsBean.getStatus()){
            case "FREE_APPLYED" :
                holder.tvApplyState.setText("审核中");
                holder.tvApplyState.setTextColor(mContext.getResources().getColor(R.color.red_color));
                break;
            case "CONFIRM_SUCCESS" :
                holder.tvApplyState.setText("已返款");
                holder.tvApplyState.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
            case "CONFIRM_FAILED" :
                holder.tvApplyState.setText("审核失败");
                holder.tvApplyState.setTextColor(mContext.getResources().getColor(R.color.black));
                break;
        }
    }

    /**
     * Registers itself as the row's click listener once, when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private final View rootView;
        private TextView tvGoodName;
        private TextView tvGoodPrice;
        private TextView tvGoodUseTime;
        private TextView tvGoodNeedReturn;
        private TextView tvApplyState;
        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            tvGoodName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tvGoodPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tvGoodUseTime = (TextView) itemView.findViewById(R.id.tv_use_time);
            tvGoodNeedReturn= (TextView) itemView.findViewById(R.id.tv_need_return);
            tvApplyState = (TextView) itemView.findViewById(R.id.tv_apply_free_commit);
            rootView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Taps are dropped while no listener is set on the base adapter.
            if (onRecyclerViewListener != null) {
                onRecyclerViewListener.onItemClick(rootView, position);
            }
        }
    }
}
