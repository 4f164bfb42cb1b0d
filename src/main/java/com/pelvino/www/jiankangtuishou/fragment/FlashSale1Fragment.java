/*
 * Lists the products of one flash sale in a single column, loading them page by page from a paged
 * POST request keyed by the sale's seckillNo. initViews takes the sale item from the "seckillData"
 * argument and wires up the list, the adapter and the load-more listener. beginRefresh restarts at
 * page one, and load-more fetches further pages only while the last reply reported a next page.
 * Each reply also passes the sale item to the adapter, and onDestroy asks the adapter to cancel
 * its timers.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ShopDetailActivity;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.FlashSaleAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 限时抢购----表格列表
 * 使用网络请求用来加载数据
 *
 */
public class FlashSale1Fragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private WrapRecyclerView mListview;
    private FlashSaleAdapter adapter;
    private List<ShopData.ShopDetailData> data;
    /**
     * Sale item passed in through the arguments; its seckillNo selects which sale's products are
     * requested.
     */
    private ShopData.ShopDetailData seckillData;//获取seckillNO
    private String seckillNo;//声明seckillNo
    private int page = 1; //网络请求页码
    private Map<String, String> param = new HashMap<>(); //网络请求参数
    private boolean next = false; //是否有下一页
    @Override
    protected int setLayout() {
        return R.layout.fragment_other_commend;
    }
    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        // Reads the serialized sale item that the caller put under the key "seckillData".
        if (bundle != null) //传值的时候
            //getSerializable获得对象
            seckillData = (ShopData.ShopDetailData) bundle.getSerializable("seckillData");
        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        // A span count of 1 gives a single-column list.
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new FlashSaleAdapter(getActivity());
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When the last reply said there is no next page, only the footer is closed.
                if (next) getDatalist(false);
                else mListview.loadMoreComplete();
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }
    @Override
    protected void beginRefresh() {
        // Back to the first page; the finished state is cleared and the list is marked as loading
        // before the request.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    /**
     * 表格的网络请求
     * @param isRefresh
     */
    public void getDatalist(final boolean isRefresh) {
        // The same map is reused for each request; currentPage and seckillNo are overwritten every
        // time.
        param.put("currentPage", Integer.toString(page));
        param.put("seckillNo", seckillData.seckillNo);
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "seckill/seckillGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // On failure page and items stay unchanged, so the next attempt asks for the same
                // page again.
                if (isRefresh) ptrFrame.refreshComplete();
                else mListview.loadMoreComplete();
                mListview.setIsLoadingDatah(false);
            }
            @Override
            public void success(Object object) {
                if (isRefresh) ptrFrame.refreshComplete();
                else mListview.loadMoreComplete();
                ShopData shopData = (ShopData) object;
                data = shopData.listObject;
                // Hands the sale item to the adapter on every reply, before the items are set;
                // this is skipped when no sale item was passed.
                if (seckillData != null) adapter.setStatus(seckillData);
                next = shopData.next;
                // A refresh replaces the items or shows the empty view and clears the adapter; a
                // load-more appends and advances the page even when the returned page is empty.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        page++;
                    }
                } else {
                    page++;
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        adapter.add(data);
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {
        // The item comes from the tapped view's tag; its goodNo goes to the detail screen under
        // the key "goodNo".
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timers when the fragment is destroyed, after the base class cleanup.
        adapter.cancelTimers();
    }
}
