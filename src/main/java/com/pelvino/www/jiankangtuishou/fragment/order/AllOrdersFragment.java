/*
 * Shows a paged order list filtered by a numeric code given to the constructor, loaded from
 * orderList.do. Refresh and load-more share the page, next and param fields, using the same rules
 * as the free list. changeDatas splits each returned order into rows of three item types: merchant
 * header, goods and a closing button row. OrderAdapter renders them from one flat list. The
 * fragment registers with EventBus in initViews and unregisters in onDestroy. In between it
 * refreshes itself when a CancelOrderMsg of type 1 is posted, or an EventBusOrder whose type is
 * CONFIRM_RECEIPT or IN_DISTRIBUTION.
 */
package com.pelvino.www.jiankangtuishou.fragment.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.adapter.OrderAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseOrderFragment;
import com.pelvino.www.jiankangtuishou.bean.CancelOrderMsg;
import com.pelvino.www.jiankangtuishou.bean.EventBusOrder;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.bean.OrderListModel;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Silences lint's check against fragments with a non-default constructor; the filter code comes in
 * through the constructor rather than through arguments.
 */
@SuppressLint("ValidFragment")
public class AllOrdersFragment extends BaseOrderFragment {


    /**
     * Initial backing list handed to OrderAdapter; later content arrives through setItemLists and
     * add.
     */
    private List<OrderBean> mDatas;
    private OrderAdapter mAdapter;


    private WrapRecyclerView mRecyclerView;

    private boolean next = false;
    private int page = 1;
    private Map<String,String> param = new HashMap<>();

    private String orderType;
    /**
     * Code from "0" to "4" that getAllOrderList maps to a status string; fixed for the fragment's
     * life.
     */
    final private String type;

    public AllOrdersFragment(String mType) {
        type=mType;
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initViews() {
        mRecyclerView = (WrapRecyclerView) view.findViewById(R.id.rv_all_orders);

        mDatas = new ArrayList<>();

        // The adapter is always built with "ALL", whatever the filter code is.
        mAdapter = new OrderAdapter(getContext(), mDatas,"ALL");
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if(next){
                    getAllOrderList(false);
                }else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });

        // Registration lets onEventMainThread receive posted events; it is paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * Restarts from page 1 and clears the finished flag, so load-more works again after an earlier
     * empty page ended the list.
     */
    @Override
    protected void beginRefresh() {
        page = 1;
        mRecyclerView.setIsLoadFinish(false);
        mRecyclerView.setIsLoadingDatah(true);
        getAllOrderList(true);
    }

