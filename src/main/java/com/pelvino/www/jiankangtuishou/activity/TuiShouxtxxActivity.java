/*
 * Shows a pull-to-refresh, paged list of system messages loaded from the "systemMsg.do" endpoint.
 * A pull-to-refresh runs beginRefresh, which resets page to 1 and calls getDatalist(true) to
 * replace the adapter's items. Scrolling to the end calls getDatalist(false) only while next is
 * true, and that call appends the new page. Both paths share page, next and param, so page always
 * holds the number of the next page to ask for. initViews also colours the title bar and pushes
 * the header down on phones with a notch.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.TSXTXXAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity3;
import com.pelvino.www.jiankangtuishou.bean.LogisticsMsgData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuiShouxtxxActivity extends RefreshActivity3 implements BaseRecyclerAdapter.OnRecyclerViewListener{
    private WrapRecyclerView mListview;
    private PtrClassicFrameLayout mPtrFrame;
    private TitleBar2 mTitle;
    private TSXTXXAdapter adapter;
    /**
     * Overwritten by every successful response; while it is false, load-more only closes the
     * footer and sends no request.
     */
    private boolean next = false;//将要下载的数据是否有下一页,true 有下一页，false 无下一页
    /**
     * One-based number of the next page to request: after a refresh that returns items, page
     * becomes 2, so the next load-more sends currentPage=2.
     */
    private int page = 1;
    private List<LogisticsMsgData.LogisticsMsgDetail> data;
    /**
     * Reused for every request; only currentPage is written, so each call overwrites the previous
     * page number.
     */
    private Map<String, String> param = new HashMap<>();
    private LinearLayout ll_item;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_tuishou_haowai;
    }

    @Override
    protected void initViews() {
        mTitle = findViewById(R.id.title);
        mTitle.setCenterTitle("系统消息");
        ll_item = findViewById(R.id.ll_item);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextRightColor(getResources().getColor(R.color.white));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        // A span count of 1 lays the messages out in a single column.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new TSXTXXAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {//上拉记载更多
            @Override
            public void onLoadMore() {
                if (next) {//有下一页
                    getDatalist(false);
                } else if (!next) {//无下一页
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
        // Each vendor check below moves ll_item down by a top margin so the header clears the
        // notch. The checks are independent, so if more than one matches, the last margin written
        // wins.
        if (NotchUtil.hasNotchInHuawei(this)) {
            int[] size = NotchUtil.getNotchSizeAtHuawei(this);
            // The second element of the returned size is used as the height; a value of 0 or less
            // leaves the margin unchanged.
            int statusBarHeight = size[1];
            if (statusBarHeight > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                layoutParams.setMargins(0, statusBarHeight, 0, 0);
            }
        }
        if (NotchUtil.hasNotchInMi(this)) {
            int size = NotchUtil.getmiStatusBarHeight(this);
            int statusBarHeight = size;
            if (statusBarHeight > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                layoutParams.setMargins(0, statusBarHeight, 0, 0);
            }
        }
        // Fixed top margins are used here because no height is read from the device.
        if (NotchUtil.hasNotchInOppo(this)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            layoutParams.setMargins(0, 40, 0, 0);
        }
        if (NotchUtil.hasNotchInVivo(this)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            layoutParams.setMargins(0, 30, 0, 0);
        }
    }

    @Override
    protected void beginRefresh() {
        // Resetting page first makes a refresh always fetch page 1. setIsLoadFinish(false) lets
        // load-more run again after an earlier end of list.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }
    public void getDatalist(boolean isRefresh) {
        // The page number is read when the call is made, so it must be set correctly before
        // getDatalist runs.
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(TuiShouxtxxActivity.this).protocolHelp(param, "systemMsg.do", ProtocolManager.HttpMethod.POST, LogisticsMsgData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                // On failure only the indicator of the path that started the request is closed;
                // page and next stay unchanged, so the same page can be retried.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object obj) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
                LogisticsMsgData mLogisticsMsgData= (LogisticsMsgData) obj;
                // data holds only the latest page; the adapter keeps the full list.
                data = mLogisticsMsgData.listObject;
                next = mLogisticsMsgData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty view, ends load-more with the true flag
                    // and clears the adapter, so no earlier messages stay visible.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // page advances only when the refresh returned items.
                        page++;
                    }
                } else {
                    // On a load-more, page advances on every successful reply, including an empty
                    // one.
                    page++;
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        // Non-empty pages are appended after the items already shown.
                        adapter.add(data);
                    }
                }
            }
        });
    }
    @Override
    public void onItemClick(View v, int p) {
        //适配器的点击事件
    }

    @Override
    public boolean onItemLongClick(int p) {
        return false;
    }
}
