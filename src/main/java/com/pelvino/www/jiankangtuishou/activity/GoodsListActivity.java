/*
 * Shows goods in a two-column paged grid and opens a product's detail page on tap. The activeId
 * and flg intent extras decide the request: flg "2" queries the banner goods list, and any other
 * value runs a search with fixed parameters, including freeGood set to 1. The bar title is taken
 * from each successful response. Paging follows one cycle: beginRefresh resets to page one and
 * loads, load-more requests the next page while the last response reported more, and each
 * successful response advances the counter.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.GoodsListAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private boolean next = false;
    private Map<String, String> param = new HashMap<>();
    private GoodsListAdapter adapter;
    private List<ShopData.ShopDetailData> data;
    /**
     * Holds the title shown in the bar; for flg "2" responses it takes activeTitle instead.
     */
    private String dayWeek;
    private int page = 1;
    /**
     * Chooses the endpoint; it is read once from the intent, and a missing extra (null) takes the
     * search branch.
     */
    private String flg;
    private String activeId;
    private String url;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_goodslist;
    }

    @Override
    protected void initViews() {
        activeId = getIntent().getStringExtra("activeId");
        flg = getIntent().getStringExtra("flg");
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.nav_button_back_default);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GoodsListAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // next comes from the last successful response, so no request is sent once the
                // server has reported the final page.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();//加载完成
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }

    public void getDatalist(final boolean isRefresh) {
        // The map is rebuilt for each page, so only keys of the current branch are sent and only
        // currentPage changes between calls.
        param.clear();
        param.put("currentPage", Integer.toString(page));
        param.put("activeId", activeId);
        if ("2".equals(flg)) {
            url = "bannerGoodsList.do";
        } else {
            url = "searchGoods.do";
            // The search branch always sends sortType ALL, freeGood 1 and an empty keyWord and
            // categoryNo, so only the page number and activeId vary.
            param.put("sortType", "ALL");
            param.put("freeGood", "1");
            param.put("keyWord", "");
            param.put("categoryNo", "");
        }

        ProtocolHelp.getInstance(this).protocolHelp(param, url, ProtocolManager.HttpMethod.POST,ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String errMsg) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                } else {
                    mListview.loadMoreComplete();//加载完成
                }
            }

            @Override
            public void success(Object noteData) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();//加载完成
                }
                ShopData mShopData = (ShopData) noteData;
                // The title is set again from every successful response, load-more pages included,
                // using the field that matches the endpoint chosen by flg.
                if ("2".equals(flg)) {
                    dayWeek = mShopData.activeTitle;
                } else {
                    dayWeek = mShopData.dayWeek;
                }
                mTitle.setCenterTitle(dayWeek);
                data = mShopData.listObject;
                next = mShopData.next;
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
                        page += 1;
                    }
                } else {
                    // Example: after a refresh with items page is 2; a load-more then requests
                    // page 2 and moves the counter to 3 whether or not that page had items.
                    page += 1;
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();//加载完成
                        adapter.add(data);
                    }
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Clearing the finished state lets load-more run again after an empty page ended it.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The tapped cell's tag is expected to be its ShopDetailData; only its goodNo is passed to
        // the detail screen.
        ShopData.ShopDetailData shopDetailData = (ShopData.ShopDetailData) v.getTag();
        Intent intent = new Intent(GoodsListActivity.this, ShopDetailActivity.class);
        intent.putExtra("goodNo", shopDetailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
