/*
 * Lists transaction and logistics notices from logisticsMsg.do, page by page, with pull-to-refresh
 * from RefreshActivity3 and a load-more footer on WrapRecyclerView. A refresh resets page to 1 and
 * replaces the adapter's list. A load-more, sent only while the last reply's next flag is true,
 * appends to that list. The fields page, next and data are shared by these calls and the network
 * callbacks. Item taps reach this activity through the adapter listener and are ignored.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.TSjywlAdapter;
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

/**
 * 推手交易物流
 */
public class TuiShoujywlActivity extends RefreshActivity3 implements BaseRecyclerAdapter.OnRecyclerViewListener{

    private TitleBar2 mTitle;
    private LinearLayout ll_item;
    private WrapRecyclerView mListview;
    private PtrClassicFrameLayout mPtrFrame;
    private TSjywlAdapter adapter;
    /**
     * Taken from each successful reply; while it is false the footer is closed without a request.
     */
    private boolean next = false;
    /**
     * Page to ask for next. Refresh sets it to 1, and each reply that is kept raises it by one, so
     * a refresh and one load-more leave it at 3.
     */
    private int page = 1 ;
    /**
     * Items of the most recent reply only; the adapter holds everything shown so far.
     */
    private List<LogisticsMsgData.LogisticsMsgDetail> data;
    /**
     * Not cleared between requests; only currentPage is ever put, so each call overwrites the
     * previous value.
     */
    private Map<String, String> param =new HashMap<String, String>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_tuishou_haowai;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar2) findViewById(R.id.title);
        mTitle.setCenterTitle("交易物流");
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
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
        // The callbacks below stop refreshing through the inherited ptrFrame rather than through
        // this field.
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);

        // A grid with a single column shows the notices as one vertical list.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new TSjywlAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // A load-more is sent only when the server reported another page; otherwise the
                // footer closes at once.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        // Sends item taps and long presses to the two handlers at the end of the class.
        adapter.setOnRecyclerViewListener(this);
        // Gives ll_item a top margin below a cutout. Each matching NotchUtil check replaces all
        // four margins, so the last check that matches decides the final offset.
        if(NotchUtil.hasNotchInHuawei(this)){
            int[] notchSizeAtHuawei = NotchUtil.getNotchSizeAtHuawei(this);
            // Element 1 of the size array is the margin in pixels; zero or less leaves the layout
            // untouched.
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
            // This check and the one after it use fixed pixel margins rather than a measured
            // height.
            lp.setMargins(0,40,0,0);
        }
        if(NotchUtil.hasNotchInVivo(this)){
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll_item.getLayoutParams();
            lp.setMargins(0,30,0,0);
        }
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        // Resetting the finished flag lets the footer load again after a previous reply had ended
        // the list.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    /**
     * param carries the page to ask for. isRefresh decides whether a reply
     * closes the refresh frame or the load-more footer.
     */
    public void getDatalist(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param,
                "logisticsMsg.do", ProtocolManager.HttpMethod.POST, LogisticsMsgData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // A failed request stops only its own indicator; page and next are
                        // unchanged, so a retry asks for the same page.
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
                        LogisticsMsgData mLogisticsMsgData = (LogisticsMsgData) object;
                        data = mLogisticsMsgData.listObject;
                        // next is read from every successful reply, an empty one included, before
                        // the branches below.
                        next = mLogisticsMsgData.next;
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            // An empty first page shows the empty view, empties the adapter and
                            // closes the footer with the true flag; page is not raised.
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
                            // page is raised before the emptiness check, so an empty load-more
                            // still moves the counter on by one.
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
