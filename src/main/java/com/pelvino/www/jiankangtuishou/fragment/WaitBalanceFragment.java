/*
 * Shows a paged list of records from the freeList.do request, filtered by a comma-separated status
 * list held in type. A pull-to-refresh restarts at page 1 and replaces the adapter's items.
 * Scrolling to the end fetches the next page, but only while the last response reported more
 * pages. Both paths share the page, next and param fields. changeDatas turns each server record
 * into one OrderBean holding one OrderGoods before it reaches ReturnGoodsAdapter, and tapping a
 * row opens a detail screen with that OrderBean.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.WaitBalanceDetailActivity;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.ReturnGoodsAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.bean.WillEvaluateOrderBean;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 待结算
 */
public class WaitBalanceFragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {

    /**
     * Bundle key under which newInstance stores the status list that initViews reads back into
     * type.
     */
    private static final String TYPE = "type";

    private ReturnGoodsAdapter mAdapter;
    private WrapRecyclerView mListView;

    /**
     * Default status filter, sent as the "type" request parameter; initViews replaces it when the
     * fragment has arguments.
     */
    private String type = "FREE_APPLYED,CONFIRM_SUCCESS,CONFIRM_FAILED";
    /**
     * Copied from the last successful response's isNext; load-more sends a request only while this
     * is true.
     */
    private boolean next = false;
    /**
     * Next page to request, counting from 1, e.g. a refresh that returns rows leaves it at 2 and a
     * following load-more leaves it at 3.
     */
    private int page = 1;
    /**
     * Reused for every request; both keys are overwritten before each send, so no stale page or
     * filter is posted.
     */
    private Map<String,String> param = new HashMap<>();

