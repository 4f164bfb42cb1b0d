/*
 * Lists withdrawal history grouped by month. Each outer row shows a month heading; tapping it
 * expands either a remittance summary or a no-information message. Each row also holds a nested
 * list of that month's withdrawals. The nested list is driven by the inner BaseAdapter
 * TixianDetailAdapter2, which is created for each bind and filled only from a non-empty
 * withdrawinfoList. The expanded state lives in the heading's click listener, not in the data, so
 * it resets to collapsed whenever a row is rebound.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.WithdrawLogDetail;
import com.pelvino.www.jiankangtuishou.bean.WithdrawinfoList;
import com.pelvino.www.jiankangtuishou.view.MyListview;

import java.util.List;

public class TiXianDetailAdapter extends BaseRecyclerAdapter<WithdrawLogDetail,TiXianDetailAdapter.MyViewHolder>{


    public TiXianDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tixian_detail,null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Stored for the row-level click, which reports this position to the base adapter's
        // listener.
        holder.position = position;
        WithdrawLogDetail withdrawLogDetail = getItemLists().get(position);
        if (withdrawLogDetail != null){
            holder.tv_title.setText(withdrawLogDetail.time);
            // Both sections start hidden on every bind. This matches the new listener below, whose
            // flag starts false, so a recycled holder never shows another month as expanded.
            holder.ll_item.setVisibility(View.GONE);
            holder.tv_wuxinxi.setVisibility(View.GONE);

            // Final so the click listener can read it. It may be null, and the expand branch then
            // shows tv_wuxinxi instead of the summary.
            final WithdrawLogDetail.MonthWithdrawInfo monthWithdrawInfo = withdrawLogDetail.monthWithdrawInfo;

            holder.tv_title.setOnClickListener(new View.OnClickListener() {
                // Toggle state belonging to this listener alone. It is false when created, so the
                // first tap expands and the next one collapses.
                boolean isXianshi;
                @Override
                public void onClick(View view) {
                    if (isXianshi){
                        holder.ll_item.setVisibility(View.GONE);
                        holder.tv_wuxinxi.setVisibility(View.GONE);
                        isXianshi = false;
                    }else {
                        // The choice between the summary and the no-information text is made on
                        // each expand, from the info captured at bind time.
                        if (monthWithdrawInfo != null){
                            holder.ll_item.setVisibility(View.VISIBLE);
                            holder.tv_wuxinxi.setVisibility(View.GONE);
                            holder.tv_dakuanbianhao.setText("打款编号:"+monthWithdrawInfo.remitNo);
                            // Built from allAmount, poundage and practicalAmount, read each time
                            // the row expands.
                            holder.tv_shuoming.setText("本月累计申请提现"+monthWithdrawInfo.allAmount
                                    +"元，缴纳个税"+monthWithdrawInfo.poundage+"元，实际到账"+monthWithdrawInfo.practicalAmount+"元");
                        }else {
                            holder.ll_item.setVisibility(View.GONE);
                            holder.tv_wuxinxi.setVisibility(View.VISIBLE);
                        }
                        isXianshi = true;
                    }
                }
            });

            // A new adapter is made for each bind. When setData is never reached, data stays null
            // and getCount returns 0, so a month without withdrawals shows an empty nested list.
            TixianDetailAdapter2 adapter2 = new TixianDetailAdapter2(mContext);
            holder.mylistview.setAdapter(adapter2);
            if (monthWithdrawInfo != null){
                List<WithdrawinfoList> withdrawinfoList = monthWithdrawInfo.withdrawinfoList;
                // An empty list is skipped, and the result is the same as null: zero rows.
                if (withdrawinfoList != null && withdrawinfoList.size() > 0){
                    adapter2.setData(withdrawinfoList);
                }
            }
        }
    }

    public class TixianDetailAdapter2 extends BaseAdapter {

        /**
         * Kept apart from the outer adapter's mContext. The constructor parameter shadows that
         * field's name.
         */
        private final Context mContext1;
        private List<WithdrawinfoList> data;

        public TixianDetailAdapter2(Context mContext) {
            this.mContext1 = mContext;
        }


        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int i) {
            // Rows are not identified here: every position returns null and id 0.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view argument is ignored, so no
            // text carries over between rows.
            View view1 = LayoutInflater.from(mContext1).inflate(R.layout.item_tixian_detail2,null);
            TextView tv_bianhao = (TextView) view1.findViewById(R.id.tv_bianhao);
            TextView tv_time = (TextView) view1.findViewById(R.id.tv_time);
            TextView tv_jine = (TextView) view1.findViewById(R.id.tv_jine);
            TextView tv_states = (TextView) view1.findViewById(R.id.tv_states);

            // data is non-null here because getCount returns 0, so no rows are requested, until
            // setData supplies a list.
            tv_bianhao.setText("编号："+data.get(i).withdrawNo);
            tv_time.setText(data.get(i).gmtCreate);
            tv_jine.setText("金额(元)："+data.get(i).amount);

            // Maps the four known status codes to labels. Any other status leaves tv_states with
            // the text the layout defines.
            if ("APPLY".equals(data.get(i).status)){
                tv_states.setText("申请");
            }else if ("REFUSE".equals(data.get(i).status)){
                tv_states.setText("拒绝");
            }else if ("FINISH".equals(data.get(i).status)){
                tv_states.setText("成功");
            }else if ("FAILED".equals(data.get(i).status)){
                tv_states.setText("失败");
            }


            return view1;
        }

        /**
         * Keeps the caller's list by reference and asks the hosting list view to redraw.
         */
        public void setData(List<WithdrawinfoList> data) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private final View rootView;
        TextView tv_title;
        TextView tv_dakuanbianhao;
        TextView tv_shuoming;
        TextView tv_wuxinxi;
        LinearLayout ll_item;
        MyListview mylistview;


        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // The whole row reports taps. The heading's own listener, set during bind, handles
            // taps on tv_title separately.
            rootView.setOnClickListener(this);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_dakuanbianhao = (TextView) itemView.findViewById(R.id.tv_dakuanbianhao);
            tv_shuoming = (TextView) itemView.findViewById(R.id.tv_shuoming);
            tv_wuxinxi = (TextView) itemView.findViewById(R.id.tv_wuxinxi);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            mylistview = (MyListview) itemView.findViewById(R.id.mylistview);
        }

        @Override
        public void onClick(View view) {
            if (onRecyclerViewListener != null){
                onRecyclerViewListener.onItemClick(rootView,position);
            }
        }
    }
}
