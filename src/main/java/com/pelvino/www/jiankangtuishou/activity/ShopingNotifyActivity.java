/*
 * Shows a paged list of mall messages with pull-to-refresh and scroll-to-load-more. beginRefresh
 * resets the page counter and calls getDatalist(true). Reaching the list end calls
 * getDatalist(false), but only when the last response reported another page. Both paths post the
 * same parameter map to queryMallMsgList.do, and the callback either replaces or appends adapter
 * items and advances the page. The fields page, next and param carry paging state from one request
 * to the next.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.NotifyAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity3;
import com.pelvino.www.jiankangtuishou.bean.MsgData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopingNotifyActivity extends RefreshActivity3 implements BaseRecyclerAdapter.OnRecyclerViewListener{

    private TitleBar mTitle;
    private WrapRecyclerView mListview;

    private NotifyAdapter adapter;
    /**
     * One map is reused for every request; each call overwrites the same two keys rather than
     * building new parameters.
     */
    private Map<String, String> param;
    /**
     * Next page number to request: reset to 1 by beginRefresh and incremented in the success
     * callback.
     */
    private int page = 1;
    private List<MsgData.MsgDetailData> data;
    private LinearLayout ll_item;
    /**
     * Mirrors the server's next flag from the last response; it starts false, so a load-more
     * before any response finishes immediately without a request.
     */
    private boolean next = false;

    public ShopingNotifyActivity() {
        param = new HashMap<String, String>();
    }
    @Override
    protected int setLayoutView() {
        return R.layout.activity_notify;
    }

    @Override
    protected void initViews() {
        mTitle = findViewById(R.id.title);
        mTitle.setCenterTitle("消息");
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextRightColor(getResources().getColor(R.color.white));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle.setRightTitle("提醒设置");
        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the device's general settings screen, not an in-app screen.
                Intent intent = new Intent (Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        ll_item = findViewById(R.id.ll_item);
        mListview = findViewById(R.id.listview);
        // A span count of 1 makes the grid a single-column list.
        mListview.setLayoutManager(new GridLayoutManager(this,1));
        adapter = new NotifyAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Without this gate the footer would keep requesting pages after the server said
                // there are none; the else branch still has to end the footer's loading state.
                if(next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
        //华为适配
        if(NotchUtil.hasNotchInHuawei(this)){
            // The second element of the returned array is used as the top margin that pushes
            // ll_item down.
            int[] notchSizeAtHuawei = NotchUtil.getNotchSizeAtHuawei(this);
            int height = notchSizeAtHuawei[1];
            LinearLayout.LayoutParams lp;
            if(height > 0){
                lp = (LinearLayout.LayoutParams)ll_item.getLayoutParams();
                lp.setMargins(0,height,0,0);
            }
        }
        //小米适配
        if(NotchUtil.hasNotchInMi(this)){
            int miStatusBarHeight = NotchUtil.getmiStatusBarHeight(this);
            LinearLayout.LayoutParams lp;
            if(miStatusBarHeight>0){
                lp = (LinearLayout.LayoutParams)ll_item.getLayoutParams();
                lp.setMargins(0,miStatusBarHeight,0,0);
            }
        }
        //Oppo适配
        if(NotchUtil.hasNotchInOppo(this)){
            // setMargins takes pixels, so this is a fixed 40 px offset; if several vendor checks
            // match, the last matching block's margin wins.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll_item.getLayoutParams();
            lp.setMargins(0,40,0,0);
        }
        //Vivo适配
        if(NotchUtil.hasNotchInVivo(this)){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll_item.getLayoutParams();
            lp.setMargins(0,30,0,0);
        }
    }
    //消息列表
    public void getDatalist(final boolean isRefresh){
        //消息类型
        param.put("msgType", "1");
        param.put("PageNum",Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param,"queryMallMsgList.do", ProtocolManager.HttpMethod.POST, MsgData.class,new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String error) {
                // On failure page is left unchanged, so the next refresh or load-more asks for the
                // same page again.
                if(isRefresh){
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                }else{
                    mListview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object object) {
                if(isRefresh){
                    ptrFrame.refreshComplete();
                }else{
                    mListview.loadMoreComplete();
                }
                // The cast relies on MsgData.class having been passed as the response type above.
                MsgData msgData = (MsgData)object;
                data = msgData.listObject;
                next = msgData.next;
                if(isRefresh){
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty refresh shows the empty view, clears the adapter and marks loading
                    // finished, and page stays at 1.
                    if (data==null||data.size()==0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        page++;
                    }
                }else{
                    // Example: after a refresh that returns data, page is 2; a load-more requests
                    // page 2 and leaves page at 3, even if that page came back empty.
                    page++;
                    if (data==null||data.size()==0) {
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
        // setIsLoadFinish(false) re-enables load-more after an earlier empty result has marked the
        // list finished.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onItemClick(View view, int position) {
    }
    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
