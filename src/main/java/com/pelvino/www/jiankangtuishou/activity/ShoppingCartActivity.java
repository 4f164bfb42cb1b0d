/*
 * Shows the signed-in user's cart and lets them order, delete or clear goods from it. On every
 * resume it resets the total and count labels, then posts "cartList.do" and builds a new
 * MyExpandableListAdapter for the valid goods and a flat list of expired goods from the response.
 * The adapter's callbacks fill mCartNumList and mCartNoList and refresh the labels. The bottom
 * button reads those lists to post either "cartAddOrder.do" or "deleteCarts.do", depending on the
 * edit toggle's label. Every request shares the one param map, which each request method clears
 * and refills before calling ProtocolHelp.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.ExPireAdapter2;
import com.pelvino.www.jiankangtuishou.adapter.MyExpandableListAdapter;
import com.pelvino.www.jiankangtuishou.adapter.ShopCarRecommendAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.base.NoDoubleClickListener;
import com.pelvino.www.jiankangtuishou.bean.CartAddOrderData;
import com.pelvino.www.jiankangtuishou.bean.GoodsDetailUrlData;
import com.pelvino.www.jiankangtuishou.bean.RecommendData;
import com.pelvino.www.jiankangtuishou.bean.ShopCarData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.FullyGridLayoutManager;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyListview;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购物车页面
 *
 */

public class ShoppingCartActivity extends BaseActivity2 implements View.OnClickListener,BaseRecyclerAdapter.OnRecyclerViewListener{

    public static final String TAG = "OrderFragment";
    private RelativeLayout mRlMsg;
    private ImageView mIvBack;
    private LinearLayout mLlCount;
    private TextView mTvEdit;
    private ExpandableListView mElv;
    private List<RecommendData.ListObjectBean> data;
    /**
     *合计
     */
    private TextView mTvMoney;
    /**
     *共多少件商品
     */
    private TextView mOrderCount;
    private LinearLayout mLlContent;
    private LinearLayout mLlempty;
    private TextView mBtnSettlement;
    /**
     * Selection handed over by the adapter's check callback and sent as "carts" when ordering; it
     * is null until the first check change after a load, and the settlement button treats null as
     * nothing selected.
     */
    private List<String> mCartNumList;
    /**
     * Selection from the same callback, sent as "cartNos" when deleting; it is nulled together
     * with mCartNumList on every reload.
     */
    private List<String> mCartNoList;
    private LinearLayout mLlClear;
    private View mTuijian;
    private ShopCarRecommendAdapter recommendAdapter;
    private RecyclerView mRv;
    private ExPireAdapter2 exPireAdapter2;
    private ImageView mHongdian;
    private MyListview rvExpire;
    private MyExpandableListAdapter myExpandableListAdapter;
    private LinearLayout mLlExpire;
    /**
     * Shared request body; because every request reuses this map, each caller must clear it first
     * so keys from an earlier request are not sent again.
     */
    Map<String,String> param = new HashMap<>();
    private ShopCarData mShopCarData;
    /**
     * Flattened goods of all invalid groups, fed to the expired-goods list; cleared on each load
     * so repeated loads do not stack duplicates.
     */
    List<ShopCarData.ValidListBean.CartGoodsBean> aa = new ArrayList<>();
    private String seleteCartno;
    /**
     * 全选多选框
     */
    private CheckBox cb_select_all;
    private LoadingDialog loadingDialog;

