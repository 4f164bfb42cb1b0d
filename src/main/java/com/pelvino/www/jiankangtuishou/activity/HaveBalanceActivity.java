/*
 * Shows an account balance and a paged list of point entries loaded from
 * "accountPointFlowList.do". A refresh goes back to page 1 and replaces the list, and scrolling to
 * the end appends the next page. beginRefresh resets the paging and loader flags, then calls
 * getListData(true). The list's load-more listener calls getListData(false) only while the last
 * response reported more pages. The fields page, next and data carry paging state from one
 * response to the next. A failed request leaves page unchanged, so a retry asks for the same page.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.WaitBalanceAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.IntegralBean;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HaveBalanceActivity extends RefreshActivity implements View.OnClickListener {

    private PtrClassicFrameLayout mPtrRefreshLayout;
    private WrapRecyclerView mListView;
    private ImageView mImgEmpty;
    private WaitBalanceAdapter adapter;
    /**
     * Taken from each successful response's next flag, and it decides whether scrolling to the end
     * fetches another page.
     */
    private boolean next = false;
    /**
     * Page number the next request will send, starting at 1; a refresh resets it and successful
     * responses advance it.
     */
    private int page = 1;
    /**
     * Holds only the entries from the latest response, not everything the adapter is showing.
     */
    private List<IntegralBean.Integral> data;
    private TextView mAccountBalance;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_have_balance;
    }

    @Override
    protected void initViews() {
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mImgEmpty = (ImageView) findViewById(R.id.img_empty);
        mListView = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        mAccountBalance = (TextView) findViewById(R.id.tv_account_balance_money);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new WaitBalanceAdapter(this);
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mListView.setAdapter(adapter);
        mPtrRefreshLayout.setPullToRefresh(false);


        mListView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // With no further pages, the loader is only told to stop, so its indicator does
                // not keep spinning with no request behind it.
                if (next) {
                    getListData(false);
                } else {
                    mListView.loadMoreComplete();
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (mPtrRefreshLayout != null) {
                    // Pull-to-refresh works only while the app bar is fully expanded (offset 0),
                    // so a downward drag on a collapsed bar scrolls the bar instead of starting a
                    // refresh.
                    if (verticalOffset == 0) {
                        mPtrRefreshLayout.setEnabled(true);
                    } else {
                        mPtrRefreshLayout.setEnabled(false);
                    }
                }
            }
        });
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_text_view_title, null);
        TextView tvLeft = (TextView) headerView.findViewById(R.id.tv_left);
        tvLeft.setText("积分明细");
        // The header row is added to the list itself, so it stays above the entries in both the
        // empty and the filled state.
        mListView.addHeaderView(headerView);
    }

    @Override
    protected void beginRefresh() {
        getIntent().getStringExtra("flag");
        // Reset before the request so that a refresh always fetches the first page again, whatever
        // page load-more had reached.
        page = 1;
        mListView.setIsLoadFinish(false);
        mListView.setIsLoadingDatah(true);
        getListData(true);
    }


    /**
     * 获取积分明细列表的数据
     */
    public void getListData(final boolean isRefresh) {
        Map<String, String> map = new HashMap<String, String>();
        // The page goes out as a string; after a refresh that returns entries, page is 2, so the
        // first load-more sends currentPage=2.
        map.put("currentPage", page + "");
        ProtocolHelp.getInstance(this).protocolHelp(map, "accountPointFlowList.do",
                ProtocolManager.HttpMethod.POST, IntegralBean.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // Stops whichever indicator started this request so the UI is not left
                        // loading; page is not changed.
                        refreshComplete(isRefresh);
                        mListView.setIsLoadingDatah(false);
                        Utils.showToast(HaveBalanceActivity.this, message);
                    }

                    @Override
                    public void success(Object object) {
                        refreshComplete(isRefresh);
                        IntegralBean bean = (IntegralBean) object;
                        if (bean != null) {
                            mAccountBalance.setText(bean.info + "  ");
                            data = bean.listObject;
                            next = bean.next;
                        }
                        if (isRefresh) {
                            mListView.setIsLoadingDatah(isRefresh ? false : true);
                            // An empty first page shows the empty image, marks loading as finished
                            // and clears the adapter, and page stays at 1.
                            if (data == null || data.size() == 0) {
                                showEmpty();//为空的的时候显示空信息
                                mListView.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                page++;
                            }
                        } else {
                            page++;
                            // Appends the new entries after the ones already shown instead of
                            // replacing them.
                            if (data != null && data.size() != 0) {//不为空的时候加载更多的数据
                                mListView.loadMoreComplete();
                                adapter.add(data);
                            } else {
                                // An empty further page ends loading, so later scrolls do not
                                // request more.
                                mListView.loadMoreComplete(true);
                            }
                        }
                    }
                });
    }

    /**
     * Ends the indicator that matches how the request began: the pull header for a refresh, the
     * list footer for load-more.
     */
    public void refreshComplete(boolean isRefresh) {
        if (isRefresh) {
            mPtrRefreshLayout.refreshComplete();
        } else {
            mListView.loadMoreComplete();
        }
    }


    @Override
    public void onClick(View view) {
        // Closes the screen only for the back icon's id; any other view id is ignored.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
