/*
 * Pages through the user's sign-in log from querySignInLogs.do into a single-column list.
 * Pull-to-refresh resets to page 1 and replaces the adapter contents. Reaching the list end calls
 * onLoadMore, which only asks for another page while the last response's next flag was true, and
 * otherwise just ends the loading footer. The page counter and next flag are shared between both
 * paths, so a refresh and a load-more both read and advance the same state. Item clicks and long
 * clicks are ignored.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.SignInDetailAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.SignInDetailData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到记录
 */
public class SignInDetailActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private SignInDetailAdapter adapter;
    /**
     * One-based number of the next page to request, advanced only in the success callback.
     */
    private int page = 1;
    /**
     * Starts false, so a load-more gesture before any response has arrived only stops the footer.
     */
    private boolean next = false;
    private List<SignInDetailData.ListObjectBean> data;
    private Map<String, String> param = new HashMap<String, String>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign_in_detail;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("签到记录");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new SignInDetailAdapter(this);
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
        adapter.setOnRecyclerViewListener(this);

    }

    @Override
    protected void beginRefresh() {
        // Clearing the finished flag lets load-more work again after an earlier empty page had
        // marked the list as done.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    public void getDatalist(final boolean isRefresh) {
        // The same map is reused for every request, so currentPage is overwritten each time rather
        // than accumulated.
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "querySignInLogs.do", ProtocolManager.HttpMethod.POST, SignInDetailData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
                SignInDetailData mData = (SignInDetailData) object;
                data = mData.listObject;
                next = mData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // Example: a refresh returning items moves page from 1 to 2, so the next
                    // load-more asks for page 2. An empty refresh leaves page at 1, shows the
                    // empty view and marks loading finished.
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
                    // Advanced even when the returned page is empty.
                    page++;
                    //上拉加载更多为空时
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        adapter.add(data);
                    }
                }
            }

            @Override
            public void fail(String message) {
                // Failure leaves page and next unchanged, so the next attempt asks for the same
                // page again.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