    /**
     * Guards the back, message, clear and settlement views against rapid repeat taps, so for
     * example a double tap cannot post two orders.
     */
    public NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            // The edit toggle's label is the only record of the mode: 编辑 means normal mode, any
            // other text means edit mode.
            String tvEdit = mTvEdit.getText().toString();
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.rl_msg:
                    if (MyApplication.getInstance().isLogin()) {
                        startActivity(new Intent(ShoppingCartActivity.this, MessageActivity.class));
                    } else {
                        startActivity(new Intent(ShoppingCartActivity.this, LoginActivity.class));
                    }
                    break;
                case R.id.ll_clear:
                    CartClear();
                    break;
                case R.id.btn_settlement://结算
                    // In normal mode the button orders the checked goods; in edit mode it confirms
                    // and deletes them. A null list only means no check change has arrived since
                    // the adapter was last rebuilt.
                    if ("编辑".equals(tvEdit)) {
                        if (mCartNumList != null) {
                            toBalance();
                        } else {
                            Utils.showToast("请选择要结算的商品");
                        }
                    }else {
                        if (mCartNoList!=null){
                            CartDelect();
                        }
                        else {
                            Utils.showToast("请选择要删除的商品");
                        }
                    }
                    break;
            }
        }
    };

    Gson gson = new Gson();
    @Override
    protected int setLayoutView() {
        return R.layout.fragment_order;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        mBtnSettlement = (TextView) findViewById(R.id.btn_settlement);
        mBtnSettlement.setOnClickListener(noDoubleClickListener);
        findViewById(R.id.tv_select_all).setOnClickListener(noDoubleClickListener);
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        //小红点
        mHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mRlMsg.setOnClickListener(noDoubleClickListener);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(noDoubleClickListener);
        mLlCount = (LinearLayout) findViewById(R.id.ll_count);
        //清空按钮
        mLlClear = (LinearLayout) findViewById(R.id.ll_clear);

        //为空时显示的内容
        mLlempty = (LinearLayout) findViewById(R.id.ll_empty);
        //不为空时显示内容
        mLlContent = (LinearLayout) findViewById(R.id.ll_content);
        //编辑完成
        mTvEdit = (TextView) findViewById(R.id.tv_edit);
        //合计 金额
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        //共多少商品
        mOrderCount = (TextView) findViewById(R.id.tv_order_count);

        mElv = (ExpandableListView) findViewById(R.id.elv_order);

        mLlExpire = (LinearLayout) findViewById(R.id.ll_expire);
        mTuijian = findViewById(R.id.tuijian);
        rvExpire = (MyListview) findViewById(R.id.rv_expire);

        mRv = (RecyclerView) findViewById(R.id.rv_tui_jian);
        // Recommended goods are laid out two per row.
        mRv.setLayoutManager(new FullyGridLayoutManager(ShoppingCartActivity.this, 2));
        mRv.setItemAnimator(new DefaultItemAnimator());
        //设置适配器
        recommendAdapter = new ShopCarRecommendAdapter(ShoppingCartActivity.this);
        mRv.setAdapter(recommendAdapter);
        recommendAdapter.setOnRecyclerViewListener(this);

        /**
         * 过期商品适配器
         */
        exPireAdapter2 = new ExPireAdapter2(this);
        rvExpire.setAdapter(exPireAdapter2);

        mLlClear.setOnClickListener(noDoubleClickListener);
        /**
         * 全选和全不选的监听
         */
        cb_select_all = (CheckBox) findViewById(R.id.cb_select_all);
        // Uses a click listener rather than a checked-change listener, so the setChecked call made
        // from the adapter callback does not feed back into setupAllChecked.
        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    CheckBox cb = (CheckBox) v;
                    //购物车数据未加载时适配器还不存在
                    if (myExpandableListAdapter != null) {
                        myExpandableListAdapter.setupAllChecked(cb.isChecked());
                    }
                }
            }
        });
    }


    /**
     * 多选框的回调
     */
    private void adapterLister() {
        // Wires this activity to the current adapter. It must run after each new adapter is
        // created, because the listeners belong to that instance; expandAllGroup calls it after
        // every load.
        myExpandableListAdapter.setOnGoodsCheckedChangeListener(new MyExpandableListAdapter.OnGoodsCheckedChangeListener() {
            @Override
            public void onGoodsCheckedChange(int totalCount, double totalPrice, List<String> cartNumList, List<String> cartNoList) {
                changeOrderCount(totalCount + "");
                // Rounds half up to two places before display, e.g. 0.1 + 0.2 =
                // 0.30000000000000004 becomes 0.3. Converting the double to a string drops
                // trailing zeros, so 20.00 is shown as "20.0".
                double formattotalPrice = BigDecimal.valueOf(totalPrice).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .doubleValue();
                changeMoney(formattotalPrice + "");
                mCartNumList = cartNumList;
                mCartNoList = cartNoList;
            }
        });
        myExpandableListAdapter.setOnAllCheckedBoxNeedChangeListener(new MyExpandableListAdapter.OnAllCheckedBoxNeedChangeListener() {
            @Override
            public void onCheckedBoxNeedChange(boolean allParentIsChecked) {
                // Mirrors the adapter's all-groups-checked state onto the select-all box;
                // setChecked does not fire the box's click listener, so this cannot loop.
                cb_select_all.setChecked(allParentIsChecked);
            }
        });
        myExpandableListAdapter.setOnEditingTvChangeListener(new MyExpandableListAdapter.OnEditingTvChangeListener() {
            @Override
            public void onEditingTvChange(boolean allIsEditing) {
            }
        });
        myExpandableListAdapter.setOnCheckHasGoodsListener(new MyExpandableListAdapter.OnCheckHasGoodsListener() {
            @Override
            public void onCheckHasGoods(boolean isHasGoods) {
            }
        });
    }

    /**
     * Total number of valid goods across all groups, recomputed from zero in expandAllGroup.
     */
    int allGoodsSize;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 展开所有组
     */
    private void expandAllGroup() {
        adapterLister();
        // Only reached from the load callback after mShopCarData was found non-null.
        List<ShopCarData.ValidListBean> validList = mShopCarData.validList;
        if (validList != null) {
            allGoodsSize = 0;
            for (int i = 0; i < mShopCarData.validList.size(); i++) {
                //累计有效商品总数
                if (mShopCarData.validList.get(i) != null) {
                    // Example: groups holding 2, 1 and 4 goods give allGoodsSize 7. A null group
                    // adds nothing, but its index is still expanded below.
                    allGoodsSize = allGoodsSize + mShopCarData.validList.get(i).cartGoods.size();
                }
                mElv.expandGroup(i);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume makes the cart reflect changes made while another screen was on
        // top.
        initData();
    }

    @Override
    protected void initData() {

        // Resetting here matches the fresh, unchecked adapter that the reload will install.
        changeMoney("0.00");
        changeOrderCount(0+"");
        //全选设置成false的状态
        cb_select_all.setChecked(false);

        // Signed-out users get no request; only the red dot is hidden and the list views keep
        // whatever they showed before.
        if (MyApplication.getInstance().isLogin()) {
            getCarOrderData();
        } else {
            mHongdian.setVisibility(View.GONE);
        }
    }


    private void getCarOrderData() {
        param.clear();
        // Only the first page of the cart is requested.
        param.put("currentPage", "1");
        ProtocolHelp.getInstance(this).protocolHelp(param, "cartList.do",
                ProtocolManager.HttpMethod.POST, ShopCarData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Toast.makeText(ShoppingCartActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            @Override
            public void success(Object object) {
                // If the result is null, nothing below runs and the previous adapter stays on
                // screen.
                mShopCarData = (ShopCarData)object;

                if (mShopCarData!=null){
                    // A null valid list is treated as an empty cart. The empty view is shown and
                    // the edit toggle disabled; if edit mode was on, it is switched back first so
                    // the button does not stay on 删除.
                    if (mShopCarData.validList!=null){
                        mLlempty.setVisibility(View.GONE);
                        mLlContent.setVisibility(View.VISIBLE);
                        mTvEdit.setEnabled(true);
                    }else {
                        String tvEdit = mTvEdit.getText().toString();
                        if ("完成".equals(tvEdit)){
                            mTvEdit.setText("编辑");
                            mBtnSettlement.setText("下单");
                            mLlCount.setVisibility(View.VISIBLE);
                        }
                        mTvEdit.setEnabled(false);
                        mLlempty.setVisibility(View.VISIBLE);
                        mLlContent.setVisibility(View.GONE);
                    }

                // A new adapter is built on every load, so checks from before are lost (the
                // selection lists with them) and its callbacks must be registered again, which
                // expandAllGroup does through adapterLister.
                myExpandableListAdapter = new MyExpandableListAdapter(ShoppingCartActivity.this, mShopCarData);
                // Matches the unchecked state of the new adapter, so the button shows its "please
                // choose" toast until the user checks something again.
                mCartNumList = mCartNoList = null;
                mElv.setAdapter(myExpandableListAdapter);
                //去掉默认带的箭头
                mElv.setGroupIndicator(null);
                List<ShopCarData.ValidListBean> invalidList = mShopCarData.invalidList;
                // Every invalid group's goods are appended in order.
                aa.clear();

                /**
                 * 过期或者失效
                 */
                if (invalidList!=null){
                    mLlExpire.setVisibility(View.VISIBLE);
                    for(ShopCarData.ValidListBean data :invalidList){
                        /**
                         * 过期的实体类
                         */
                        List<ShopCarData.ValidListBean.CartGoodsBean> cartGoods = data.cartGoods;
                        aa.addAll(cartGoods);
                    }
                    exPireAdapter2.setItemLists(aa);
                }else {
                    // When hidden, the expired list keeps its previous items, but they are not
                    // visible.
                    mLlExpire.setVisibility(View.GONE);
                }
                expandAllGroup();
            }


            }
        });

    }

    @Override
    protected void setClickEvent() {
        // The edit toggle uses the activity's plain onClick, without the double-tap guard.
        mTvEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String tvEdit = mTvEdit.getText().toString();
        switch (v.getId()) {
            case R.id.tv_edit:
                // Switching to edit mode relabels the button 删除 and hides the count row; switching
                // back restores 下单. The selection lists survive the toggle, so goods checked
                // before switching are the ones ordered or deleted.
                if ("编辑".equals(tvEdit)) {
                    mTvEdit.setText("完成");
                    mBtnSettlement.setText("删除");
                    mLlCount.setVisibility(View.GONE);
                } else {
                    mTvEdit.setText("编辑");
                    mBtnSettlement.setText("下单");
                    mLlCount.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Confirmation dialog whose OK button runs toClear. The custom layout is set after show() so
     * that it replaces the dialog's built-in content.
     */
    private void CartClear(){
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.back_dialog);
        TextView tv_content = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);
        tv_content.setText("确定要清空此宝贝吗？");
        TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
        tv_title.setText("提示");
        mDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toClear();
                mDialog.dismiss();
            }
        });
    }


    /**
     * Same confirmation layout as the clear dialog, but OK runs toDelete on the current
     * mCartNoList.
     */
    private void CartDelect(){
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.back_dialog);
        TextView tv_content = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);
        tv_content.setText("确定要删除此宝贝吗？");
        TextView tv_title = (TextView) mDialog.findViewById(R.id.tv_title);
        tv_title.setText("提示");
        mDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDelete();
                mDialog.dismiss();
            }
        });
    }

    /**
     * Posts an empty body; on success it reloads the whole cart. No loading dialog is shown for
     * this request.
     */
    private void toClear(){
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "clearInvalidCartList.do",
                ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        Toast.makeText(ShoppingCartActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("操作成功");
                        getCarOrderData();
                    }
                });
    }

    /**
     * 删除商品
     */
    private void toDelete(){
        loadingDialog.show();
        param.clear();
        // Gson writes the list as a JSON array string, e.g. ["A1","B2"].
        param.put("cartNos", gson.toJson(mCartNoList));
        ProtocolHelp.getInstance(this).protocolHelp(param, "deleteCarts.do",
                ProtocolManager.HttpMethod.POST, RecommendData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        loadingDialog.dismiss();
                        Toast.makeText(ShoppingCartActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        Utils.showToast("删除成功");
                        // The reload rebuilds the adapter and nulls both selection lists, so
                        // deleted goods cannot stay selected.
                        getCarOrderData();
                    }
                });
    }

    private void toBalance() {
        loadingDialog.show();
        param.clear();
        // Checked cart entries as a JSON array, sent together with the phone number held by
        // MyApplication.
        param.put("carts", gson.toJson(mCartNumList));
        param.put("cell", MyApplication.getInstance().getCell());
        ProtocolHelp.getInstance(this).protocolHelp(param, "cartAddOrder.do",
                ProtocolManager.HttpMethod.POST, CartAddOrderData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        CartAddOrderData mCartAddOrderData = (CartAddOrderData) object;
                        if (mCartAddOrderData != null) {
                            Intent intent = new Intent(ShoppingCartActivity.this, SubmitOrderActivity.class);
                            // The returned obj becomes the "parentNo" extra for
                            // SubmitOrderActivity, and finish() removes the cart from the back
                            // stack. If the response is null, the dialog is dismissed and the user
                            // stays here.
                            intent.putExtra("parentNo", mCartAddOrderData.obj);
                            startActivity(intent);
                            finish();
                        }
                    }
                    @Override
                    public void fail(String msg) {
                        loadingDialog.dismiss();
                        Toast.makeText(ShoppingCartActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * 改变合计的金额
     *
     * @param money
     */
    public void changeMoney(String money) {
        // The prefix "合计：" is three characters, so the span starts at index 3 and colors the ￥
        // sign and the amount. For "20.0" the text is "合计：￥20.0", length 8, and the span covers 3
        // to 8.
        SpannableString ss = new SpannableString("合计：￥" + money);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#cc2134"));
        ss.setSpan(span, 3, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvMoney.setText(ss);
    }

    /**
     * 改变商品的数目
     *
     * @param count 数目
     */
    public void changeOrderCount(String count) {
        // The span runs from 2, after "共 ", to length minus 4, which leaves out " 件商品". For count
        // "7" the text "共 7 件商品" has length 7, so the span covers 2 to 3, just "7".
        SpannableString ss = new SpannableString("共 " + count + " 件商品");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#cc2134"));
        ss.setSpan(span, 2, ss.length() - 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mOrderCount.setText(ss);
    }

    @Override
    public boolean onItemLongClick(int location) {
        // Returning false means long presses on recommended goods are not handled here.
        return false;
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked view's tag is cast to the recommendation bean to get its goods number.
        RecommendData.ListObjectBean detailData = (RecommendData.ListObjectBean) view.getTag();
        goodsDetailUrl(detailData.goodNo);
    }
    /**
     * 商品详情接口
     */
        private void goodsDetailUrl(String goodsNo){
        param.clear();
        param.put("goodNo",goodsNo);
        param.put("type","0");
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "goodsDetailUrl.do",
                ProtocolManager.HttpMethod.POST, GoodsDetailUrlData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        loadingDialog.dismiss();
                        Utils.showToast(msg);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        GoodsDetailUrlData mGoodsDetailUrlData = (GoodsDetailUrlData) object;
                        if (mGoodsDetailUrlData!=null){
                            String obj = mGoodsDetailUrlData.obj;
                            if (obj!=null){
                                if (MyApplication.getInstance().isLogin()){
                                    Intent intent = new Intent(ShoppingCartActivity.this,WebViewActivity2.class);
                                    intent.putExtra("url",obj);
                                    startActivity(intent);
                                }else {
                                    Intent intent = new Intent(ShoppingCartActivity.this,LoginActivity.class);
                                    startActivity(intent);
                                }

                            }
                        }
                    }
                });
    }

}
