/*
 * Shows one of two product listing screens, chosen by the "from" extra. The exact value "pinpai"
 * gives the brand zone, which has an extra single-column selected list; any other value gives the
 * new-user channel. Each pull-to-refresh (beginRefresh) scrolls to the top, resets paging and
 * sends three separate POST requests: the paged two-column product list, the banner carousel and
 * the selected list. Later pages come through getDatalist(false), called either from the list's
 * load-more callback or from the scroll view reaching the bottom. Both paths are gated by the
 * server's next flag, and all requests share one param map that each clears before filling.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.PPJingXuanAdapter;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianAdapter2;
import com.pelvino.www.jiankangtuishou.base.CusConvenientBanner;
import com.pelvino.www.jiankangtuishou.base.CusPtrClassicFrameLayout;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity4;
import com.pelvino.www.jiankangtuishou.bean.BannerBean;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponData;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;
import com.pelvino.www.jiankangtuishou.bean.TodayMainData2;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyScrollview;
import com.pelvino.www.jiankangtuishou.view.MyWRview;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 品牌专区
 * 新人频道
 * */
public class PinPaiActivity extends RefreshActivity4 implements MyScrollview.IScrollChangedListener {

    private TitleBar2 title;
    private MyWRview listView;
    private MyWRview listView2;
    private TuiJianAdapter2 adapter;
    private PPJingXuanAdapter adapter2;
    private CusPtrClassicFrameLayout mPtrFrame;
    private CusConvenientBanner ad_loopview;
    private LinearLayout ll_item;
    private MyScrollview scrollView;
    /**页数*/
    private int page = 1;
    /**
     * Set from every successful product response; while false, load-more and scroll-to-bottom only
     * close the footer and send no request.
     */
    private boolean next = false;
    /**
     * Intent extra; only the exact string "pinpai" picks the brand endpoint and shows the selected
     * list, while any other value, including null, picks the new-user endpoint.
     */
    private String from;
    /**
     * Endpoint for the product list, chosen again from "from" on every getDatalist call.
     */
    private String url;
    /**
     * Intent extra, sent as the banner request's "type" only when it is non-empty.
     */
    private String activeId;
    private TextView tv_jingxuan;

