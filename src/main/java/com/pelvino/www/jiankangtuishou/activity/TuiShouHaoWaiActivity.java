/*
 * Lists profit notices from profitMsg.do one page at a time, with pull-to-refresh from
 * RefreshActivity3 and load-more from WrapRecyclerView. beginRefresh starts over at page 1 through
 * getDatalist(true). Reaching the end of the list calls getDatalist(false) while the last reply's
 * next flag is true. The fields page, next and data are shared between these calls and the network
 * callbacks. Item taps are routed to this activity through the adapter listener, but they do
 * nothing.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.TSHaowaiAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity3;
import com.pelvino.www.jiankangtuishou.bean.ProfitMsgData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  推手收益号外页面
 */

public class TuiShouHaoWaiActivity extends RefreshActivity3 implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private TitleBar2 mTitle;
    private LinearLayout ll_item;
    private WrapRecyclerView mListview;
    private PtrClassicFrameLayout mPtrFrame;
    private TSHaowaiAdapter adapter;
    /**
     * Set from each successful reply; the load-more listener reads it to decide whether another
     * page exists.
     */
    private boolean next = false;
    /**
     * Page number the next request will send; after a refresh with items it is 2, and each
     * load-more reply raises it by one.
     */
    private int page = 1;
    /**
     * Holds only the items of the latest reply; the adapter keeps the whole list built up so far.
     */
    private List<ProfitMsgData.ProfitMsgDetail> data;
    /**
     * Reused by every call without clearing; currentPage is its only key and is overwritten each
     * time.
     */
    private Map<String, String> param = new HashMap<String, String>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_tuishou_haowai;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar2) findViewById(R.id.title);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        mTitle.setCenterTitle("推手号外");
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextRightColor(getResources().getColor(R.color.white));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        // The callbacks stop refreshing through the inherited ptrFrame, not through this field.
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);

        // One column makes the grid behave as a plain vertical list.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new TSHaowaiAdapter(this);
        mListview.setAdapter(adapter);
        // When next is false, the footer is closed here. When next is true, the next page is asked.
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (!next) {
                    mListview.loadMoreComplete();
                } else {
                    getDatalist(false);
                }
            }
        });
        // Sends item taps and long presses to onItemClick and onItemLongClick below.
        adapter.setOnRecyclerViewListener(this);
        // Pushes ll_item below a cutout. setMargins replaces all four margins, so when several
        // NotchUtil checks match, the last one decides the top offset.
        if(NotchUtil.hasNotchInHuawei(this)){
            int[] notchSizeAtHuawei = NotchUtil.getNotchSizeAtHuawei(this);
            // Element 1 of the size array is taken as the top margin in pixels; a value of zero or
            // less changes nothing.
            int huawei = notchSizeAtHuawei[1];
            if(huawei > 0){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll_item.getLayoutParams();
                lp.setMargins(0,huawei,0,0);
            }
        }
        if(NotchUtil.hasNotchInMi(this)){
            int mi = NotchUtil.getmiStatusBarHeight(this);
            if(mi > 0){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll_item.getLayoutParams();
                lp.setMargins(0,mi,0,0);
            }
        }
        if(NotchUtil.hasNotchInOppo(this)){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll_item.getLayoutParams();
            // Fixed pixel offsets are used here and in the next check, not a measured height.
            lp.setMargins(0,40,0,0);
        }
        if(NotchUtil.hasNotchInVivo(this)){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll_item.getLayoutParams();
            lp.setMargins(0,30,0,0);
        }
    }

    @Override
    protected void beginRefresh() {
        // Resets page to 1 and the footer state, then asks for the list.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    public void getDatalist(final boolean isRefresh) {
        // For example, after a refresh that returned items, page is 2, so the next load-more asks
        // for currentPage 2.
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param,
                "profitMsg.do", ProtocolManager.HttpMethod.POST, ProfitMsgData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // On failure only the active indicator is stopped. page is not raised, so
                        // a retry asks for the same page.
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
                        ProfitMsgData mProfitMsgData = (ProfitMsgData) object;
                        data = mProfitMsgData.listObject;
                        // next is taken from every successful reply before the branches below, so
                        // an empty reply can also end paging.
                        next = mProfitMsgData.next;
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            // An empty first page shows the empty view, clears the adapter and
                            // closes the footer with the true flag. page stays 1.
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
                            // Raised even for an empty page, so the counter keeps moving past
                            // pages that came back with nothing.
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
    public void onItemClick(View view, int position) {


    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
