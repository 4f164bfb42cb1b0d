/*
 * Gives each brand-welfare row a clickable header image and a grid, both filled from the shared
 * datas list rather than from the row's own HomeAreaData. Each bind makes sure datas holds at
 * least one element, then hands the list to a new JingXuanAdapter. That adapter inflates one
 * item_home_jingxuan cell per element and fills in no fields. Tapping the header image opens
 * PinPaiGoodsActivity whatever the row position.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.PinPaiGoodsActivity;
import com.pelvino.www.jiankangtuishou.bean.HomeAreaData;
import com.pelvino.www.jiankangtuishou.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌福利 精选适配器
 */

public class PinPaiJingXuanAdapter extends BaseRecyclerAdapter<HomeAreaData, PinPaiJingXuanAdapter.MyViewHolder> {

    /**
     * Shared by every row. A bind adds one empty HomeAreaData only while the list is empty, so
     * the list does not grow as rows are rebound.
     */
    public List<HomeAreaData> datas = new ArrayList<>();

    public PinPaiJingXuanAdapter(Context context) {
        super(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_pinpai_jingxuan, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The new object is kept only when datas is empty, so the first bind seeds one placeholder
        // cell and the row position is never read.
        HomeAreaData homeAreaData = new HomeAreaData();
        if (datas.isEmpty()) {
            datas.add(homeAreaData);
        }

        // Every row's grid gets its own adapter over the same datas list, so all rows show the
        // same number of cells.
        JingXuanAdapter jingXuanAdapter = new JingXuanAdapter(mContext);
        holder.gridview.setAdapter(jingXuanAdapter);
        jingXuanAdapter.setData(datas);

        //精选广告点击
        holder.iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到品牌商品列表
                mContext.startActivity(new Intent(mContext, PinPaiGoodsActivity.class));
            }
        });


    }

    /**
     * Counts cells from data and inflates a fresh item_home_jingxuan view for each; nothing from
     * the HomeAreaData is drawn into it.
     */
    public class JingXuanAdapter extends BaseAdapter {

        Context mContext;
        private List<HomeAreaData> data;

        public JingXuanAdapter(Context context) {
            mContext = context;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_jingxuan, null);
            return view;
        }

        /**
         * Stores the reference only; unlike the other adapters' setData it does not call
         * notifyDataSetChanged, so a later change to the list needs the grid refreshed some other
         * way.
         */
        public void setData(List<HomeAreaData> data) {
            this.data = data;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;
        MyGridView gridview;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            this. gridview = (MyGridView) itemView.findViewById(R.id.gridview);
        }
    }
}
