/*
 * Shows the user's shopping cart. Each time the fragment resumes it resets the totals and, if the
 * user is logged in, posts "cartList.do". From the reply it builds an expandable list of valid
 * goods, a flat list of invalid goods and a two-column recommendation grid. The list adapter
 * reports checked goods through listeners, which store the cart lists and redraw the count and
 * money labels. The text of mTvEdit serves as the mode flag: "编辑" makes the settlement button
 * place an order, "完成" makes it delete the checked goods. Clearing and deleting reload the cart
 * when they succeed.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.ShopingNotifyActivity;
import com.pelvino.www.jiankangtuishou.activity.SubmitOrderActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity2;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.ExPireAdapter2;
import com.pelvino.www.jiankangtuishou.adapter.MyExpandableListAdapter;
import com.pelvino.www.jiankangtuishou.adapter.ShopCarRecommendAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseFragment;
import com.pelvino.www.jiankangtuishou.base.NoDoubleClickListener;
import com.pelvino.www.jiankangtuishou.bean.CartAddOrderData;
import com.pelvino.www.jiankangtuishou.bean.GoodsDetailUrlData;
import com.pelvino.www.jiankangtuishou.bean.RecommendData;
import com.pelvino.www.jiankangtuishou.bean.ShopCarData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.JsonUtils;
import com.pelvino.www.jiankangtuishou.utils.LocalFileUtils;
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
 * Implements View.OnClickListener only for the edit toggle. The other buttons go through
 * noDoubleClickListener, and the recycler listener receives taps on recommended goods.
 */
public class OrderFragment extends BaseFragment implements View.OnClickListener , BaseRecyclerAdapter.OnRecyclerViewListener {

    public static final String TAG = "OrderFragment";
    private TextView mTvEdit;
    private TextView mTvMoney;
    private TextView mOrderCount;
    private TextView mBtnSettlement;
    private View mTuijian;
    private RelativeLayout mRlMsg;
    private LinearLayout mLlempty;
    private LinearLayout mLlContent;
    private ImageView mHongdian;
    private MyExpandableListAdapter myExpandableListAdapter;
    /**
     * Cart nos of the checked goods, sent as "cartNos" when deleting. Null means the current
     * adapter has not yet reported a selection. Only null, not an empty list, triggers the "select
     * goods" prompt.
     */
    private List<String> mCartNoList;
    /**
     * Cart numbers of the checked goods, sent as "carts" when placing an order. It follows the
     * same null rule as mCartNoList.
     */
    private List<String> mCartNumList;
    private RecyclerView mRv;
    private ShopCarRecommendAdapter recommendAdapter;
    private ShopCarData mShopCarData;
    private ExpandableListView mElv;
    private LoadingDialog loadingDialog;
    private String mJsonObj;
    private CheckBox cb_select_all;
    private List<RecommendData.ListObjectBean> data;
    private LinearLayout mLlExpire;
    private MyListview mRvExpire;
    private ExPireAdapter2 exPireAdapter2;
    private LinearLayout mLlCount;
    private LinearLayout mLlClear;
    private String seleteCartno;

    @Override
    protected int setLayout() {
        return R.layout.fragment_order;
    }

    /**
     * One request map shared by every request method. Each method clears it before adding its own
     * keys, so keys from an earlier request are not sent again.
     */
    Map<String, String> param = new HashMap<>();
    /**
     * Goods of every invalid group in one flat list for the expired-goods adapter. The cart reload
     * clears it first, so repeated loads do not pile up duplicates.
     */
    List<ShopCarData.ValidListBean.CartGoodsBean> aa = new ArrayList<ShopCarData.ValidListBean.CartGoodsBean>();

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        mBtnSettlement = (TextView) view.findViewById(R.id.btn_settlement);
        // The settlement button, the select-all label, the message row and the clear row share the
        // no-double-click listener. The edit toggle is wired separately in setClickEvent.
        mBtnSettlement.setOnClickListener(noDoubleClickListener);

