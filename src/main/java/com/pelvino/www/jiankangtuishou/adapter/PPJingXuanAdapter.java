/*
 * Binds each brand row to a one-image banner and a grid of that row's goods, and turns a tap on a
 * goods cell into a request for its detail link. onBindViewHolder fills the row's
 * CusConvenientBanner from the shared items2 list and hands goodsList to a fresh JingXuanAdapter2.
 * That inner adapter calls back into goodsDetailUrl with the tapped item's item_id and user_type.
 * goodsDetailUrl reuses the shared param map and the loadingDialog made by the most recent bind,
 * so a bind must have run before any tap; on a successful reply it opens WebViewActivity2 for
 * logged-in users and LoginActivity otherwise.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity2;
import com.pelvino.www.jiankangtuishou.base.CusConvenientBanner;
import com.pelvino.www.jiankangtuishou.bean.GoodsDetailUrlData;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;
import com.pelvino.www.jiankangtuishou.bean.TodayMainData2;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌-精选适配器
 */

public class PPJingXuanAdapter extends BaseRecyclerAdapter<TodayMainData2.TodayMainDetailData, PPJingXuanAdapter.MyViewHolder> {

    /**
     * Replaced on every bind; goodsDetailUrl shows and dismisses whichever dialog the latest bind
     * created.
     */
    private LoadingDialog loadingDialog;
    /**
     * Request body for goodsDetailUrl, cleared and refilled on each call so only goodNo and type
     * are sent.
     */
    private Map<String, String> param = new HashMap<String, String>();

    public PPJingXuanAdapter(Context context) {
        super(context);
    }

    @Override
    public PPJingXuanAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pp_jingxuan, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        loadingDialog = new LoadingDialog(mContext);
        TodayMainData2.TodayMainDetailData todayMainDetailData = getItemLists().get(position);
        if (todayMainDetailData != null) {
            // Each bind gives the grid a new inner adapter, so no goods carry over from the row
            // this holder showed before; a null or empty goodsList leaves the new adapter with a
            // count of 0.
            JingXuanAdapter2 adapter2 = new JingXuanAdapter2(mContext);
            holder.listView2.setAdapter(adapter2);
            List<SearchFroCouponDetailData> goodsList = todayMainDetailData.goodsList;
            if (goodsList != null && goodsList.size() > 0) {
                adapter2.setData(goodsList);
            }
            holder.ad_loopview2.setLoopLayout(R.layout.ad_loopview_layout);
            LoopData loopData = new LoopData();
            // items2 is one list shared by every row; clearing and refilling it here means that
            // after binding rows 0 and 1 it holds only row 1's image.
            items2.clear();
            LoopData.ItemData itm = loopData.new ItemData();
            itm.imgUrl = todayMainDetailData.image;
            items2.add(itm);
            loopData.items = items2;
            if (loopData != null && loopData.items.size() > 0) {
                holder.ad_loopview2.refreshData(loopData);
            }
            //设置滚动时间
            holder.ad_loopview2.setScrollDuration(1000);

            //设置轮播间隔
            holder.ad_loopview2.setInterval(3000);

            // 轮播图点击事件
            holder.ad_loopview2.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(PagerAdapter adapter, View view, int position, int realPosition) {
                }
            });
        }
    }

    /**
     * Asks the server for a goods detail link and opens it. It is called from the grid cells'
     * click listener with the cell's item_id as goodNo and user_type as type; type is also passed
     * on to WebViewActivity2 as an extra.
     */
    private void goodsDetailUrl(String goodNo, final String type) {
        param.clear();
        param.put("goodNo", goodNo);
        param.put("type", type);
        // Captured as a final local so the callbacks dismiss the same dialog shown here, even if a
        // later bind replaces loadingDialog before the reply arrives.
        final LoadingDialog dialog = loadingDialog;
        dialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "goodsDetailUrl.do", ProtocolManager.HttpMethod.POST,
                GoodsDetailUrlData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String failureMsg) {
                        // Both callbacks dismiss first, so the dialog closes whether the request
                        // fails or succeeds.
                        dialog.dismiss();
                        Utils.showToast(failureMsg);
                    }

                    @Override
                    public void success(Object body) {
                        dialog.dismiss();
                        GoodsDetailUrlData mGoodsDetailUrlData = (GoodsDetailUrlData) body;

                        // A null body or a null obj ends here with no screen opened and no message
                        // shown.
                        if (mGoodsDetailUrlData != null) {
                            final String obj = mGoodsDetailUrlData.obj;
                            if (obj != null) {
                                // Login is checked only after the reply arrives: a logged-out user
                                // still sends the request and is then sent to LoginActivity
                                // instead of the link.
                                if (MyApplication.getInstance().isLogin()) {
                                    Intent intent = new Intent(mContext, WebViewActivity2.class);
                                    intent.putExtra("url", obj);
                                    intent.putExtra("type", type);
                                    mContext.startActivity(intent);
                                } else {
                                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Adapts one row's goods list to the grid cells; getItem and getItemId return fixed values, so
     * the cells read straight from data.
     */
    class JingXuanAdapter2 extends BaseAdapter {

        private final Context context;
        private List<SearchFroCouponDetailData> data;

        public JingXuanAdapter2(Context mContext) {
            this.context = mContext;
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call rather than reusing convertView, so each cell's
            // views are found and filled afresh.
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_home_jingxuan, null);
            ImageView iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            TextView tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            TextView tv_old_price = (TextView) itemView.findViewById(R.id.tv_old_price);
            ImageLoaderUtil.displayImage(data.get(position).pict_url, iv_img, R.mipmap.morentubiao2);
            tv_title.setText(data.get(position).title);
            // The price is a yen sign followed by zk_final_price as given, e.g. 9.9 shows as
            // "￥9.9"; the old-price view is always hidden.
            tv_price.setText("￥" + data.get(position).zk_final_price);
            tv_old_price.setVisibility(View.GONE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data and position are read at tap time, so the request uses whatever list
                    // setData last stored.
                    goodsDetailUrl(data.get(position).item_id, data.get(position).user_type);
                }
            });
            return itemView;
        }

        /**
         * Replaces the list reference without copying it and asks the grid to redraw.
         */
        public void setData(List<SearchFroCouponDetailData> data) {
            this.data = data;
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up the banner and grid once per inflated row so later binds skip findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private final CusConvenientBanner ad_loopview2;
        private final LinearLayout ll_item;
        MyGridView listView2;
        private final View rootView;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            ad_loopview2 = (CusConvenientBanner) itemView.findViewById(R.id.ad_loopview2);
            listView2 = (MyGridView) itemView.findViewById(R.id.listView2);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * Shared by all rows; onBindViewHolder clears it and adds one item before each banner refresh.
     */
    public List<LoopData.ItemData> items2 = new ArrayList<LoopData.ItemData>();

}
