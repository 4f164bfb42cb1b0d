/*
 * Backs a grid of goods images for one brand. setData swaps in the list, getCount sizes the grid
 * from it, and getView fills each new or recycled cell with the goods icon and price.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.SearchBrandData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Goods strip of one brand in the brand search results: icon and "¥goodsAmount" per goods
 * (layout item_brand_search_img).
 */
public class BrandSearchImgAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * Held as given, not copied, so changes to the caller's list show after the next redraw.
     */
    private List<SearchBrandData.ListObjectBean.BrandGoodsBean> data;

    public BrandSearchImgAdapter(Context context) {
        mContext = context;
    }

    /** Keeps the given list (null shows nothing) and redraws the grid. */
    public void setData(List<SearchBrandData.ListObjectBean.BrandGoodsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates only when no recycled view is offered; the child views are looked up again on
        // every call because there is no holder.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_brand_search_img, parent, false);
        }
        ImageView ivImg = (ImageView) view.findViewById(R.id.iv_img);
        TextView tvMoney = (TextView) view.findViewById(R.id.tv_money);
        SearchBrandData.ListObjectBean.BrandGoodsBean goods = data.get(position);
        if (goods != null) {
            ImageLoaderUtil.displayImage(goods.icon, ivImg, R.mipmap.icon_tupian_moren);
            // A null goodsAmount shows just "¥"; for example, "12.5" shows "¥12.5".
            tvMoney.setText("¥" + (goods.goodsAmount == null ? "" : goods.goodsAmount));
        }
        return view;
    }
}
