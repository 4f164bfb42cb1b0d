/*
 * Shows a paged list of referrer IDs fetched from inviterList.do, using the pull-to-refresh frame
 * from RefreshActivity3 and the load-more footer of WrapRecyclerView. beginRefresh resets page to
 * 1 and calls getDatalist(true). The load-more listener calls getDatalist(false) only while the
 * last successful reply said next is true. The page and next fields carry the paging state from
 * one request to the next. The screen closes itself when an EventPostSku with a non-empty inviteId
 * arrives on the event bus.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianIDAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity3;
import com.pelvino.www.jiankangtuishou.bean.EventPostSku;
import com.pelvino.www.jiankangtuishou.bean.TuijianIDData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TuiJianIDActivity extends RefreshActivity3 {
    private TitleBar mTitle;
    private LinearLayout ll_item;
    private WrapRecyclerView mListview;
    private TuiJianIDAdapter adapter;
    /**
     * Copied from each successful reply, including an empty one; load-more asks the server only
     * while it is true.
     */
    private boolean next = false;
    /**
     * Page number sent with the next request. beginRefresh resets it to 1 and a reply with items
     * raises it, so after a refresh that returned items it is 2.
     */
    private int page = 1 ;
    /**
     * Shared by every request; getDatalist clears it before putting the single page entry, so no
     * earlier key survives.
     */
    private Map<String, String> param =new HashMap<String, String>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_goodslist;
    }

    @Override
    protected void initViews() {
        // Registering lets onEventMainThread receive EventPostSku posts; onDestroy removes the
        // registration again.
        EventBus.getDefault().register(this);
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("请输入推荐人ID");
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.nav_button_back_default);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        // A grid with one column lays the items out as a single vertical list.
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new TuiJianIDAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When next is false the footer is closed at once, so no request is sent past the
                // last page.
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        // Moves ll_item down below a display cutout. Each NotchUtil check that matches calls
        // setMargins with all four values, so when more than one matches, the last match's top
        // margin is the one kept.
        if(NotchUtil.hasNotchInHuawei(this)){
            int[] notchSizeAtHuawei = NotchUtil.getNotchSizeAtHuawei(this);
            // Element 1 of the returned size array is used as the top margin in pixels; zero or
            // less leaves the layout unchanged.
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
            // The last two checks use fixed pixel offsets rather than a measured height.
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
        // Clearing the finished flag lets load-more work again after an earlier reply had ended
        // the list.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    private void getDatalist(final boolean isRefresh) {
        param.clear();
        param.put("pageSize", Integer.toString(page));
        ProtocolHelp.getInstance(this).protocolHelp(param,
                "inviterList.do", ProtocolManager.HttpMethod.POST,
                TuijianIDData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // A failure stops only the indicator that started the request. page, next
                        // and the list stay as they were, so the next attempt asks for the same
                        // page again.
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
                        TuijianIDData shopData = (TuijianIDData) object;
                        List<TuijianIDData.TuijianIDDetail> data = shopData.listObject;
                        next = shopData.next;
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            // An empty first page shows the empty view, clears the adapter and
                            // closes the footer with the true flag. page is not raised and stays
                            // 1.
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
                            // page is raised even when the page comes back empty; for example,
                            // after asking for page 2 it becomes 3.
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
    /**
     * Any EventPostSku with a non-empty inviteId closes the screen; null events and empty IDs are
     * ignored.
     */
    public void onEventMainThread(EventPostSku sku){
        if(sku != null){
            if(!TextUtils.isEmpty(sku.inviteId)){
                finish();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews so the bus stops delivering events to a
        // finished activity.
        EventBus.getDefault().unregister(this);
    }

}
