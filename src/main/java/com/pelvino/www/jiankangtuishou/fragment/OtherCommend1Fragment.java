/*
 * Shows a two-column grid of goods for activeId "1", paged through activeGoodsList.do by POST.
 * beginRefresh restarts at page 1 and replaces the grid. The load-more listener set in initViews
 * calls getDatalist(false) to append pages, but only while the last response reported more. The
 * fields page, next and data are shared by both paths and change only in the request callbacks.
 * Tapping an item opens ShopDetailActivity for its goodNo, and an EventBusOrder of type
 * "ShopDetailActivity" reloads the grid.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ShopDetailActivity;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.GoodsListAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment;
import com.pelvino.www.jiankangtuishou.bean.EventBusOrder;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherCommend1Fragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private String position;
    private WrapRecyclerView mListview;
    private GoodsListAdapter adapter;
    /**
     * Copied from each successful response. It is false until the first success, so reaching the
     * end before any load sends no request.
     */
    private boolean next = false;
    /**
     * Page number sent as currentPage. Example: a refresh sends 1 and, if it returns items, leaves
     * 2. The next load-more then asks for page 2 and leaves 3.
     */
    private int page = 1;
    /**
     * Reused by every request, but both keys are overwritten on each call, so nothing stale is
     * sent.
     */
    private Map<String, String> param = new HashMap<>();
    private List<ShopData.ShopDetailData> data;

    @Override
    protected int setLayout() {
        return R.layout.fragment_other_commend;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getString("position");
        }
        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new GoodsListAdapter(getActivity());
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // With no more pages reported, only the footer's loading state is ended and no
                // request is made.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }

    @Override
    protected void beginRefresh() {
        // Resetting page first makes the request ask for page 1. The list view's finished state is
        // also cleared, so load-more works again after an earlier end.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    public void getDatalist(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        param.put("activeId", "1");
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "activeGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // A failure stops only the indicator for this kind of load. page, next and the
                // shown items are left as they were, so the next attempt asks for the same page.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object object) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
                ShopData shopData = (ShopData) object;
                data = shopData.listObject;
                next = shopData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty view, clears the adapter and marks
                    // load-more as ended. page stays at 1.
                    if (data != null && data.size() != 0) {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        page++;
                    } else {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    }
                } else {
                    // page advances after any successful load-more, even one that returned no
                    // items. An empty page marks the list as finished.
                    page++;
                    if (data != null && data.size() != 0) {
                        mListview.loadMoreComplete();
                        adapter.add(data);
                    } else {
                        mListview.loadMoreComplete(true);
                    }
                }
            }
        });
    }


    @Override
    public void onItemClick(View view, int position) {
        // Expects the adapter to have tagged each item view with its ShopDetailData. The position
        // argument is not used.
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Any object other than an EventBusOrder of type "ShopDetailActivity" is ignored. A match
     * reloads from page 1.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusOrder) {
            EventBusOrder busOrder = (EventBusOrder) object;
            if (busOrder.getType().equals("ShopDetailActivity")) {
                beginRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(getActivity());
    }
}
