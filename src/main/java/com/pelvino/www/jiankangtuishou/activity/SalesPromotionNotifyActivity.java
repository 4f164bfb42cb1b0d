/*
 * Shows a paged list of promotional messages (request type "2" to queryMallMsgList.do) with
 * pull-to-refresh and load-more. beginRefresh sets page back to 1 and calls getDatalist(true).
 * Load-more calls getDatalist(false), but only while the server's last reply set next to true. The
 * list request and the item click's readMsg.do request share one param map, so each request first
 * removes or clears the keys the other one put there. Tapping an item sends readMsg.do, opens the
 * detail screen straight away, and reloads the list from page 1 once the read call succeeds.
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

public class SalesPromotionNotifyActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private TitleBar mTitle;
    private WrapRecyclerView mListview;
    private NotifyAdapter adapter;
    /**
     * Holds only the page returned by the latest reply, not every item shown; onItemClick only
     * checks it for null.
     */
    private List<MsgData.MsgDetailData> data;
    /**
     * Copies the server's next flag from the last successful reply; it stays false until the first
     * success, so load-more does nothing before then.
     */
    private boolean next = false;
    /**
     * The page number the next request will ask for. Example: a refresh that returns items sends
     * page 1 and then sets this to 2, so the next load-more asks for page 2.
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
        mTitle.setCenterTitle("促销消息");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(this.getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(this.getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        // A grid with a span count of 1 lays the items out as a single column.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new NotifyAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next == true) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }

    //促销消息列表
    public void getDatalist(final boolean isRefresh) {
        // onItemClick leaves msgNo in the shared map, so it is removed here to keep it out of the
        // list request.
        param.remove("msgNo");
        param.put("msgType", "2");
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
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
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty refresh shows the empty view, tells the list there is nothing more
                    // to load and clears the adapter.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // page only moves on when the refresh returned items, so an empty first
                        // page asks for page 1 again next time.
                        page++;
                    }
                } else {
                    // During load-more, page moves on even when the reply is empty.
                    page++;
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        // add appends this page after the rows already shown; setItemLists above
                        // replaces them.
                        adapter.add(data);
                    }
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        // page must be reset before getDatalist so that currentPage is sent as "1".
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onItemClick(View view, int position) {
        // Clearing drops msgType and currentPage, so readMsg.do is sent with msgNo only.
        param.clear();
        if (data != null) {
            // The row's message comes from the view's tag, not from data at position.
            MsgData.MsgDetailData msgDetailData = (MsgData.MsgDetailData) view.getTag();
            param.put("msgNo", msgDetailData.msgNo);
            //        点击查看消息详情
            ProtocolHelp.getInstance(this).protocolHelp(param, "readMsg.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String errorMsg) {
                    Utils.showToast(errorMsg);
                }

                @Override
                public void success(Object object) {
                    // Reloads the list from page 1 once the server has accepted the read.
                    beginRefresh();
                }
            });

            // The detail screen opens at once, without waiting for the readMsg.do reply.
            Intent intent = new Intent(this, MessageDetailActivity.class);
            intent.putExtra("title", "促销消息");
            intent.putExtra("MessageDetailActivity", msgDetailData);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
