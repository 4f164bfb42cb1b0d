/*
 * Shows sales summaries for periods in a RecyclerView, one R.layout.item_shujuzz row per
 * ShujuZXDetailData from the base class's list. A state string set through setState decides which
 * part of each row is visible. When state equals "1", only the service-fee line tv_fwf shows;
 * otherwise the ll_item block with sales and profit amounts shows. setState redraws every row so
 * the choice takes effect at once.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.ShujuZXDetailData;

public class ShujuZXAdapter extends
        BaseRecyclerAdapter<ShujuZXDetailData, ShujuZXAdapter.MyViewHolder> {
    /**
     * Null until setState is called. Null, or any value other than "1", selects the ll_item block.
     */
    private String state;

    public ShujuZXAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_shujuzz, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Reads the bean through getItemLists from the base class rather than through the field
        // directly.
        ShujuZXDetailData shujuzxDetaildData = getItemLists().get(position);
        if (shujuzxDetaildData != null) {
            // Calling equals on the literal "1" keeps a null state from throwing and sends it to
            // the else branch.
            if ("1".equals(state)) {//已经提现
                holder.ll_item.setVisibility(View.GONE);
                holder.tv_fwf.setVisibility(View.VISIBLE);
            } else {
                holder.ll_item.setVisibility(View.VISIBLE);
                holder.tv_fwf.setVisibility(View.GONE);
            }
            // The time is shown after a leading "|  " separator.
            holder.tv_time.setText("|  " + shujuzxDetaildData.time);
            // info must be non-null here. allProfit is written into both tv_tuiguangfwf_price and
            // tv_fwf, so whichever part is visible shows the fee.
            holder.tv_xiaoshoue_price.setText(shujuzxDetaildData.info.allSales + "元");
            holder.tv_tuiguangfwf_price.setText(shujuzxDetaildData.info.allProfit + "元");
            holder.tv_fwf.setText("推广服务费：￥" + shujuzxDetaildData.info.allProfit);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {


        private final View rootView;
        private final TextView tv_time;
        private final TextView tv_xiaoshoue_price;
        private final TextView tv_tuiguangfwf_price;
        private final LinearLayout ll_item;
        private final TextView tv_fwf;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            this.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            this.tv_xiaoshoue_price = (TextView) itemView.findViewById(R.id.tv_xiaoshoue_price);
            this.tv_tuiguangfwf_price = (TextView) itemView.findViewById(R.id.tv_tuiguangfwf_price);
            this.ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            this.tv_fwf = (TextView) itemView.findViewById(R.id.tv_fwf);

        }
    }

    /**
     * Calling notifyDataSetChanged rebinds every row, so each visible row switches layout as soon
     * as the state changes.
     */
    public void setState(String state) {
        this.state = state;
        notifyDataSetChanged();
    }

}