    /**
     * Sends one page request; isRefresh decides whether the rows replace or extend the list. If
     * not logged in, it opens the login screen and closes the open indicator without sending.
     */
    private void getAllOrderList(final boolean isRefresh) {
        boolean isLogin = MyApplication.getInstance().isLogin();
        if (!isLogin) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
            if (isRefresh) {
                ptrFrame.refreshComplete();
                mRecyclerView.setIsLoadingDatah(false);
            } else {
                mRecyclerView.loadMoreComplete();
            }
        }else {

            param.put("currentPage", "" + page);
            // Maps the code to a status, e.g. "2" gives "PAY_SUCCESS"; any other code leaves
            // orderType as it was, null on the first call.
            if ("0".equals(type)) {
                orderType = "ALL";
            } else if ("1".equals(type)) {
                orderType = "WAIT_PAY";
            } else if ("2".equals(type)) {
                orderType = "PAY_SUCCESS";
            }else if ("3".equals(type)){
                orderType="IN_DISTRIBUTION";
            }else if("4".equals(type)){
                orderType="CONFIRM_RECEIPT";
            }
            param.put("status", orderType);
            param.put("status", orderType);
            // The response is parsed into OrderListModel, which the success callback casts back.
            ProtocolHelp.getInstance(getContext()).protocolHelp(param, "orderList.do?", OrderListModel.class, ProtocolManager.HttpMethod.POST,
                    new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void fail(String message) {
                            // On failure page and next stay unchanged, so a retry asks for the
                            // same page.
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                mRecyclerView.setIsLoadingDatah(false);
                            } else {
                                mRecyclerView.loadMoreComplete();
                            }
                            ToastUtils.showToast(message);
                        }

                        @Override
                        public void success(Object object) {
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                            } else {
                                mRecyclerView.loadMoreComplete();
                            }
                            OrderListModel orderListModel = (OrderListModel) object;
                            List<OrderListModel.ListObjectBean> datas = orderListModel.getListObject();
                            // Controls whether the next load-more sends a request at all.
                            next = orderListModel.isNext();
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                // Ends the loading mark set by beginRefresh, so load-more can run.
                                mRecyclerView.setIsLoadingDatah(false);
                                // An empty first page shows the empty view, marks loading finished
                                // and clears the adapter.
                                if (datas == null || datas.size() == 0) {
                                    showEmpty();
                                    mRecyclerView.loadMoreComplete(true);
                                    mAdapter.setItemLists(null);
                                } else {
                                    dismissEmpty();
                                    mAdapter.setItemLists(changeDatas(datas));
                                    // Advanced only when the refresh returned orders, so an empty
                                    // refresh leaves page at 1.
                                    page++;
                                }
                            } else {
                                // Load-more advances page on every success, even when the page
                                // came back empty.
                                page++;
                                if (datas == null || datas.size() == 0) {
                                    mRecyclerView.loadMoreComplete(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                    mAdapter.add(changeDatas(datas));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Handles posted events; each matching event restarts the list from page 1, and an object
     * matching none of the checks is ignored.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof CancelOrderMsg) {
            CancelOrderMsg s = (CancelOrderMsg) obj;
            if (s.getType() == 1) {
                beginRefresh();
            }
        }
        if (obj instanceof EventBusOrder) {
            EventBusOrder o = (EventBusOrder) obj;
            if (o.getType().equals("CONFIRM_RECEIPT")) {
                beginRefresh();
            }


        }
        if (obj instanceof EventBusOrder) {
            EventBusOrder o = (EventBusOrder) obj;
            if (o.getType().equals("IN_DISTRIBUTION")) {
                beginRefresh();
            }


        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends event delivery to this fragment once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Flattens orders into adapter rows. For example, an order with two merchants holding 2 and 1
     * goods becomes header, goods, goods, header, goods, then one button row: 6 rows. An order
     * with no merchants yields only a button row, cloned from a blank OrderBean.
     */
    protected static List<OrderBean> changeDatas(List<OrderListModel.ListObjectBean> datas){
        List<OrderBean> data = new ArrayList<>();
        for(OrderListModel.ListObjectBean listObjectBean:datas){
            List<OrderListModel.ListObjectBean.MerchanOrdersBean> merchanOrdersBeen = listObjectBean.getMerchanOrders();
            // Holds a copy of the latest row built, so the closing button row inherits its fields.
            OrderBean tempOb = new OrderBean();
            for(OrderListModel.ListObjectBean.MerchanOrdersBean merchanOrdersBean: merchanOrdersBeen){
                OrderBean ob1 = new OrderBean();
                // Order-level fields go onto every header, so the goods rows cloned from it carry
                // them too.
                ob1.setAmount( listObjectBean.getAmount());
                ob1.setParentNo(listObjectBean.getParentNo());
                ob1.setStatus(listObjectBean.status);
                ob1.setGoodsNum(""+listObjectBean.getGoodsNum());
                // 0: merchant header row
                ob1.setItemType(0);
                ob1.setBrandIcon(merchanOrdersBean.getBrandIcon());
                ob1.setMerchantName(merchanOrdersBean.getMerchantName());
                ob1.setMerchantNo(merchanOrdersBean.getMerchantNo());
                data.add(ob1);
                List<OrderGoods> goodsBeen = merchanOrdersBean.getOrderGoods();
                // If this merchant has no goods, the closing row copies this header.
                tempOb = ob1.clone();
                for(OrderGoods orderGoodsBean: goodsBeen){
                    // Each goods row starts as a copy of its merchant header, then gets its own
                    // goods, order-goods number and status, which replaces the order status.
                    OrderBean ob2 = ob1.clone();
                    // 1: goods row
                    ob2.setItemType(1);
                    ob2.setOrderGoods(orderGoodsBean);
                    ob2.setOrderGoodsNo(orderGoodsBean.getOrderGoodsNo());
                    ob2.setStatus(orderGoodsBean.getStatus());
                    if(orderGoodsBean.getStatus().equals("INIT")) {

                    }else if(orderGoodsBean.getStatus().equals("WAIT_PAY")){

                    }else {

                    }
                    data.add(ob2);
                    tempOb = ob2.clone();
                }
            }
            // The button row copies the last goods row built, or the last header if that merchant
            // had no goods, so it carries that row's order and goods fields.
            OrderBean ob3 = tempOb.clone();
            // 2: button row closing the order
            ob3.setItemType(2);
            data.add(ob3);
        }
        return data;

    }
}
