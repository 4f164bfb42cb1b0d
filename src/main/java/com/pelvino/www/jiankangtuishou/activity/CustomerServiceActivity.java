/*
 * Lists customer-service entries in a one-column pull-to-refresh list that loads more on scroll.
 * beginRefresh resets paging and requests the first batch. The list's load-more callback requests
 * more only while the last response reported next. Both paths go through getDataList, whose
 * isRefresh flag decides whether to close the pull-down or the load-more footer, and whether to
 * replace or append the items.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.CustomerServiceAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.CustomerServiceData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerServiceActivity extends RefreshActivity {

    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private CustomerServiceAdapter mAdapter;
    /**
     * The server's "more data" flag from the latest response; it is false until a response
     * arrives, so a load-more before then only closes the footer.
     */
    private boolean next = false;
    /**
     * Reset to 1 on refresh and incremented after each successful batch.
     */
    private int page = 1;
    private Map<String, String> params = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_customer_service;
    }

    @Override
    protected void initViews() {
        //设置标题
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("联系客服");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.wrv_customer_service);
        // A grid with a span count of 1 lays the items out as a single column.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        mAdapter = new CustomerServiceAdapter(this);
        mListview.setAdapter(mAdapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Only asks the server again while the previous response said more data exists.
                if (next) {
                    getDataList(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Clears the finished state left by an earlier empty page so load-more works again after
        // the refresh.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDataList(true);
    }

    private void getDataList(final boolean isRefresh) {
        params.clear();
        // Uses the overload that takes the response class before the HTTP method.
        ProtocolHelp.getInstance(this).protocolHelp(params, "customerService.do",
                CustomerServiceData.class, ProtocolManager.HttpMethod.POST,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String msg) {
                        // Failure closes whichever indicator started the request, so neither
                        // spinner stays visible.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                        ToastUtils.showToast(msg);
                    }

                    @Override
                    public void success(Object jsonString) {
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                        CustomerServiceData customerServiceData = (CustomerServiceData) jsonString;
                        List<CustomerServiceData.ListObjectBean> datas = customerServiceData.getListObject();
                        // Stored before the items are handled so the next onLoadMore call sees the
                        // latest value.
                        next = customerServiceData.isNext();
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            // An empty first page shows the empty view, marks the footer as
                            // finished and clears the adapter.
                            if (datas == null || datas.size() == 0) {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                mAdapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                mAdapter.setItemLists(datas);
                                page++;
                            }
                        } else {
                            // Incremented even when the batch is empty; e.g. page is 2 after a
                            // refresh, and each load-more response raises it by one.
                            page++;
                            if (datas == null || datas.size() == 0) {
                                mListview.loadMoreComplete(true);
                            } else {
                                mListview.loadMoreComplete();
                                mAdapter.add(datas);
                            }
                        }
                    }
                });
    }
}
