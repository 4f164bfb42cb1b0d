/*
 * ListView adapter for the goods shown on SubmitOrderActivity's order form; that activity is the
 * context used for inflating. setData replaces the list and refreshes the view. getView reuses
 * convertView and keeps its lookups in a ViewHolder stored as the view's tag. Each row shows
 * image, name, unit price times quantity and optional specification, and it shows sign-in cycle
 * details only when freeLimitStr has text.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.SubmitOrderActivity;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

import java.util.List;

/***
 * 填写订单中的商品
 */
public class GoodsOrderAdapter extends BaseAdapter {

    /**
     * Typed as the activity rather than a plain Context, and used only to get the LayoutInflater.
     */
    private final SubmitOrderActivity mContext;

    private List<OrderGoods> data;

    public GoodsOrderAdapter(SubmitOrderActivity context) {
        mContext = context;
    }


    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns constants, so no item or id can be looked up through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when ListView has no view to reuse. Its lookups are done once
        // and kept in the tag, so a reused view skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null root, so the layout_* attributes on the item's root are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_goods_order, null);
            holder.mIvGoods = (ImageView) convertView.findViewById(R.id.iv_goods);
            holder.mIvImg = (ImageView) convertView.findViewById(R.id.iv_img);
            holder.mTvGoodsName = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.mTvGoodsParam = (TextView) convertView.findViewById(R.id.tv_goods_param);
            holder.mTvGoodsPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.mTvMonth = (TextView) convertView.findViewById(R.id.tv_month);
            holder.mTvPriceOld = (TextView) convertView.findViewById(R.id.tv_price_old);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (data != null) {
            OrderGoods orderGoods = data.get(position);
            if (orderGoods != null) {
                ImageLoaderUtil.displayImage(orderGoods.listIcon, holder.mIvGoods
                        , R.drawable.icon_tupian_moren);
                holder.mTvGoodsName.setText(orderGoods.goodTitle);

                // isEmpty treats null and "" alike; then the cycle label, the sign count and the
                // return icon are all hidden.
                if (TextUtils.isEmpty(orderGoods.freeLimitStr)) {
                    holder.mTvMonth.setVisibility(View.GONE);
                    holder.mTvPriceOld.setVisibility(View.GONE);
                    holder.mIvImg.setVisibility(View.GONE);
                } else {
                    holder.mTvMonth.setVisibility(View.VISIBLE);
                    holder.mTvPriceOld.setVisibility(View.VISIBLE);
                    holder.mIvImg.setVisibility(View.VISIBLE);

                    holder.mTvMonth.setText(Html.fromHtml("签到周期：" + "<font color='#cc2134'>" + orderGoods.freeLimitStr + "</font>"));
                    holder.mTvPriceOld.setText(Html.fromHtml("签到" + "<font color='#cc2134'>" + orderGoods.getFreeLimitSignTimes() + "</font>"));
                    if (orderGoods.back) {
                        holder.mIvImg.setImageResource(R.mipmap.xujihui);
                    } else {
                        holder.mIvImg.setImageResource(R.mipmap.wuxujihui);
                    }
                }

                // singleAmount must parse as a float, or this throws NumberFormatException.
                // Parsing also normalises the text: for example, "12.50" with goodNum 2 shows
                // "¥12.5x2".
                holder.mTvGoodsPrice.setText("¥" + Float.parseFloat(orderGoods.singleAmount) + "x" + orderGoods.goodNum);
                // Only the exact empty string hides the specification. A null valuees is not equal
                // to "", so it takes the visible branch.
                if ("".equals(orderGoods.valuees)) {
                    holder.mTvGoodsParam.setVisibility(View.GONE);
                } else {
                    holder.mTvGoodsParam.setVisibility(View.VISIBLE);
                    holder.mTvGoodsParam.setText("规格：" + orderGoods.valuees);
                }

            }
        }

        return convertView;
    }

    /**
     * Keeps the caller's list itself rather than copying it.
     */
    public void setData(List<OrderGoods> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Holds the views found once per inflated row, so reused rows skip findViewById.
     */
    class ViewHolder {
        ImageView mIvGoods;
        TextView mTvGoodsName;
        TextView mTvGoodsParam;
        TextView mTvGoodsPrice;
        private TextView mTvMonth;
        private TextView mTvPriceOld;
        private ImageView mIvImg;
    }
}