    /**
     * One request map shared by all three requests; each request method clears it first so keys
     * from another request are not sent along.
     */
    private Map<String, String> param = new HashMap<>();
    private LoadingDialog loadingDialog;
    /**
     * Banner entries, cleared and rebuilt on each banner response and then handed to the carousel
     * as its item list.
     */
    public List<LoopData.ItemData> items = new ArrayList<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_pinpai;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        from = getIntent().getStringExtra("from");
        activeId = getIntent().getStringExtra("activeId");
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        mPtrFrame = (CusPtrClassicFrameLayout) findViewById(R.id.swipe_refresh_layout);
        scrollView = (MyScrollview) findViewById(R.id.scrollView);
        title = (TitleBar2) findViewById(R.id.title);
        title.setTextCenterColor(getResources().getColor(R.color.white));
        title.setBackgroundColor(getResources().getColor(R.color.red_color));
        title.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ad_loopview = (CusConvenientBanner) findViewById(R.id.ad_loopview);
        listView = (MyWRview) findViewById(R.id.listView);
        // Two columns for the paged product list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        listView.setLayoutManager(gridLayoutManager);
        adapter = new TuiJianAdapter2(this);
        listView.setAdapter(adapter);
        tv_jingxuan = (TextView) findViewById(R.id.tv_jingxuan);
        listView2 = (MyWRview) findViewById(R.id.listView2);
        // Single column for the selected list, which is only visible in "pinpai" mode.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 1);
        listView2.setLayoutManager(gridLayoutManager2);
        adapter2 = new PPJingXuanAdapter(this);
        listView2.setAdapter(adapter2);
        listView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Without this gate the footer would keep asking for pages after the server
                // reported no next page.
                if (next) {
                    getDatalist(false);
                } else {
                    listView.loadMoreComplete();
                }
            }
        });
        scrollView.setScrollViewListener(this);
        // 品牌、新人区分
        if ("pinpai".equals(from)) {
            title.setCenterTitle("品牌专区");
            tv_jingxuan.setVisibility(View.VISIBLE);
            listView2.setVisibility(View.VISIBLE);
        } else {
            title.setCenterTitle("新人频道");
            tv_jingxuan.setVisibility(View.GONE);
            listView2.setVisibility(View.GONE);
        }
        // 华为
        if (NotchUtil.hasNotchInHuawei(this)) {
            int[] imgnotchSizeAtHuawei = NotchUtil.getNotchSizeAtHuawei(this);
            // Index 1 of the returned size array is used as the top margin, applied only when it
            // is positive.
            int huawei = imgnotchSizeAtHuawei[1];
            if (huawei > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                lp.setMargins(0, huawei, 0, 0);
            }
        }
        // 小米
        if (NotchUtil.hasNotchInMi(this)) {
            // The status bar height becomes the top margin, again only when positive.
            int mi = NotchUtil.getmiStatusBarHeight(this);
            if (mi > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                lp.setMargins(0, mi, 0, 0);
            }
        }
        // oppo
        if (NotchUtil.hasNotchInOppo(this)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            // A fixed 40 pixel top margin, since LayoutParams margins are in pixels.
            lp.setMargins(0, 40, 0, 0);
        }
        // vivo
        if (NotchUtil.hasNotchInVivo(this)) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            // A fixed 30 pixel top margin.
            lp.setMargins(0, 30, 0, 0);
        }
    }

    @Override
    protected void beginRefresh() {
        scrollView.scrollTo(0, 0);
        // Restarting at 1 means the refresh handler replaces the list rather than appending, and
        // then moves page to 2.
        page = 1;
        listView.setIsLoadFinish(false);
        listView.setIsLoadingDatah(true); //开始加载
        getDatalist(true);
        initLoopView();
        localBrandZone(); // 精选列表
    }

    ////////////////////精选列表///////////////////////
    private void localBrandZone() {
        // Posts an empty map; the loading dialog is shown here too and dismissed on either
        // outcome.
        param.clear();
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "localBrandInternal.do",
                ProtocolManager.HttpMethod.POST,
                TodayMainData2.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        TodayMainData2 mTodayMainData = (TodayMainData2) object;
                        if (mTodayMainData == null) return;
                        List<TodayMainData2.TodayMainDetailData> obj = mTodayMainData.obj;
                        // A null or empty list leaves the adapter's earlier items in place.
                        if (obj != null && obj.size() > 0) {
                            adapter2.setItemLists(obj);
                        }
                    }
                });
    }

    ///////////////////品牌商品/////////////////////
    public void getDatalist(final boolean isRefresh) {
        param.clear();
        // page only advances in the success handler, so a failed request sends the same pageNum
        // again on the next call.
        param.put("pageNum", String.valueOf(page));
        param.put("sort", "");
        if ("pinpai".equals(from)) {
            url = "localBrandZone.do";
        } else {
            url = "localNewUser.do";
        }
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, url, ProtocolManager.HttpMethod.POST,
                SearchFroCouponData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // A failure stops only the indicator that matches the mode: the pull
                        // header and loading flag for a refresh, the footer for load-more.
                        loadingDialog.dismiss();
                        if (isRefresh) {
                            // ptrFrame is not declared in this class, so it is inherited from
                            // RefreshActivity4.
                            ptrFrame.refreshComplete();
                            listView.setIsLoadingDatah(false);
                        } else {
                            listView.loadMoreComplete();
                        }
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            listView.loadMoreComplete();
                        }
                        SearchFroCouponData couponData = (SearchFroCouponData) object;
                        List<SearchFroCouponDetailData> data = couponData.obj;
                        // Stored before the list is updated, so the next load-more trigger sees
                        // the server's latest answer.
                        next = couponData.next;
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            listView.setIsLoadingDatah(false);
                            // An empty first page shows the empty view, calls the true form of
                            // loadMoreComplete and passes null to the adapter; a non-empty page
                            // replaces the list.
                            if (data == null || data.size() == 0) {
                                showEmpty();
                                listView.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                // Example: a refresh sends pageNum 1 and gets 10 items, so page
                                // becomes 2 and the next load-more sends pageNum 2.
                                page++;
                            }
                        } else {
                            // Load-more advances page even when the page comes back empty.
                            // Example: after an empty page 3, the next request asks for page 4.
                            page++;
                            if (data == null || data.size() == 0) {
                                listView.loadMoreComplete(true);
                            } else {
                                listView.loadMoreComplete();
                                adapter.add(data);
                            }
                        }
                    }
                });
    }

    /////////////////幻灯片 数据获取///////////////////////
    private void initLoopView() {
        // The slide layout is set before the request, so it is in place when the data arrives.
        ad_loopview.setLoopLayout(R.layout.ad_loopview_layout);
        param.clear();
        if (!TextUtils.isEmpty(activeId)) {
            param.put("type", activeId);
        }
        // Unlike the other requests, this one passes the extra "listObject" argument, and its
        // success result is cast to a List of BannerBean.Banner rather than one bean.
        ProtocolHelp.getInstance(this).protocolHelp(param, "appBanner.do",
                ProtocolManager.HttpMethod.POST, BannerBean.Banner.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        List<BannerBean.Banner> banners = (List) object;
                        LoopData loopData = new LoopData();
                        items.clear();
                        // Each banner maps activeNo, activePoster, activeUrl, activeTitle and
                        // activeJumpFlg onto an item; link, descText and type are set to empty
                        // strings.
                        for (BannerBean.Banner item : banners) {
                            LoopData.ItemData itm = loopData.new ItemData();
                            itm.id = item.activeNo;
                            itm.imgUrl = item.activePoster;
                            itm.link = "";
                            itm.descText = "";
                            itm.type = "";
                            itm.activeUrl = item.activeUrl;
                            itm.title = item.activeTitle;
                            itm.activeJumpFlg = item.activeJumpFlg;
                            items.add(itm);
                        }
                        loopData.items = items;
                        // The carousel is refreshed only when at least one banner arrived, so an
                        // empty response leaves the earlier slides showing.
                        if (loopData == null || loopData.items.size() <= 0) {
                        } else {
                            ad_loopview.refreshData(loopData);
                        }
                        // Scroll duration 1000 and interval 3000 are applied again on every banner
                        // response, even an empty one.
                        ad_loopview.setScrollDuration(1000);
                        ad_loopview.setInterval(3000);
                        ad_loopview.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {
                                // 点击滚动图执行的响应事件
                            }
                        });
                    }
                }, "listObject");
        // Runs as soon as the request is sent, before any response arrives, and links the banner
        // to mPtrFrame.
        ad_loopview.setParentView(mPtrFrame);
    }

    @Override
    public void onScrolledToBottom() {
        // Same gate as the list's load-more listener; either path can call getDatalist(false).
        if (next) {
            getDatalist(false);
        } else {
            listView.loadMoreComplete();
        }
    }

    @Override
    public void onScrolledToTop() {

    }


}