        view.findViewById(R.id.tv_select_all).setOnClickListener(noDoubleClickListener);
        mRlMsg = (RelativeLayout) view.findViewById(R.id.rl_msg);
        mHongdian = (ImageView) view.findViewById(R.id.iv_hongdian);
        mRlMsg.setOnClickListener(noDoubleClickListener);
        mLlCount = (LinearLayout) view.findViewById(R.id.ll_count);
        mLlClear = (LinearLayout) view.findViewById(R.id.ll_clear);
        mLlempty = (LinearLayout) view.findViewById(R.id.ll_empty);
        mLlContent = (LinearLayout) view.findViewById(R.id.ll_content);

        mTvEdit = (TextView) view.findViewById(R.id.tv_edit);
        mTvMoney = (TextView) view.findViewById(R.id.tv_money);
        mOrderCount = (TextView) view.findViewById(R.id.tv_order_count);
        mElv = (ExpandableListView) view.findViewById(R.id.elv_order);

        mLlExpire = (LinearLayout) view.findViewById(R.id.ll_expire);
        mTuijian = view.findViewById(R.id.tuijian);
        mRvExpire = (MyListview) view.findViewById(R.id.rv_expire);

        mRv = (RecyclerView) view.findViewById(R.id.rv_tui_jian);
        // Two columns for the recommendation grid. The app's own FullyGridLayoutManager lays out
        // the rows.
        mRv.setLayoutManager(new FullyGridLayoutManager(getActivity(), 2));
        mRv.setItemAnimator(new DefaultItemAnimator());

        recommendAdapter = new ShopCarRecommendAdapter(getActivity());
        mRv.setAdapter(recommendAdapter);
        recommendAdapter.setOnRecyclerViewListener(this);

        exPireAdapter2 = new ExPireAdapter2(getActivity());
        mRvExpire.setAdapter(exPireAdapter2);

        mLlClear.setOnClickListener(noDoubleClickListener);
        cb_select_all = (CheckBox) view.findViewById(R.id.cb_select_all);

