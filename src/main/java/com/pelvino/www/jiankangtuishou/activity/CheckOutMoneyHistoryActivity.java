/*
 * Shows the paged list of withdrawal records from withdrawList.do. beginRefresh overrides the base
 * refresh hook and is also wired to the title bar's "刷新" button. It resets page to 1, and its
 * reply replaces the adapter's items. Load-more requests the next page and appends it, but only
 * while the last reply's next flag is true. page goes up after each successful refresh and after
 * each successful load-more reply, so the two paths share one counter.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.MoneyCheckOutHistoryAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.CheckOutHistoryData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckOutMoneyHistoryActivity extends RefreshActivity {

    private TitleBar mTitleBar;
    private ImageView mImgEmpty;
    private WrapRecyclerView mListView;
    private PtrClassicFrameLayout mPtrRefreshLayout;
    private MoneyCheckOutHistoryAdapter adapter;
    /**
     * Next page to request. It starts at 1 and beginRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * Copied from the latest reply. It is false at first, so load-more before any reply just ends
     * the spinner.
     */
    private boolean next = false;
    /**
     * Holds only the most recent page. The adapter keeps the accumulated list.
     */
    private List<CheckOutHistoryData.ListObjectBean> data;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_check_out_money_history;
    }

    @Override
    protected void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mImgEmpty = (ImageView) findViewById(R.id.img_empty);
        mListView = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrRefreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setRightTitle("刷新");
        mTitleBar.setTextRightColor(getResources().getColor(R.color.white));
        mTitleBar.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                beginRefresh();
            }
        });
        mTitleBar.setCenterTitle("提现记录");
        mTitleBar.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitleBar.setTextCenterColor(getResources().getColor(R.color.white));
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MoneyCheckOutHistoryAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getListData(false);
                } else {
                    mListView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * isRefresh picks replace or append, and picks which loading indicator to end.
     */
    private void getListData(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", page + "");
        ProtocolHelp.getInstance(this).protocolHelp(map, "withdrawList.do", ProtocolManager.HttpMethod.POST, CheckOutHistoryData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // A failure leaves page unchanged, so the next attempt asks for the same page
                // again.
                if (isRefresh) {
                    mPtrRefreshLayout.refreshComplete();
                    mListView.setIsLoadingDatah(false);
                } else {
                    mListView.loadMoreComplete();

                }
                Toast.makeText(CheckOutMoneyHistoryActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(Object object) {
                if (isRefresh) {
                    mPtrRefreshLayout.refreshComplete();
                } else {
                    mListView.loadMoreComplete();
                }

                CheckOutHistoryData checkOutHistoryData = (CheckOutHistoryData) object;
                Log.e("sample_dev", "success: -------------" + checkOutHistoryData);
                // With a null reply, data and next keep the previous page's values and are used
                // again below.
                if (checkOutHistoryData != null) {
                    data = checkOutHistoryData.listObject;
                    next = checkOutHistoryData.next;
                }
                if (isRefresh) {
                    mPtrRefreshLayout.refreshComplete();
                    mListView.setIsLoadingDatah(false);
                    // An empty first page shows the empty image, clears the adapter and marks
                    // loading as finished. page stays at 1.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListView.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // Trace: the refresh loads page 1 and page becomes 2; the next load-more
                        // sends "2" and page becomes 3.
                        page++;
                    }
                } else {
                    // Incremented even when the page comes back empty.
                    page++;
                    if (data == null || data.size() == 0) {
                        mListView.loadMoreComplete(true);
                    } else {
                        mListView.loadMoreComplete();
                        adapter.add(data);
                    }
                }
            }
        });
    }

    @Override
    public void beginRefresh() {
        page = 1;
        // Clears the finished state left by an earlier empty page so load-more works again. The
        // loading flag stays set until the refresh callback clears it.
        mListView.setIsLoadFinish(false);
        mListView.setIsLoadingDatah(true);
        getListData(true);
    }
}
