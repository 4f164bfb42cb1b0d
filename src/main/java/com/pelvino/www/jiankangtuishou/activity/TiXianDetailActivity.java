/*
 * Shows a paged list of withdrawal records fetched from "withdrawLog.do", driven by
 * pull-to-refresh and load-more on the same list. beginRefresh resets page to 1 and calls
 * getData(true), which replaces the adapter's rows, while the list's load-more listener calls
 * getData(false) to append. Each response updates next, and next both gates the listener and
 * toggles the list's load-more setting through setCannleLoadMore. The fields page, next, datas and
 * param are shared across the requests, and no loading dialog is shown.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.TiXianDetailAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.WithdrawLogData;
import com.pelvino.www.jiankangtuishou.bean.WithdrawLogDetail;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现记录
 */

public class TiXianDetailActivity extends RefreshActivity {

    private TitleBar title;
    private WrapRecyclerView mListview;
    private RelativeLayout empty;
    private TiXianDetailAdapter adapter;
    /**
     * Written from each successful response; read by the load-more listener and passed on to
     * setCannleLoadMore.
     */
    private boolean next = false;//是否有下一页
    /**
     * Only the latest response's rows; the adapter holds the accumulated list.
     */
    private List<WithdrawLogDetail> datas;
    private Map<String, String> param = new HashMap<>();
    /**
     * For example, a non-empty refresh sets it to 2, and each later load-more response advances it
     * by one more.
     */
    private int page = 1;//请求加载的页数, 从1开始

    @Override
    protected int setLayoutView() {
        return R.layout.activity_tixian_detail;
    }

    @Override
    protected void initViews() {
        title = (TitleBar) findViewById(R.id.title);
        title.setCenterTitle("提现记录");
        title.setTxtLeftIcon(R.mipmap.back);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListview = findViewById(R.id.listview);
        empty = findViewById(R.id.empty);
        // A span count of 1 lays the records out in a single column.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new TiXianDetailAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When next is false nothing at all happens here; no request is made and no
                // completion call is made.
                if (next) {
                    getData(false);
                }
            }
        });
        // Each notch check replaces the title's layout params with new ones that fill the width.
        // When several checks are true, the last one to set params is the one that applies.
        if (NotchUtil.hasNotchInHuawei(this)) {
            int[] notchSizeAtHuawei = NotchUtil.getNotchSizeAtHuawei(this);
            int huawei = notchSizeAtHuawei[1];
            if (huawei > 0) {
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The height is the second element of the notch size plus 60 pixels; for example,
                // a value of 80 gives a title 140 pixels high.
                sp_params.height = huawei + 60;
                title.setLayoutParams(sp_params);
            }
        }
        if (NotchUtil.hasNotchInMi(this)) {
            int mi = NotchUtil.getmiStatusBarHeight(this);
            if (mi > 0) {
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sp_params.height = mi + 60;
                title.setLayoutParams(sp_params);
            }
        }

        if (NotchUtil.hasNotchInOppo(this)) {
            LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The remaining two checks use fixed heights of 100 and 90 pixels instead of a
            // measured value.
            sp_params.height = 100;
            title.setLayoutParams(sp_params);
        }

        if (NotchUtil.hasNotchInVivo(this)) {
            LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            sp_params.height = 90;
            title.setLayoutParams(sp_params);
        }
    }

    private void getData(final boolean isRefresh) {
        // Each call sends only the page to load.
        param.clear();
        param.put("currentPage", String.valueOf(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "withdrawLog.do", ProtocolManager.HttpMethod.POST, WithdrawLogData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                // On failure, the gesture in progress is ended, and page and next keep their
                // values so the same page can be requested again.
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
                WithdrawLogData mWithdrawLogData = (WithdrawLogData) object;
                datas = mWithdrawLogData.obj;
                next = mWithdrawLogData.next;
                // The load-more setting follows next on every successful response, on refresh as
                // well as on load-more.
                if (next == false) {
                    mListview.setCannleLoadMore(false);
                } else {
                    mListview.setCannleLoadMore(true);
                }
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty refresh shows the empty view, clears the adapter and keeps page at
                    // 1.
                    if (datas == null || datas.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        empty.setVisibility(View.GONE);
                        adapter.setItemLists(datas);
                        page++;
                    }
                } else {
                    // page advances even for an empty load-more result.
                    page++;
                    if (datas == null || datas.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        adapter.add(datas);
                    }
                }

            }
        });
    }

    @Override
    protected void beginRefresh() {
        // Resetting page and the list flags before the call makes the response replace the list,
        // starting from page 1.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getData(true);
    }
}
