/*
 * Binds a list of OrderBean records into RecyclerView rows inflated from item_singing_order,
 * showing brand, goods, price, sign-in period and sign-in progress for each order.
 * onBindViewHolder reads each OrderBean and its OrderGoods, shows or hides views according to the
 * status, the free-limit text and the sign-in counts, and stores the bean as a view tag so the
 * click listeners can read it back. Tapping the back button opens ApplyFreeActivity with the whole
 * bean, and tapping the row opens OrderDetailActivity with the order numbers. setItemLists
 * replaces the backing list and add appends to it, and each then refreshes every row.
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
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ApplyFreeActivity;
import com.pelvino.www.jiankangtuishou.activity.OrderDetailActivity;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class SingingOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list of orders; when it is null, getItemCount reports zero rows.
     */
    private List<OrderBean> mDatas;
    private Context mContext;

    public SingingOrderAdapter(Context context, List<OrderBean> mDatas) {
        mContext = context;
        this.mDatas = mDatas;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_singing_order, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        //设置标题
        OrderBean bean = mDatas.get(position);
        // The cast holds because onCreateViewHolder only ever creates the inner ViewHolder.
        ViewHolder viewHolder = (ViewHolder) holder;
        ImageLoaderUtil.displayImage(bean.getBrandIcon(), viewHolder.ivBrandPic, R.mipmap.icon_pinpai_no_text);//设置品牌图片
        viewHolder.tvShopName.setText(bean.getMerchantName());
        //订单状态
        if ("FREE_APLLY_STAGE".equals(bean.getStatus())) {
            viewHolder.mTvType.setVisibility(View.VISIBLE);
            viewHolder.mTvType.setText("签到中");
        } else if ("OVER_TIME".equals(bean.getStatus())) {
            viewHolder.mTvType.setVisibility(View.VISIBLE);
            viewHolder.mTvType.setText("超时");
        } else {
            // Any other status hides the label. The two branches above set VISIBLE explicitly
            // because a recycled holder may still carry GONE from an earlier row.
            viewHolder.mTvType.setVisibility(View.GONE);
        }

        //设置内容
        OrderGoods orderGoodsBean = bean.getOrderGoods();
        ImageLoaderUtil.displayImage(orderGoodsBean.getListIcon(),viewHolder.ivGoodsPic, R.mipmap.icon_tupian_moren);//设置商品图片
        viewHolder.tvGoodsName.setText(orderGoodsBean.getGoodTitle());
        // Example: allAmount 99 and goodNum 2 render as "￥99 x 2", with the amount enlarged twice
        // and colored and the count in plain text.
        String htmlStrAmount = "<big><big><font color='#cc2134'>￥" + orderGoodsBean.getAllAmount() + "</font></big></big> x " + orderGoodsBean.getGoodNum();
        viewHolder.tvGoodsAmount.setText(Html.fromHtml(htmlStrAmount));
        // A null or empty free-limit string hides the period text, the sign-count text and the
        // image together. Otherwise all three are made visible and filled, so a recycled row never
        // shows stale values.
        if (TextUtils.isEmpty(orderGoodsBean.getFreeLimitStr())){
            viewHolder.tvGoodsDueTime.setVisibility(View.GONE);
            viewHolder.tvGoodsIsBack.setVisibility(View.GONE);
            viewHolder.ivImg.setVisibility(View.GONE);
        }else{
            viewHolder.tvGoodsDueTime.setVisibility(View.VISIBLE);
            viewHolder.tvGoodsIsBack.setVisibility(View.VISIBLE);
            viewHolder.ivImg.setVisibility(View.VISIBLE);
            viewHolder.tvGoodsDueTime.setText(Html.fromHtml("签到周期：<font color='#cc2134'>" + orderGoodsBean.getFreeLimitStr() + "</font>"));
            viewHolder.tvGoodsIsBack.setText(Html.fromHtml("签到<font color='#cc2134'>" + orderGoodsBean.getFreeLimitSignTimes() + "</font>"));
            // isBack chooses which of the two mipmap images is shown beside the sign-count text.
            if (orderGoodsBean.isBack()){
                viewHolder.ivImg.setImageResource(R.mipmap.xujihui);
            }else{
                viewHolder.ivImg.setImageResource(R.mipmap.wuxujihui);
            }
        }
        //签到日期
        viewHolder.mTvTime.setText("签到日期:" + orderGoodsBean.getTimeInterval());
        //设置动态属性
        String htmlStrFree = "<font > 已签到" + bean.getFreeCurrentSingup() + "次，剩余</font><font color='#cc2134'>" + orderGoodsBean.getRestSign() + "</font>次";
        viewHolder.tvGoodsSignTime.setText(Html.fromHtml(htmlStrFree));
        // For ints this is current >= total. For example, with total 7, current 7 gives 7 > 6,
        // which is true, so the button is eligible; current 6 gives false, so it stays hidden.
        // Even an eligible order keeps the button hidden when it is overtime. INVISIBLE keeps the
        // button's layout space.
        if (bean.getFreeCurrentSingup()>bean.getFreeSingups()-1){
            if (bean.isOverTime()){
                viewHolder.tvGoodsBack.setVisibility(View.INVISIBLE);
            }else{
                viewHolder.tvGoodsBack.setVisibility(View.VISIBLE);
            }
        }else{
            viewHolder.tvGoodsBack.setVisibility(View.INVISIBLE);
        }
        // The tag is reset on every bind, so the listener reads the bean of the order now shown
        // rather than one from an earlier bind of this holder.
        viewHolder.tvGoodsBack.setTag(bean);
        viewHolder.tvGoodsBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderBean bean = (OrderBean) v.getTag();
                Intent intent = new Intent(mContext, ApplyFreeActivity.class);
                intent.putExtra("ApplyFreeActivity", bean);
                mContext.startActivity(intent);
            }
        });

        //整个布局响应
        viewHolder.mLlSingingOrder.setTag(bean);
        // A row tap passes the parent, goods and order numbers to the detail screen. The status
        // extra is the fixed string FREE_APLLY_STAGE, whatever the bean's own status is.
        viewHolder.mLlSingingOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderBean bean1 = (OrderBean) view.getTag();
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("ORDER_PARENT_NO", bean1.getParentNo());//订单号
                intent.putExtra("ORDER_GOOD_NO", bean1.getOrderGoods().getOrderGoodsNo());
                intent.putExtra("ORDER_STATUS", "FREE_APLLY_STAGE");
                intent.putExtra("ORDER_NO", bean1.getOrderGoods().getOrderNo());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Looks up every child view once per inflated row, so each bind reuses the references instead
     * of searching the layout again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout mLlSingingOrder;
        ImageView ivBrandPic; //品牌图片
        TextView tvShopName; // 品牌名字
        ImageView ivGoodsPic; //商品图片
        TextView tvGoodsName; //商品名字
        TextView tvGoodsDueTime;//签到周期
        TextView tvGoodsIsBack;//签到次数
        TextView tvGoodsAmount;//商品金额与数量
        TextView tvGoodsSignTime; //已签到与剩余次数
        TextView tvGoodsBack; //申请免单按钮
        ImageView ivImg;
        TextView mTvTime; //签到日期
        TextView mTvType; //订单状态

        public ViewHolder(View itemView) {
            super(itemView);
            mLlSingingOrder = (LinearLayout) itemView.findViewById(R.id.ll_singing_order);
            ivBrandPic = (ImageView) itemView.findViewById(R.id.iv_singing_brand);
            tvShopName = (TextView) itemView.findViewById(R.id.tv_order_header_name);
            ivGoodsPic = (ImageView) itemView.findViewById(R.id.iv_order_item_pic);
            tvGoodsName = (TextView) itemView.findViewById(R.id.tv_order_item_name);
            tvGoodsDueTime = (TextView) itemView.findViewById(R.id.tv_order_item_due_time);
            tvGoodsIsBack = (TextView) itemView.findViewById(R.id.tv_order_item_back);
            tvGoodsAmount = (TextView) itemView.findViewById(R.id.tv_order_item_amount);
            tvGoodsSignTime = (TextView) itemView.findViewById(R.id.tv_order_footer_hint);
            tvGoodsBack = (TextView) itemView.findViewById(R.id.tv_singing_back);
            ivImg = (ImageView) itemView.findViewById(R.id.iv_img);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            mTvType = (TextView) itemView.findViewById(R.id.tv_order_header_type);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    /**
     * 设置数据
     */
    public void setItemLists(List<OrderBean> orderBean) {
        // After the branch, mDatas refers to the passed list itself, so later add calls append
        // into that same list object. Passing null leaves the adapter showing no rows.
        if (mDatas == null) {
            mDatas = new ArrayList<OrderBean>();
        } else {
            mDatas.clear();
        }
        mDatas = orderBean;
        notifyDataSetChanged();
    }

    /**
     * 加载更多订单数据
     */
    public void add(List<OrderBean> orderBean) {
        // A null page is ignored, but the refresh still runs. notifyDataSetChanged rebinds every
        // row, not only the appended range.
        if (orderBean != null) {
            mDatas.addAll(orderBean);
        }
        notifyDataSetChanged();
    }
}
