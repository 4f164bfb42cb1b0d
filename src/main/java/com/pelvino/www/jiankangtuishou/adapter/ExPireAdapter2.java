/*
 * Feeds a ListView with the cart's expired goods from a private snapshot list. setItemLists copies
 * the caller's list and redraws, and getCount and getItem read that snapshot. getView inflates a
 * row once, caches its two views in a ViewHolder kept as the row's tag, then fills the image and
 * title for each position.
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
import com.pelvino.www.jiankangtuishou.bean.ShopCarData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView version of {@link ExPireAdapter} for the cart's expired goods: each row shows the
 * goods image and title (layout item_expire). No click handling.
 */
public class ExPireAdapter2 extends BaseAdapter {

    private final Context mContext;
    /**
     * Never null: it starts empty and setItemLists always assigns a fresh list, so getCount needs
     * no null check.
     */
    private List<ShopCarData.ValidListBean.CartGoodsBean> mItemLists = new ArrayList<>();

    public ExPireAdapter2(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the rows with a copy of the given list (the caller refills and passes the same list
     * on every load); null clears them.
     */
    public void setItemLists(List<ShopCarData.ValidListBean.CartGoodsBean> itemLists) {
        // Because the list is copied, later edits to the caller's list stay invisible until it is
        // passed in again. The count the ListView was last told about therefore matches what
        // getView reads.
        List<ShopCarData.ValidListBean.CartGoodsBean> copy = new ArrayList<>();
        if (itemLists != null) {
            copy.addAll(itemLists);
        }
        mItemLists = copy;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItemLists.size();
    }

    @Override
    public ShopCarData.ValidListBean.CartGoodsBean getItem(int position) {
        return mItemLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across reloads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a row is first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_expire, parent, false);
            holder = new ViewHolder();
            holder.mIvExpireImg = (ImageView) convertView.findViewById(R.id.iv_expire_img);
            holder.mTvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopCarData.ValidListBean.CartGoodsBean data = mItemLists.get(position);
        // A null entry is skipped, so nothing is bound for that position.
        if (data != null) {
            ImageLoaderUtil.displayImage(data.listIcon, holder.mIvExpireImg, R.drawable.icon_tupian_moren);
            holder.mTvTitle.setText(data.goodTitle);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView mIvExpireImg;
        TextView mTvTitle;
    }
}
