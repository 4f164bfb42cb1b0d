/*
 * Shows a paged list of mall messages of one type (msgType 3) and opens a message when it is
 * tapped. beginRefresh resets paging and calls getDatalist(true). Scrolling to the end calls
 * getDatalist(false) only while the server's last answer said more pages exist, and each
 * successful page advances the page counter. A tap marks the message read on the server, opens the
 * detail screen at once, and reloads the list from page one when the read request succeeds. The
 * list request and the read request share one parameter map, so each one removes the other's keys
 * or sets its own again.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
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

/**
 * 免单消息
 */

public class FreeSingleNotifyActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener{

    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    /**
     * True when the last successful response reported another page; load-more requests are sent
     * only while it is true.
     */
    private boolean next = false;
    /**
     * Next page to request; starts at 1 and is reset to 1 by beginRefresh.
     */
    private int page = 1;
    private Map<String, String> param = new HashMap<>();
    private List<MsgData.MsgDetailData> data;
    private NotifyAdapter adapter;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("返购消息");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new NotifyAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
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
        // onItemClick fills this shared map with msgNo, so it is removed here to keep a leftover
        // message number out of the list request; msgType and currentPage are set again because
        // onItemClick's clear drops them.
        param.remove("msgNo");
        param.put("msgType", "3");
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {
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
                // The pull-to-refresh header or the load-more footer is released before the
                // response is examined.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();//加载完成
                }
                MsgData mMsgData = (MsgData) noteData;
                data = mMsgData.listObject;
                next = mMsgData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty view, clears the adapter and marks the
                    // list as fully loaded; page stays at 1.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // Example: a refresh that returns items moves page from 1 to 2, so the
                        // next load-more asks for currentPage 2.
                        page += 1;
                    }
                } else {
                    // On load-more the counter advances even when the page comes back empty; an
                    // empty page then only marks the list as fully loaded, otherwise its items are
                    // appended.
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
        // Clearing the finished state lets load-more work again after an earlier empty page marked
        // the list as complete.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onItemClick(View view, int position) {
        param.clear();
        // The clicked row's tag is expected to hold its MsgDetailData; its msgNo becomes the only
        // parameter of the read request.
        final MsgData.MsgDetailData msgDetailData = (MsgData.MsgDetailData) view.getTag();
        param.put("msgNo", msgDetailData.msgNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "readMsg.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String errMsg) {
                Utils.showToast(errMsg);
            }

            @Override
            public void success(Object noteData) {
                // Reloading from page one after the read call succeeds lets the list show the
                // message's new state.
                beginRefresh();
            }
        });

        //跳转到消息详情页面
        Intent intent = new Intent(this,MessageDetailActivity.class);
        // The detail screen opens immediately, without waiting for the read request, and receives
        // the item under the MessageDetailActivity key.
        intent.putExtra("title","免单消息");
        intent.putExtra("MessageDetailActivity", msgDetailData);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

}
