/*
 * Backs a shopping-cart expandable list in which each group is a store bean and each child is a
 * cart-goods bean, both wrapped in single-entry maps. The constructor or setData builds the two
 * parallel lists and clears every bean's checked and editing flags. getGroupView and getChildView
 * bind the beans and attach click handlers that flip those flags. Each flag change redraws the
 * list and reports the whole-cart checked state to the all-checked listener. It also calls
 * dealPrice, which totals the checked quantities and prices and passes them, with the selected
 * cart numbers, to the goods-checked listener. Tapping a goods row requests its detail URL and
 * opens it in a web view.
 */
package com.pelvino.www.jiankangtuishou.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity2;
import com.pelvino.www.jiankangtuishou.bean.GoodsDetailUrlData;
import com.pelvino.www.jiankangtuishou.bean.ShopCarData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.AmountView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * description: 购物车适配器
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private ShopCarData mShopCarData;

    /**
     * Holds one map per store, with its bean under "parentName". Index i here pairs with index i
     * of childMapList_list, so the two lists must stay the same length and order.
     */
    List<Map<String, Object>> parentMapList;
    /**
     * Holds one list per store of single-entry maps, each keeping a goods bean under "childName",
     * in the store's cartGoods order.
     */
    List<List<Map<String, Object>>> childMapList_list;
    private boolean isSelectAll = false;
    /**
     * Request body shared by every goodsDetailUrl call; it is cleared first so keys from the
     * previous request are not sent again.
     */
    Map<String, String> param = new HashMap<>();
    /**
     * Both totals are reset to zero and rebuilt on each dealPrice call, so they only reflect the
     * checked flags as of the last call.
     */
    int totalCount = 0;
    double totalPrice = 0;
    /**
     * Holds the unit price of the goods item that dealPrice is visiting at the moment.
     */
    private double discountPrice;

    public MyExpandableListAdapter(Context context){
        mContext = context;
        parentMapList=new ArrayList<Map<String, Object>>();
        childMapList_list=new ArrayList<List<Map<String, Object>>>();
    }

    /**
     * Null data or a null validList leaves both lists empty. Each store in validList must have a
     * non-null cartGoods list.
     */
    public MyExpandableListAdapter(Context context, ShopCarData shopCarData) {
        mContext = context;
        mShopCarData = shopCarData;
        parentMapList=new ArrayList<Map<String, Object>>();
        childMapList_list=new ArrayList<List<Map<String, Object>>>();
        if(mShopCarData != null && mShopCarData.validList != null){
            // 有效商品
            for(final ShopCarData.ValidListBean storeBean : mShopCarData.validList){
                Map<String, Object> parentMap = new HashMap<String, Object>();
                // The flags are reset on the beans passed in, so any selection carried in the data
                // is dropped and totals start from nothing checked.
                storeBean.isChecked = false;
                storeBean.isEditing = false;
                parentMap.put("parentName", storeBean);
                parentMapList.add(parentMap);
                List<Map<String, Object>> childMapList=new ArrayList<Map<String, Object>>();
                for(int j=0; j<storeBean.cartGoods.size(); j++){
                    Map<String, Object> childMap = new HashMap<String, Object>();
                    final ShopCarData.ValidListBean.CartGoodsBean goodsBean = storeBean.cartGoods.get(j);
                    goodsBean.isChecked = false;
                    goodsBean.isEditing = false;
                    childMap.put("childName", goodsBean);
                    childMapList.add(childMap);
                }
                childMapList_list.add(childMapList);
            }
        }

    }

    @Override
    public int getGroupCount() {
        return parentMapList.size()!=0?parentMapList.size():0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childMapList_list.get(groupPosition).size()!=0?childMapList_list.get(groupPosition).size():0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentMapList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childMapList_list.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return (long)groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long)childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if(convertView == null){
            holder = new GroupViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_elv_group, parent, false);
            holder.mIvBrand = (ImageView)convertView.findViewById(R.id.iv_brand);
            holder.mCbBrand = (CheckBox)convertView.findViewById(R.id.cb_brand);
            holder.mTvBrandName = (TextView)convertView.findViewById(R.id.tv_brand_name);
            holder.mRlGroupItem = (RelativeLayout)convertView.findViewById(R.id.rl_group_item);
            convertView.setTag(holder);
        }else{
            holder = (GroupViewHolder)convertView.getTag();
        }

        // The cast relies on the group map always holding a ValidListBean under "parentName", as
        // the constructor builds it.
        final ShopCarData.ValidListBean validListBean = (ShopCarData.ValidListBean) ((Map<String, Object>)getGroup(groupPosition)).get("parentName");
        ImageLoaderUtil.displayImage(validListBean.brandIcon, holder.mIvBrand, R.drawable.icon_dianpu);
        holder.mTvBrandName.setText(validListBean.merchantName);
        holder.mCbBrand.setChecked(validListBean.isChecked);

        // Captured at bind time; the click sets the store and all its goods to the opposite of
        // this value. For example, an unchecked store with one of its two goods checked becomes
        // checked, along with both goods.
        final boolean nowBeanChecked = validListBean.isChecked;
        holder.mCbBrand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters. The store and its goods are updated and the totals recomputed
                // first, so that dealAllParentIsChecked sees the new store flag when the
                // all-checked listener is asked. That listener is called without a null check, so
                // it must be set beforehand.
                setupOneParentAllChildChecked(!nowBeanChecked, groupPosition);
                onAllCheckedBoxNeedChangeListener.onCheckedBoxNeedChange(dealAllParentIsChecked());
            }
        });

        final CheckBox check = holder.mCbBrand;
        check.setTag(validListBean);
        holder.mCbBrand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ShopCarData.ValidListBean validListBea= (ShopCarData.ValidListBean) check.getTag();
                for(final ShopCarData.ValidListBean.CartGoodsBean bean : validListBea.cartGoods){
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if(convertView == null){
            holder = new ChildViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_elv_child, parent, false);
            holder.mIvGoods = (ImageView)convertView.findViewById(R.id.iv_goods);
            holder.mTvGoodsName = (TextView)convertView.findViewById(R.id.tv_goods_name);
            holder.mTvGoodsParam = (TextView)convertView.findViewById(R.id.tv_goods_param);
            holder.mTvGoodsPrice = (TextView)convertView.findViewById(R.id.tv_goods_price);
            holder.mTvMonth = (TextView)convertView.findViewById(R.id.tv_month);
            holder.mTvPriceOld = (TextView)convertView.findViewById(R.id.tv_price_old);
            holder.mAmountView = (AmountView)convertView.findViewById(R.id.amount_view);
            holder.mLlChildItem = (LinearLayout)convertView.findViewById(R.id.ll_child_item);
            holder.iv_check_good=(CheckBox)convertView.findViewById(R.id.iv_check_good);
            holder.iv_Img3=(ImageView) convertView.findViewById(R.id.iv_img3);

            convertView.setTag(holder);
        }else{
            holder = (ChildViewHolder)convertView.getTag();
        }

        // Unwraps the goods bean stored under "childName"; the rest of the row is bound only when
        // the bean is non-null.
        final ShopCarData.ValidListBean.CartGoodsBean cartGoodsBean = (ShopCarData.ValidListBean.CartGoodsBean) ((Map<String, Object>)getChild(groupPosition, childPosition)).get("childName");
        if (cartGoodsBean != null) {
            ImageLoaderUtil.displayImage(cartGoodsBean.listIcon, holder.mIvGoods, R.mipmap.morentubiao2);
            holder.mTvGoodsName.setText(cartGoodsBean.goodTitle);

            // Free-limit goods show their sign-in cycle, their required sign-in count and a badge
            // chosen by back; other goods hide all three views. The else branch must set GONE
            // explicitly, because a recycled row may still show these views from an earlier item.
            if (!TextUtils.isEmpty(cartGoodsBean.freeLimitStr)) {

                holder.mTvMonth.setVisibility(View.VISIBLE);
                holder.mTvPriceOld.setVisibility(View.VISIBLE);
                holder.iv_Img3.setVisibility(View.VISIBLE);
                holder.mTvMonth.setText(Html.fromHtml("签到周期：<font color='#cc2134'>" + cartGoodsBean.freeLimitStr + "</font>"));
                holder.mTvPriceOld.setText(Html.fromHtml("签到<font color='#cc2134'>" + cartGoodsBean.freeLimitSignTimes + "</font>"));
                if (cartGoodsBean.back){
                    holder.iv_Img3.setImageResource(R.mipmap.xujihui);
                }else {
                    holder.iv_Img3.setImageResource(R.mipmap.wuxujihui);
                }
            } else {
                holder.mTvMonth.setVisibility(View.GONE);
                holder.mTvPriceOld.setVisibility(View.GONE);
                holder.iv_Img3.setVisibility(View.GONE);
            }


            // The amount listener reads the bean back from the tag of the view it is given, so
            // that view has to be this tagged AmountView.
            holder.mAmountView.setTag(cartGoodsBean);
            holder.mTvGoodsPrice.setText("¥" + cartGoodsBean.goodAmount);
            holder.mAmountView.setGoods_storage(cartGoodsBean.stock);
            holder.mAmountView.setAmount(cartGoodsBean.goodNum);
            holder.mAmountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    ShopCarData.ValidListBean.CartGoodsBean tag = (ShopCarData.ValidListBean.CartGoodsBean) view.getTag();
                    // goodNum is written before dealPrice runs, so the new totals already use the
                    // changed quantity. For example, raising a checked item priced 12.5 from 2 to
                    // 3 adds 12.5 to the price and 1 to the count. For an unchecked item, goodNum
                    // changes but the totals do not.
                    tag.goodNum = amount;
                    notifyDataSetChanged();
                    dealPrice();
                }
            });


            holder.mLlChildItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row body first requests the detail URL for this goods number
                    // rather than opening a page directly.
                    goodsDetailUrl(cartGoodsBean.goodNo);
                }
            });

            holder.iv_check_good.setChecked(cartGoodsBean.isChecked);
            holder.iv_check_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this item, then sets the store flag from all of its siblings. Checking
                    // the last unchecked item of a store checks the store, and unchecking any item
                    // unchecks it. After that the list is redrawn, the all-checked listener is
                    // told and the totals are recomputed, in that order.
                    boolean nowBeanChecked = cartGoodsBean.isChecked;
                    cartGoodsBean.isChecked=!nowBeanChecked;
                    boolean isOneParentAllChildIsChecked=dealOneParentAllChildIsChecked(groupPosition);
                    ShopCarData.ValidListBean storeBean = (ShopCarData.ValidListBean) ((Map<String, Object>)getGroup(groupPosition)).get("parentName");
                    storeBean.isChecked=isOneParentAllChildIsChecked;
                    notifyDataSetChanged();
                    onAllCheckedBoxNeedChangeListener.onCheckedBoxNeedChange(dealAllParentIsChecked());
                    dealPrice();
                }
            });
        }

        return convertView;

    }

    /**
     * Sends goodNo with type "0" as a POST to goodsDetailUrl.do, and treats a non-null obj in the
     * reply as the page URL. The login check only runs once the reply arrives, so a logged-out
     * user still sends the request and is then taken to the login screen.
     */
    private void goodsDetailUrl(String goodNo) {

        param.clear();
        param.put("goodNo", goodNo);
        param.put("type", "0");
        ProtocolHelp.getInstance(mContext).protocolHelp(param, "goodsDetailUrl.do", ProtocolManager.HttpMethod.POST, GoodsDetailUrlData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {

                GoodsDetailUrlData mGoodsDetailUrlData = (GoodsDetailUrlData) object;
                if (mGoodsDetailUrlData != null) {

                    String obj = mGoodsDetailUrlData.obj;
                    if (obj != null) {
                        if (MyApplication.getInstance().isLogin()) {

                            Intent intent = new Intent(mContext, WebViewActivity2.class);
                            intent.putExtra("url", obj);
                            mContext.startActivity(intent);

                        } else {
                            mContext.startActivity(new Intent(mContext, LoginActivity.class));
                        }


                    }

                }

            }

            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps the list from treating goods rows as selectable; their taps are
        // handled by the row and checkbox listeners set in getChildView.
        return false;
    }

    class GroupViewHolder{
        ImageView mIvBrand;
        CheckBox mCbBrand;
        TextView mTvBrandName;
        RelativeLayout mRlGroupItem;
    }

    class ChildViewHolder{
        ImageView mIvGoods;
        TextView mTvGoodsName;
        TextView mTvGoodsParam;
        TextView mTvGoodsPrice;
        AmountView mAmountView;
        TextView mTvMonth;
        TextView mTvPriceOld;
        LinearLayout mLlChildItem;
        CheckBox iv_check_good;
        ImageView iv_Img3;
    }

    public void setData(ShopCarData shopCarData) {
        this.mShopCarData = shopCarData;
        // Builds a throwaway adapter only to reuse the constructor's list building, then takes its
        // two lists. As with the constructor, this clears every checked flag.
        MyExpandableListAdapter rebuilt = new MyExpandableListAdapter(mContext, shopCarData);
        parentMapList = rebuilt.parentMapList;
        childMapList_list = rebuilt.childMapList_list;
        notifyDataSetChanged();
        // Guarded here because dealPrice calls the goods-checked listener without checking it.
        if (onGoodsCheckedChangeListener != null) {
            dealPrice();
        }
    }

    public ShopCarData getData() {
        return mShopCarData;
    }

    @SuppressWarnings("unchecked")
    public void setupAllChecked(boolean isChecked){
        for(int i=0; i<parentMapList.size(); i++){
            ShopCarData.ValidListBean storeBean = (ShopCarData.ValidListBean) ((Map<String, Object>)getGroup(i)).get("parentName");
            storeBean.isChecked = isChecked;
            List<Map<String, Object>> childMapList = childMapList_list.get(i);
            for(int j=0; j<childMapList.size(); j++){
                ShopCarData.ValidListBean.CartGoodsBean goodsBean = (ShopCarData.ValidListBean.CartGoodsBean) ((Map<String, Object>)getChild(i, j)).get("childName");
                goodsBean.isChecked = isChecked;
            }
        }
        notifyDataSetChanged();
        dealPrice();
    }

    @SuppressWarnings("unchecked")
    private void setupOneParentAllChildChecked(boolean isChecked, int groupPosition) {
        ShopCarData.ValidListBean storeBean = (ShopCarData.ValidListBean) ((Map<String, Object>)getGroup(groupPosition)).get("parentName");
        storeBean.isChecked = isChecked;
        List<Map<String, Object>> childMapList = childMapList_list.get(groupPosition);
        for(int j=0; j<childMapList.size(); j++){
            ShopCarData.ValidListBean.CartGoodsBean goodsBean = (ShopCarData.ValidListBean.CartGoodsBean) ((Map<String, Object>)getChild(groupPosition, j)).get("childName");
            goodsBean.isChecked = isChecked;
        }
        notifyDataSetChanged();
        dealPrice();
    }


    @SuppressWarnings("unchecked")
    public boolean dealAllParentIsChecked() {
        for(int i=0; i<parentMapList.size(); i++){
            ShopCarData.ValidListBean storeBean = (ShopCarData.ValidListBean) ((Map<String, Object>)getGroup(i)).get("parentName");
            if(!storeBean.isChecked){
                return false;
            }
        }
        return true;
    }

    public interface OnAllCheckedBoxNeedChangeListener{
        void onCheckedBoxNeedChange(boolean isChecked);
    }

    OnAllCheckedBoxNeedChangeListener onAllCheckedBoxNeedChangeListener;

    public void setOnAllCheckedBoxNeedChangeListener(OnAllCheckedBoxNeedChangeListener onAllCheckedBoxNeedChangeListener) {
        this.onAllCheckedBoxNeedChangeListener = onAllCheckedBoxNeedChangeListener;
    }


    @SuppressWarnings("unchecked")
    public boolean dealOneParentAllChildIsChecked(int groupPosition) {
        List<Map<String, Object>> childMapList = childMapList_list.get(groupPosition);
        for(int j=0; j<childMapList.size(); j++){
            ShopCarData.ValidListBean.CartGoodsBean goodsBean = (ShopCarData.ValidListBean.CartGoodsBean) ((Map<String, Object>)getChild(groupPosition, j)).get("childName");
            if(!goodsBean.isChecked){
                return false;
            }
        }
        return true;
    }
    /**
     * Holds one entry of the form cartNo_goodNum for each checked item, such as "C1_2" for two
     * units of cart item C1.
     */
    List<String> mCartNumList = new ArrayList<>();
    /**
     * Holds the bare cart numbers of the checked items, in the same order as mCartNumList. The
     * listener receives these same two list instances, which are cleared at the next dealPrice.
     */
    List<String> mCartNoList =  new ArrayList<>();
    @SuppressWarnings("unchecked")
    public void dealPrice() {
        mCartNumList.clear();
        mCartNoList.clear();
        this.totalCount = 0;
        this.totalPrice = 0;

        for(int i=0; i<parentMapList.size(); i++){
            List<Map<String, Object>> childMapList = childMapList_list.get(i);
            for(int j=0; j<childMapList.size(); j++){
                ShopCarData.ValidListBean.CartGoodsBean goodsBean = (ShopCarData.ValidListBean.CartGoodsBean) ((Map<String, Object>)getChild(i, j)).get("childName");

                discountPrice = Double.parseDouble(goodsBean.goodAmount);

                if(goodsBean.isChecked){
                    this.totalCount += goodsBean.goodNum;
                    this.totalPrice += discountPrice * goodsBean.goodNum;
                    String selectGoods = goodsBean.cartNo + "_" + goodsBean.goodNum;
                    mCartNumList.add(selectGoods);
                    mCartNoList.add(goodsBean.cartNo );
                }
            }
        }
        // Called without a null check, so the goods-checked listener must be set before any path
        // reaches dealPrice.
        onGoodsCheckedChangeListener.onGoodsCheckedChange(this.totalCount, this.totalPrice,mCartNumList,mCartNoList);
    }

    /**
     * Receives the checked quantity, the total price and both cart lists each time dealPrice runs.
     */
    public interface OnGoodsCheckedChangeListener {
        void onGoodsCheckedChange(int count, double price,List<String> cartNumList,List<String> cartNoList);
    }
    OnGoodsCheckedChangeListener onGoodsCheckedChangeListener;

    public void setOnGoodsCheckedChangeListener(OnGoodsCheckedChangeListener onGoodsCheckedChangeListener) {
        this.onGoodsCheckedChangeListener = onGoodsCheckedChangeListener;
    }

    public interface OnEditingTvChangeListener{
        void onEditingTvChange(boolean isAllEditing);
    }
    OnEditingTvChangeListener onEditingTvChangeListener;

    public void setOnEditingTvChangeListener(OnEditingTvChangeListener onEditingTvChangeListener) {
        this.onEditingTvChangeListener = onEditingTvChangeListener;
    }

    public interface OnCheckHasGoodsListener{
        void onCheckHasGoods(boolean isHasGoods);
    }
    OnCheckHasGoodsListener onCheckHasGoodsListener;
    public void setOnCheckHasGoodsListener(OnCheckHasGoodsListener onCheckHasGoodsListener) {
        this.onCheckHasGoodsListener = onCheckHasGoodsListener;
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

            }
        }
    };

    private void showDelDialog(final int groupPosition, final int childPosition) {

    }

    private void delGoods(int groupPosition, int childPosition) {

        notifyDataSetChanged();
    }
}
