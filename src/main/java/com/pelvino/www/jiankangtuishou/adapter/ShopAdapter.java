/*
 * Lists the shops in an order being submitted, each with its logo, name, item count, total, a
 * nested goods list and a message box. getView builds or reuses a row, gives the nested MyListview
 * a new GoodsOrderAdapter for that shop's goods, and ties the message EditText to that shop's
 * MerchanOrdersList. Messages are kept both on each MerchanOrdersList and in the assas map, which
 * getData hands to the caller. The fields merchanOrdersList, goodsOrderAdapter, merchantNo and
 * mMessage only hold values from the row drawn last.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.SubmitOrderActivity;
import com.pelvino.www.jiankangtuishou.bean.MerchanOrdersList;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.view.MyListview;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺适配器
 */

public class ShopAdapter extends BaseAdapter {

    /**
     * Typed as SubmitOrderActivity and used as the Context for inflating rows and for each nested
     * GoodsOrderAdapter.
     */
    private final SubmitOrderActivity mContext;

    private List<MerchanOrdersList> data;
    private MerchanOrdersList merchanOrdersList;
    private GoodsOrderAdapter goodsOrderAdapter;
    /**
     * Maps merchantNo to "merchantNo_message". It is filled when a row is drawn and as its box is
     * typed in, so only shops that have been drawn appear, and a repeated merchantNo overwrites
     * the earlier entry.
     */
    Map<String , String> assas = new HashMap<>();
    private String merchantNo;
    private String mMessage;

    private Map<String, String> param = new HashMap<String, String>();

    public ShopAdapter(SubmitOrderActivity context) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A fresh row is inflated and its views looked up once; a reused row gets its ViewHolder
        // back through the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_order, null);
            holder.mIvBrand = (ImageView) convertView.findViewById(R.id.iv_brand);//店铺
            holder.mTvBrandName = (TextView) convertView.findViewById(R.id.tv_brand_name);//店名
            holder.mTvAllCount = (TextView) convertView.findViewById(R.id.tv_all_count);//共几件
            holder.mTvTotal = (TextView) convertView.findViewById(R.id.tv_total);//共多少钱、
            holder.mRlGroupItem = (RelativeLayout) convertView.findViewById(R.id.rl_group_item);
            holder.mLvGoods = (MyListview) convertView.findViewById(R.id.lv_goods);//商品列表
            holder.mEtMessage = (EditText) convertView.findViewById(R.id.et_message);//留言

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(data != null){
            merchanOrdersList = data.get(position);
            // For example, mchTotoalCount 3 and mchAllAmount 59.8 read "共3件商品" and "¥59.8".
            holder.mTvAllCount.setText("共" + merchanOrdersList.mchTotoalCount + "件商品");
            holder.mTvTotal.setText("¥" + merchanOrdersList.mchAllAmount);

            ImageLoaderUtil.displayImage(merchanOrdersList.brandIcon, holder.mIvBrand, R.drawable.icon_dianpu);
            holder.mTvBrandName.setText(merchanOrdersList.merchantName);

            holder.mRlGroupItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            //商品列表
            goodsOrderAdapter = new GoodsOrderAdapter(mContext);
            // A new adapter on each draw means a reused row never shows the previous shop's goods;
            // with null merchantOrderGoods the list stays empty.
            holder.mLvGoods.setAdapter(goodsOrderAdapter);
            if(merchanOrdersList.merchantOrderGoods != null){
                goodsOrderAdapter.setData(merchanOrdersList.merchantOrderGoods);
            }

            //留言
            // A reused row drops the watcher of the shop it showed before, so each box writes only
            // its own shop's message.
            final MerchanOrdersList shop = merchanOrdersList;
            // Removal must come before setText: otherwise setText would fire the old watcher and
            // copy this shop's text into the shop the row showed before.
            holder.mEtMessage.removeTextChangedListener(holder.watcher);
            holder.mEtMessage.setText(shop.message);
            holder.mEtMessage.addTextChangedListener(holder.watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit updates the shop object and its map entry together, e.g. typing
                    // "hi" for merchantNo M1 stores "M1_hi".
                    shop.message = s.toString();
                    assas.put(shop.merchantNo, shop.merchantNo + "_" + shop.message);
                }
            });

            // A shop with no message yet gives "M1_null" for merchantNo "M1".
            merchantNo = merchanOrdersList.merchantNo;
            mMessage = merchanOrdersList.merchantNo +"_"+ merchanOrdersList.message;
            assas.put(merchantNo,mMessage);

        }

        return convertView;
    }

    public void setData(List<MerchanOrdersList> data) {
        this.data = data;
        notifyDataSetChanged();
    }
    /**
     * Returns the live map rather than a copy, so later typing or drawing changes what the caller
     * holds; shops never drawn have no entry.
     */
    public Map<String,String> getData(){
        return assas;
    }
    /**
     * watcher remembers the listener now on mEtMessage so the next getView for this row can remove
     * it.
     */
    class ViewHolder {

        ImageView mIvBrand;
        TextView mTvBrandName;
        TextView mTvAllCount;
        TextView mTvTotal;
        RelativeLayout mRlGroupItem;
        MyListview mLvGoods;
        EditText mEtMessage;
        TextWatcher watcher;
    }
}
