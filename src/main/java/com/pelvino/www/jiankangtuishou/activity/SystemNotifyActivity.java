/*
 * Lists system messages page by page, using pull-to-refresh from RefreshActivity and load-more
 * from WrapRecyclerView. page holds the next page number to request, and next, taken from the last
 * response, decides whether load-more fetches again. Refresh replaces the adapter's items, and
 * load-more appends to them. Tapping an item marks it read through readMsg.do, which refreshes the
 * list on success, and opens the detail screen at once without waiting for that call. The list and
 * read calls share param.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.NotifyAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.MessageData;
import com.pelvino.www.jiankangtuishou.bean.MsgData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemNotifyActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private NotifyAdapter adapter;
    private List<MsgData.MsgDetailData> data;
    /**
     * Whether the server reported more pages after the last response; while false, load-more just
     * ends its spinner.
     */
    private boolean next = false;
    /**
     * Next page to request; beginRefresh resets it to 1, and each successful response increments
     * it.
     */
    private int page = 1;
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("系统消息");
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
        // A GridLayoutManager with a span count of 1 lays the messages out as a single column.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new NotifyAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {

            @Override
            public void onLoadMore() {
                // Load-more fetches only when the last response said another page exists.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }

            }
        });
        adapter.setOnRecyclerViewListener(this);
    }

    public void getDatalist(final boolean isRefresh) {
        // param is not cleared here. Any msgNo left by onItemClick is removed, both keys are
        // overwritten on every call, and msgType "0" selects the system-message list.
        param.remove("msgNo");
        param.put("msgType", "0");
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // On failure, page is left unchanged, so the next attempt asks for the same page
                // again.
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
                MsgData msgData = (MsgData) object;
                data = msgData.listObject;
                next = msgData.next;
                // A refresh replaces the items. An empty result shows the empty view, clears the
                // adapter and marks loading finished. A non-empty result advances page, so after
                // the first refresh page is 2.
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
                    // Load-more advances page even on an empty result, which it marks as the end
                    // of the list. For example, a load-more that requests page 2 leaves page at 3.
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
    protected void beginRefresh() {
        // Restarts paging at 1 and clears the finished flag, so load-more works again after an
        // earlier empty page.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @TargetApi(16)
    @Override
    public void onItemClick(View view, int position) {
        // Replaces the shared parameters with only msgNo; getDatalist removes msgNo before the
        // next list request.
        param.clear();
        MsgData.MsgDetailData detailData = (MsgData.MsgDetailData) view.getTag();
        param.put("msgNo",detailData.msgNo);
        ProtocolHelp.getInstance(SystemNotifyActivity.this).protocolHelp(param,"readMsg.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }
            @Override
            public void success(Object object) {
                // Refreshing after the read call succeeds reloads the list from page 1 so the
                // item's read state is updated.
                beginRefresh();
            }
        });
        // The detail screen opens right after the read request is sent and does not depend on its
        // result.
        Intent intent = new Intent(SystemNotifyActivity.this, MessageDetailActivity.class);
        intent.putExtra("title", "系统消息");
        intent.putExtra("MessageDetailActivity", detailData);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

}
