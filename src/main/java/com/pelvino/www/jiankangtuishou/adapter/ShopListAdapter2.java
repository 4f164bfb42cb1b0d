/*
 * Lists products through a plain BaseAdapter over a list that setData supplies; setData also
 * triggers a redraw. getView reuses a recycled row when one is passed in and reads its ViewHolder
 * from the view tag. Otherwise it inflates R.layout.item_shop_list2 and stores a new ViewHolder as
 * the tag. Each call fills the row from data.get(i) and sets a click listener on mLlItem. That
 * listener opens ShopDetailActivity with the good's number and a newUser flag.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ShopDetailActivity;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;

import java.util.List;

/**
 * 产品列表适配器
 */
public class ShopListAdapter2 extends BaseAdapter {

    private final FragmentActivity mContext;
    /**
     * Null until setData is called; getCount then reports 0, so no rows are requested.
     */
    private List<ShopData.ShopDetailData> data;

    public ShopListAdapter2(FragmentActivity mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // findViewById runs only when a row is first inflated. A recycled view already carries its
        // holder in its tag, which saves repeated lookups while scrolling.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_shop_list2, null);
            viewHolder = new ViewHolder();
            viewHolder.mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.mTvTime = (TextView) view.findViewById(R.id.tv_time);
            viewHolder.mTvType = (TextView) view.findViewById(R.id.tv_type);
            viewHolder.mTvMoney = (TextView) view.findViewById(R.id.tv_money);
            viewHolder.mTvGo = (TextView) view.findViewById(R.id.tv_go);
            viewHolder.mIvImg = (ImageView) view.findViewById(R.id.iv_img);
            viewHolder.mLlItem = (LinearLayout) view.findViewById(R.id.ll_item);
            viewHolder.mIvImg2 = (ImageView) view.findViewById(R.id.iv_img2);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        if (data != null) {
            // Zero or negative stock shows mIvImg2 and gives mTvGo the icon_anniu_hui_shouye
            // background. Positive stock hides mIvImg2 and uses mdg.
            if (data.get(i).stock<=0){
                viewHolder.mIvImg2.setVisibility(View.VISIBLE);
                viewHolder.mTvGo.setBackgroundResource(R.mipmap.icon_anniu_hui_shouye);
            }else{
                viewHolder.mIvImg2.setVisibility(View.GONE);
                viewHolder.mTvGo.setBackgroundResource(R.mipmap.mdg);
            }
            // The listener is replaced on every call so a recycled row opens the product it now
            // shows. It reads data.get(i) when clicked, so it uses the list as it is at click
            // time.
            viewHolder.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ShopDetailActivity.class);
                    // ShopDetailActivity receives the good under the key goodNo, and newUser is
                    // always true from this list.
                    intent.putExtra("goodNo", data.get(i).goodNo);
                    intent.putExtra("newUser",true);
                    mContext.startActivity(intent);
                }
            });
            viewHolder.mTvTitle.setText(data.get(i).listTitle);
            viewHolder.mTvTime.setText(data.get(i).freeLimit);
            viewHolder.mTvMoney.setText("¥ " + data.get(i).goodAmount);
            ImageLoaderUtil.displayImage(data.get(i).listIcon, viewHolder.mIvImg, R.mipmap.icon_tupian_moren);
            // back selects between the texts 需寄回 and 不需寄回.
            if (data.get(i).back) {
                viewHolder.mTvType.setText("需寄回");
            } else {
                viewHolder.mTvType.setText("不需寄回");
            }
        }
        return view;
    }

    /**
     * Stores the caller's list reference, then asks the attached view to redraw. Passing null
     * empties the list through getCount.
     */
    public void setData(List<ShopData.ShopDetailData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView mTvTitle;
        public TextView mTvTime;
        public TextView mTvType;
        public TextView mTvMoney;
        public TextView mTvGo;
        public LinearLayout mLlItem;
        public ImageView mIvImg;
        public ImageView mIvImg2;
    }
}
