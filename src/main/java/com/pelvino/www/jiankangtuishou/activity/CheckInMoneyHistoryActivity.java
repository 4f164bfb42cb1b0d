/*
 * Shows the user's top-up history as a paged list. beginRefresh resets page to 1 and fetches the
 * first page. Scrolling to the end triggers onLoadMore, which fetches another page only while the
 * last response's next flag was true. Each successful response either replaces the adapter's items
 * (refresh) or appends to them (load more) and advances page. The fields page, next and data are
 * shared across these requests.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.MoneyCheckInHistoryAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.CheckInHistoryData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckInMoneyHistoryActivity extends RefreshActivity {

    private TitleBar mTitleBar;
    private WrapRecyclerView mListview;
    private List<CheckInHistoryData.ListObjectBean> data;
    private MoneyCheckInHistoryAdapter adapter;
    /**
     * Set from the last response; it starts false, so load-more before any response just ends the
     * loading indicator.
     */
    private boolean next = false;
    /**
     * One-based number of the page to request next; it advances after each successful response.
     */
    private int page = 1;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_check_in_money_history;
    }

    @Override
    protected void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setRightTitle("刷新");
        mTitleBar.setTextRightColor(getResources().getColor(R.color.white));
        mTitleBar.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "刷新" button runs the same reset-and-fetch path as pull-to-refresh.
                beginRefresh();
            }
        });
        mTitleBar.setCenterTitle("充值记录");
        mTitleBar.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitleBar.setTextCenterColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        // A grid with one column lays the records out as a single vertical list.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new MoneyCheckInHistoryAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Clearing the finished state lets load-more run again after an earlier refresh or page
        // reached the end.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    /**
     * 获取数据
     *
     * @param isRefresh
     */
    private void getDatalist(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        // The page number is sent as a string form parameter.
        map.put("currentPage", page + "");
        ProtocolHelp.getInstance(this).protocolHelp(map, "depositList.do", ProtocolManager.HttpMethod.POST,
                CheckInHistoryData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // On failure page is left unchanged, so the next attempt requests the same
                        // page again.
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
                        CheckInHistoryData mCheckInHistoryData = (CheckInHistoryData) object;
                        if (mCheckInHistoryData != null) {
                            data = mCheckInHistoryData.listObject;
                            next = mCheckInHistoryData.next;
                        }
                        if (isRefresh) {//刷新
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            // An empty first page shows the empty view, marks loading as finished
                            // and clears the adapter.
                            if (data == null || data.size() == 0) {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                // For example, after page 1 loads, page becomes 2 for the next
                                // load-more.
                                page++;
                            }
                        } else {//加载更多
                            page++;
                            // An empty page passes true to loadMoreComplete, which marks the list
                            // as fully loaded.
                            if (data == null || data.size() == 0) {
                                mListview.loadMoreComplete(true);
                            } else {
                                mListview.loadMoreComplete();
                                // Load-more appends to the existing items instead of replacing
                                // them.
                                adapter.add(data);
                            }
                        }
                    }
                });
    }

}
