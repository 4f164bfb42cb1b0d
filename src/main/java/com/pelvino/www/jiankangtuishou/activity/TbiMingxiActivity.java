/*
 * Shows a paged list fetched from "userCoinLog.do", with pull-to-refresh and load-more sharing the
 * fields page, next, data and param. beginRefresh resets page to 1 and calls getDataList(true),
 * whose response replaces the adapter's items. The list's load-more listener calls
 * getDataList(false) only while the last response set next, and that response is appended. page
 * moves forward after a non-empty refresh and after every load-more response, so the next request
 * asks for the following page.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.TbiMingxiAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity3;
import com.pelvino.www.jiankangtuishou.bean.TbiMingxiData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TB明细
 */

public class TbiMingxiActivity extends RefreshActivity3 {
    /**
     * Reused for every request and cleared first, so it never carries keys from an earlier call.
     */
    private Map<String, String> param = new HashMap<>();
    private LoadingDialog loadingDialog;
    private LinearLayout ll_item;
    private ImageView iv_back;
    /**
     * Copied from each successful response and read by the load-more listener to decide whether
     * another request is made.
     */
    private boolean next = false;//是否有下一页
    private WrapRecyclerView mListview;
    /**
     * Trace: a refresh with rows returns page 1 and sets page to 2, and the next load-more then
     * requests page 2 and sets page to 3.
     */
    private int page = 1;//请求加载的页数, 从1开始
    private TbiMingxiAdapter adapter;
    private RelativeLayout empty;
    /**
     * Holds only the rows of the latest response; the adapter keeps the whole list that is shown.
     */
    private List<TbiMingxiData.TbiMingxiDetail> data;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_tbi_mingxi;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        iv_back = findViewById(R.id.iv_back);
        empty = findViewById(R.id.empty);
        ll_item = findViewById(R.id.ll_item);
        mListview = findViewById(R.id.listview);
        // A span count of 1 makes the grid a single column.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new TbiMingxiAdapter(this);
        mListview.setAdapter(adapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When no further page exists, loadMoreComplete is still called so the list leaves
                // its load-more state without a network call.
                if (next) {
                    getDataList(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        // Each notch check below sets a top margin on the same ll_item params, so when more than
        // one is true the last one's margin stands. The cast needs ll_item's parent to be a
        // LinearLayout.
        if (NotchUtil.hasNotchInHuawei(this)) {
            int[] notchSizeAtHuawei = NotchUtil.getNotchSizeAtHuawei(this);
            // The second element of the returned array is used directly as the top margin in
            // pixels, and only when it is positive.
            int huawei = notchSizeAtHuawei[1];
            if (huawei > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                lp.setMargins(0, huawei, 0, 0);
            }
        }
        if (NotchUtil.hasNotchInMi(this)) {
            int mi = NotchUtil.getmiStatusBarHeight(this);
            if (mi > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                lp.setMargins(0, mi, 0, 0);
            }

        }

        // These two checks use fixed margins of 40 and 30 pixels rather than a measured value.
        if (NotchUtil.hasNotchInOppo(this)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            lp.setMargins(0, 40, 0, 0);
        }

        if (NotchUtil.hasNotchInVivo(this)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            lp.setMargins(0, 30, 0, 0);
        }
    }

    @Override
    protected void beginRefresh() {
        // The page and the list flags are reset before the request, so a refresh always reloads
        // from page 1 and its result replaces the list.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDataList(true);
    }


    /**
     * isRefresh chooses between replacing and appending, and also which list-completion call ends
     * the running gesture.
     */
    public void getDataList(final boolean isRefresh) {
        param.clear();
        param.put("pageNum", page + "");
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "userCoinLog.do", ProtocolManager.HttpMethod.POST, TbiMingxiData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                // On failure, page and next are left unchanged, so a retry asks for the same page
                // again.
                loadingDialog.dismiss();
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
                TbiMingxiData mTbiMingxiData = (TbiMingxiData) object;
                data = mTbiMingxiData.listObject;
                next = mTbiMingxiData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty view, clears the adapter and leaves page
                    // at 1.
                    if (data == null || data.size() == 0) {
                        empty.setVisibility(View.VISIBLE);
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        empty.setVisibility(View.GONE);
                        adapter.setItemLists(data);
                        page++;
                    }
                } else {
                    // page is incremented even when this response is empty, so a later load-more
                    // asks for the page after it.
                    page++;
                    if (data == null || data.size() == 0) {
                        // The true variant of loadMoreComplete is used only for an empty result,
                        // on refresh or on load-more.
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        adapter.add(data);
                    }
                }
            }
        });

    }


}