        // By the time onClick runs, the checkbox has already toggled, so isChecked holds the state
        // the user just chose. The adapter is null until a cart load succeeds, and until then the
        // tap changes only the box.
        cb_select_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v instanceof CheckBox) {
                    CheckBox cb = (CheckBox) v;
                    if (myExpandableListAdapter != null) {
                        myExpandableListAdapter.setupAllChecked(cb.isChecked());
                    }
                }
            }
        });
    }

    /**
     * Wires the fragment to the current list adapter. It has to run after every new adapter is
     * created, because the listeners belong to that adapter instance; expandAllGroup calls it.
     */
    private void adapterLister() {


        myExpandableListAdapter.setOnGoodsCheckedChangeListener(new MyExpandableListAdapter.OnGoodsCheckedChangeListener() {


            @Override
            public void onGoodsCheckedChange(int totalCount, double totalPrice, List<String> cartNumList, List<String> cartNoList) {
                // The count is shown as given. For example, 3 checked goods display as "共 3 件商品".
                changeOrderCount("" + totalCount);
                // BigDecimal.valueOf takes the double's shortest decimal form, and half-up rounding
                // applies to that value. doubleValue then drops trailing zeros. For example,
                // 19.999 becomes 20.0, and changeMoney receives "20.0", not "20.00".
                BigDecimal b = BigDecimal.valueOf(totalPrice);
                double formattotalPrice = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                changeMoney("" + formattotalPrice);
                // Replaces the null set after a reload, so the settlement and delete actions can
                // send this selection.
                mCartNumList = cartNumList;
                mCartNoList = cartNoList;

            }

        });


        myExpandableListAdapter.setOnAllCheckedBoxNeedChangeListener(new MyExpandableListAdapter.OnAllCheckedBoxNeedChangeListener() {
            @Override
            public void onCheckedBoxNeedChange(boolean allParentIsChecked) {
                // Keeps the select-all box in step when goods are toggled one by one. setChecked
                // does not fire the box's OnClickListener, so this does not call setupAllChecked
                // again.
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
     * Total number of goods across the valid groups, recomputed on each expandAllGroup call. For
     * example, groups holding 2 and 3 goods give 5.
     */
    int allGoodsSize;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Registers the adapter listeners, then expands every valid group so its goods show without a
     * tap. A null group entry is still expanded but adds nothing to allGoodsSize.
     */
    private void expandAllGroup() {
        adapterLister();
        if (mShopCarData.validList != null) {
            allGoodsSize = 0;
            for (int i = 0; i < mShopCarData.validList.size(); i++) {
                if (mShopCarData.validList.get(i) != null) {
                    allGoodsSize += mShopCarData.validList.get(i).cartGoods.size();


                }
                mElv.expandGroup(i);
            }
        }
    }


    /**
     * Reloads on every resume, so the cart is fresh after the user returns from placing an order,
     * the notification screen or a login.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * Builds the same views as a successful cart load, but from the bundled "product.json" asset
     * instead of the network. Nothing is shown when the asset does not parse into a ShopCarData.
     */
    private void initNewData() {
        mJsonObj = LocalFileUtils.getStringFormAsset(getActivity(), "product.json");
        mShopCarData = JsonUtils.fromJson(mJsonObj, ShopCarData.class);
        if (mShopCarData != null) {
            myExpandableListAdapter = new MyExpandableListAdapter(getContext(), mShopCarData);
            mElv.setAdapter(myExpandableListAdapter);
            mElv.setGroupIndicator(null);

            List<ShopCarData.ValidListBean> invalidList = mShopCarData.invalidList;
            if (invalidList != null) {
                mLlExpire.setVisibility(View.VISIBLE);
                for (ShopCarData.ValidListBean data : invalidList) {
                    List<ShopCarData.ValidListBean.CartGoodsBean> cartGoods = data.cartGoods;
                    aa.addAll(cartGoods);
                }
                exPireAdapter2.setItemLists(aa);
            } else {
                mLlExpire.setVisibility(View.GONE);
            }
            expandAllGroup();
        }
    }

    @Override
    protected void initData() {
        // Zero totals and an unchecked select-all are shown until the adapter reports a new
        // selection.
        changeMoney("0.00");
        changeOrderCount("0");
        cb_select_all.setChecked(false);
        if (MyApplication.getInstance().isLogin()) {
            getCarOrderData();
        } else {
            // Without a login, no cart request is made and the red-dot indicator on the message
            // row is hidden.
            mHongdian.setVisibility(View.GONE);
        }

    }

    Gson gson = new Gson();

    /**
     * Asks only for the first page of the cart. The reply is parsed as ShopCarData and handled in
     * success.
     */
    private void getCarOrderData() {
        param.clear();
        param.put("currentPage", "1");
        ProtocolHelp.getInstance(getActivity()).protocolHelp(
                param, "cartList.do", ProtocolManager.HttpMethod.POST, ShopCarData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(Object object) {
                        // The cast matches the ShopCarData.class that was passed to protocolHelp.
                        mShopCarData = (ShopCarData) object;
                        if (mShopCarData != null) {


                            // A reply with no valid list switches to the empty-cart view.
                            if (mShopCarData.validList != null) {
                                mLlempty.setVisibility(View.GONE);
                                mLlContent.setVisibility(View.VISIBLE);
                                mTvEdit.setEnabled(true);
                            } else {
                                // If the cart empties while edit mode is on, the labels and the
                                // count row are put back to normal mode and editing is disabled.
                                // This way the page is not left showing a delete button with
                                // nothing to delete.
                                String edit = mTvEdit.getText().toString();
                                if ("完成".equals(edit)) {
                                    mTvEdit.setText("编辑");
                                    mBtnSettlement.setText("下单");
                                    mLlCount.setVisibility(View.VISIBLE);

                                }
                                mTvEdit.setEnabled(false);
                                mLlempty.setVisibility(View.VISIBLE);
                                mLlContent.setVisibility(View.GONE);
                            }

                            // A new adapter is built on every load, so the listeners and the
                            // selection from earlier loads are gone. expandAllGroup re-registers
                            // them through adapterLister.
                            myExpandableListAdapter = new MyExpandableListAdapter(getContext(), mShopCarData);
                            // Drops the selection from the previous adapter, so settlement or
                            // deletion cannot send goods the user no longer sees as checked.
                            mCartNumList = mCartNoList = null;
                            mElv.setAdapter(myExpandableListAdapter);
                            mElv.setGroupIndicator(null);
                            List<ShopCarData.ValidListBean> invalidList = mShopCarData.invalidList;
                            // Emptied before refilling, so the expired list shows only the current
                            // reply's invalid goods.
                            aa.clear();
                            if (invalidList != null) {
                                mLlExpire.setVisibility(View.VISIBLE);
                                for (ShopCarData.ValidListBean data : invalidList) {
                                    List<ShopCarData.ValidListBean.CartGoodsBean> cartGoods = data.cartGoods;
                                    aa.addAll(cartGoods);
                                }
                                exPireAdapter2.setItemLists(aa);
                            } else {
                                mLlExpire.setVisibility(View.GONE);
                            }

                            expandAllGroup();
                        }
                    }
                });
    }


    @Override
    protected void setClickEvent() {
        // Only the edit toggle uses this fragment's onClick.
        mTvEdit.setOnClickListener(this);
    }

    /**
     * Switches between normal mode and delete mode. The label text set here is the state that the
     * settlement branch in noDoubleClickListener reads.
     */
    @Override
    public void onClick(View v) {
        String edit = mTvEdit.getText().toString();
        switch (v.getId()) {
            case R.id.tv_edit:
                if ("编辑".equals(edit)) {
                    mTvEdit.setText("完成");
                    mBtnSettlement.setText("删除");
                    // In delete mode the count row is hidden and the button reads "删除"; switching
                    // back restores both.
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
     * Handles repeated taps through NoDoubleClickListener. For the settlement button it picks by
     * mode: with "编辑" it places an order from mCartNumList, otherwise it asks to delete
     * mCartNoList.
     */
    public NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            String edit = mTvEdit.getText().toString();
            switch (v.getId()) {
                case R.id.rl_msg:
                    if (MyApplication.getInstance().isLogin()) {
                        startActivity(new Intent(getActivity(), ShopingNotifyActivity.class));
                    } else {
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                    }
                    break;
                case R.id.ll_clear:
                    CartClear();
                    break;
                case R.id.btn_settlement:
                    if ("编辑".equals(edit)) {
                        if (mCartNumList != null) {
                            toBalance();
                        } else {
                            Utils.showToast("请选择要结算的商品");
                        }

                    } else {
                        if (mCartNoList != null) {
                            CartDelect();
                        } else {
                            Utils.showToast("请选择要删除的商品");
                        }
                    }
                    break;

            }
        }
    };

    /**
     * Confirmation before clearing the cart's invalid goods. The content view is swapped after
     * show(), and the button lookups that follow depend on that layout being in place.
     */
    private void CartClear() {
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();

        ((mDialog.getWindow())).setContentView(R.layout.back_dialog);
        ((TextView) mDialog.getWindow().findViewById(R.id.tv_content)).setText("确定要清空此宝贝吗？");
        ((TextView) mDialog.findViewById(R.id.tv_title)).setText("提示");

        mDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // OK starts the request and closes the dialog at once, without waiting for the reply.
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toClear();
                mDialog.dismiss();
            }
        });
    }

    /**
     * Same dialog layout as CartClear, but OK deletes the checked goods.
     */
    private void CartDelect() {
        final AlertDialog mDialog = new AlertDialog.Builder(getActivity()).create();
        mDialog.show();

        ((mDialog.getWindow())).setContentView(R.layout.back_dialog);
        ((TextView) mDialog.getWindow().findViewById(R.id.tv_content)).setText("确定要删除此宝贝吗？");
        ((TextView) mDialog.findViewById(R.id.tv_title)).setText("提示");

        mDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDelete();
                mDialog.dismiss();
            }
        });
    }

    /**
     * Posts with an empty map; the server decides what to clear. No loading dialog is shown, and a
     * success reloads the cart.
     */
    private void toClear() {
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(
                param, "clearInvalidCartList.do", ProtocolManager.HttpMethod.POST, RecommendData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("操作成功");
                        getCarOrderData();
                    }
                });
    }

    private void toDelete() {

        loadingDialog.show();
        param.clear();
        // Gson writes the list as a JSON array string. For example, two cart nos A1 and B2 become
        // ["A1","B2"].
        param.put("cartNos", gson.toJson(mCartNoList));
        ProtocolHelp.getInstance(getActivity()).protocolHelp(
                param, "deleteCarts.do", ProtocolManager.HttpMethod.POST, RecommendData.class,
                new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String message) {
                        // Each failure and success path dismisses the dialog before showing its
                        // toast, so the spinner never outlives the request.
                        loadingDialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        Utils.showToast("删除成功");
                        getCarOrderData();
                    }
                });
    }


    /**
     * Sends the checked cart numbers as JSON together with the user's cell number. The obj from
     * the reply is passed to the order screen as "parentNo". A null reply closes the dialog and
     * opens nothing.
     */
    private void toBalance() {
        loadingDialog.show();
        param.clear();
        param.put("carts", gson.toJson(mCartNumList));
        param.put("cell", MyApplication.getInstance().getCell());

        ProtocolHelp.getInstance(getActivity()).protocolHelp(
                param, "cartAddOrder.do", ProtocolManager.HttpMethod.POST, CartAddOrderData.class,
                new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        CartAddOrderData mCartAddOrderData = (CartAddOrderData) object;
                        if (mCartAddOrderData != null) {
                            Intent intent = new Intent(getActivity(), SubmitOrderActivity.class);
                            intent.putExtra("parentNo", mCartAddOrderData.obj);
                            startActivity(intent);
                        }
                    }
                });
    }

    /**
     * Redraws the total label with the amount in the accent colour. For example, "20.0" becomes
     * "合计：￥20.0", with "￥20.0" coloured.
     */
    public void changeMoney(String money) {
        String s1 = "合计：￥";
        SpannableString spannableString = new SpannableString(s1 + money);

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#3e0d99"));

        // colour starts at the currency sign
        spannableString.setSpan(span, 3, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvMoney.setText(spannableString);
    }

    public void changeOrderCount(String orderCount) {
        String s1 = "共 ";
        String s2 = " 件商品";
        SpannableString spannableString = new SpannableString(s1 + orderCount + s2);

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#3e0d99"));

        // Colours only the number. With "3", the text "共 3 件商品" has length 7, the prefix length is
        // 2 and the suffix length is 4, so the span covers indexes 2 to 3, the digit alone.
        spannableString.setSpan(span, s1.length(), spannableString.length() - s2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mOrderCount.setText(spannableString);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onItemClick(View v, int position) {
        // Relies on the recommendation adapter putting each item's bean on the tapped view as its
        // tag.
        RecommendData.ListObjectBean detailData = (RecommendData.ListObjectBean) v.getTag();
        goodsDetailUrl(detailData.goodNo);
    }

    /**
     * Asks the server for a goods page URL, with type fixed to "0". A logged-in user gets the URL
     * in WebViewActivity2, and everyone else is sent to the login screen. A null reply or a null
     * URL only closes the dialog.
     */
    private void goodsDetailUrl(String goodsNo) {
        param.clear();
        param.put("goodNo", goodsNo);
        param.put("type", "0");
        loadingDialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "goodsDetailUrl.do", ProtocolManager.HttpMethod.POST, GoodsDetailUrlData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                GoodsDetailUrlData mGoodsDetailUrlData = (GoodsDetailUrlData) object;
                if (mGoodsDetailUrlData != null) {
                    String url = mGoodsDetailUrlData.obj;
                    if (url != null) {
                        if (MyApplication.getInstance().isLogin()) {
                            Intent intent = new Intent(getContext(), WebViewActivity2.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                    }
                }
            }
        });
    }



}