    /**
     * Carries the status filter in the arguments Bundle, where initViews picks it up.
     */
    public static WaitBalanceFragment newInstance(String tapName) {
        WaitBalanceFragment fragment = new WaitBalanceFragment();
        Bundle args = new Bundle();
        args.putString(TYPE, tapName);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int setLayout() {
        return R.layout.fragment_wait_balance;
    }

    @Override
    protected void initViews() {

        // A Bundle without the TYPE key makes getString return null, so type becomes null and is
        // sent that way.
        if (getArguments() != null) {
            type = getArguments().getString(TYPE);
        }
        mListView = (WrapRecyclerView) view.findViewById(R.id.listview);
        mListView.setLayoutManager(new GridLayoutManager(getActivity(),1));
        mAdapter = new ReturnGoodsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // When next is false the footer is closed at once, so the list never stays in a loading
        // state with nothing requested.
        mListView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if(next){
                    getDataList(false);
                }else {
                    mListView.loadMoreComplete();
                }
            }
        });

        // Taps on adapter rows come back to onItemClick and onItemLongClick below.
        mAdapter.setOnRecyclerViewListener(this);
    }

    /**
     * Restarts from page 1 and clears the list's finished flag, so load-more can fire again after
     * an earlier empty page marked the end.
     */
    @Override
    protected void beginRefresh() {
        page = 1;
        mListView.setIsLoadFinish(false);
        mListView.setIsLoadingDatah(true);
        getDataList(true);
    }

    /**
     * Sends one page request. isRefresh decides whether the rows replace or extend the list, and
     * which indicator gets closed.
     */
    private void getDataList(final boolean isRefresh) {
        boolean isLogin = MyApplication.getInstance().isLogin();
        // Not logged in: the login screen opens and no request is sent. The refresh or load-more
        // indicator is closed here.
        if (!isLogin) {
            if (isRefresh) {
                ptrFrame.refreshComplete();
                mListView.setIsLoadingDatah(false);
            } else {
                mListView.loadMoreComplete();
            }
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }else {

            // The page goes out as a decimal string, e.g. page 3 becomes "3".
            param.put("currentPage",""+page);
            param.put("type",type);
            ProtocolHelp.getInstance(getContext()).protocolHelp(param, "freeList.do?", WillEvaluateOrderBean.class, ProtocolManager.HttpMethod.POST,
                    new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void fail(String message) {
                            // On failure page and next stay as they were, so the same page is
                            // asked for again on the next try.
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                mListView.setIsLoadingDatah(false);
                            } else {
                                mListView.loadMoreComplete();
                            }
                            ToastUtils.showToast(message);
                        }

                        @Override
                        public void success(Object object) {
                            // The indicator opened for this request is closed before the body is
                            // read.
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                mListView.setIsLoadingDatah(false);
                            } else {
                                mListView.loadMoreComplete();
                            }
                            WillEvaluateOrderBean willEvaluateOrderBean = (WillEvaluateOrderBean) object;
                            List<WillEvaluateOrderBean.ListObjectBean> datas = willEvaluateOrderBean.getListObject();
                            // Drives the next load-more: false stops further requests.
                            next = willEvaluateOrderBean.isNext();
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                // An empty first page shows the empty view, marks the list fully
                                // loaded and clears the adapter.
                                if (datas == null || datas.size() == 0) {
                                    showEmpty();
                                    mListView.loadMoreComplete(true);
                                    mAdapter.setItemLists(null);
                                } else {
                                    dismissEmpty();
                                    mAdapter.setItemLists(changeDatas(datas));
                                    // Advanced only when the refresh returned rows, so an empty
                                    // refresh leaves page at 1.
                                    page++;
                                }
                            } else {
                                // Load-more advances page on every success, even an empty one; an
                                // empty page also marks the list as fully loaded.
                                page++;
                                if (datas == null || datas.size() == 0) {
                                    mListView.loadMoreComplete(true);
                                } else {
                                    mListView.loadMoreComplete();
                                    mAdapter.add(changeDatas(datas));
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(getActivity(), WaitBalanceDetailActivity.class);
        // Sends the flattened OrderBean at the tapped position; the cast needs that item to
        // implement Serializable.
        intent.putExtra("itemData", (Serializable) mAdapter.getItemArrayLists().get(position));
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long clicks unhandled.
        return false;
    }

    /**
     * Builds one OrderBean per server record, in the same order. The amount, goods count, status
     * and order-goods number are copied to both the bean and its nested OrderGoods, so the adapter
     * can read them from either.
     */
    private List<OrderBean> changeDatas(List<WillEvaluateOrderBean.ListObjectBean> datas){
        List<OrderBean> data = new ArrayList<>();

        for(WillEvaluateOrderBean.ListObjectBean listObjectBean:datas){

            OrderBean ob1 = new OrderBean();
            ob1.setParentNo(listObjectBean.getParentNo());
            ob1.setAmount(listObjectBean.getAllAmount());
            ob1.setGoodsNum(listObjectBean.getGoodNum());
            ob1.setBrandIcon(listObjectBean.getBrandIcon());
            ob1.setMerchantName(listObjectBean.getMerchantName());
            ob1.setMerchantNo(listObjectBean.getMerchantNo());
            ob1.setStatus(listObjectBean.getStatus());
            ob1.setFreeNo(listObjectBean.getFreeNo());
            ob1.setOrderGoodsNo(listObjectBean.getOrderGoodsNo());
            ob1.setFreeNo(listObjectBean.getFreeNo());

            OrderGoods orderGoodsBean = new OrderGoods();
            orderGoodsBean.setListIcon(listObjectBean.getListIcon());
            orderGoodsBean.setGoodTitle(listObjectBean.getGoodTitle());
            orderGoodsBean.setValuees(listObjectBean.getValuees());
            // getGoodNum must hold a decimal integer string, e.g. "2" gives 2; anything else makes
            // Integer.valueOf throw NumberFormatException.
            orderGoodsBean.setGoodNum(Integer.valueOf(listObjectBean.getGoodNum()));
            orderGoodsBean.setBack(listObjectBean.isBack());
            orderGoodsBean.setFreeLimitStr(listObjectBean.getFreeLimitStr());
            orderGoodsBean.setOrderNo(listObjectBean.getOrderNo());
            orderGoodsBean.setGoodNo(listObjectBean.getGoodNo());
            orderGoodsBean.setAllAmount(listObjectBean.getAllAmount());
            orderGoodsBean.setOrderGoodsNo(listObjectBean.getOrderGoodsNo());
            orderGoodsBean.setStatus(listObjectBean.getStatus());

            // The single nested OrderGoods is what makes each record show as one goods row.
            ob1.setOrderGoods(orderGoodsBean);
            ob1.setFreeSingups(listObjectBean.getFreeSingups());
            ob1.setFreeCurrentSingup(listObjectBean.getFreeCurrentSingup());
            data.add(ob1);
        }
        return data;

    }



}
