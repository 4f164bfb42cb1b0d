/*
 * Home-tab fragment that fills a scrolling page with a banner carousel, a column grid, three
 * activity slots, a brand carousel with a featured-goods grid, and a paged two-column
 * recommendation list. Category values come from the fragment arguments. On pull-to-refresh,
 * beginRefresh resets paging and fires one request per section through ProtocolHelp, and each
 * callback fills its own view. Every request method shares the `param` map and clears it before
 * filling it. Paging state (`page`, `next`) is advanced by getDatalist. That state is read by both
 * the recycler's load-more listener and the scroll view's bottom callback, so either one can fetch
 * the next page.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.FenLeiActivity;
import com.pelvino.www.jiankangtuishou.activity.GoodsListActivity;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.PinPaiActivity;
import com.pelvino.www.jiankangtuishou.activity.TaoKeActivity2;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity3;
import com.pelvino.www.jiankangtuishou.adapter.HomeColumnAdapter;
import com.pelvino.www.jiankangtuishou.adapter.JingXuanAdapter;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianAdapter2;
import com.pelvino.www.jiankangtuishou.base.CusConvenientBanner;
import com.pelvino.www.jiankangtuishou.base.CusPtrClassicFrameLayout;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment2;
import com.pelvino.www.jiankangtuishou.bean.BannerBean;
import com.pelvino.www.jiankangtuishou.bean.GoodsGiftData;
import com.pelvino.www.jiankangtuishou.bean.HomeActiveData;
import com.pelvino.www.jiankangtuishou.bean.HomeColumnData;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponData;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;
import com.pelvino.www.jiankangtuishou.bean.TodayMainData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyGridView;
import com.pelvino.www.jiankangtuishou.view.MyScrollview;
import com.pelvino.www.jiankangtuishou.view.MyWRview;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeGoodsFragment extends RefreshFragment2 implements View.OnClickListener, MyScrollview.IScrollChangedListener {
    private String id;
    /**
     * Request parameters shared by every network method here. Each method clears the map first and
     * adds only its own keys, so a leftover "pageNum" or "type" does not travel with the next
     * request.
     */
    private Map<String, String> param = new HashMap<>();
    private MyScrollview scrollView;
    private WrapRecyclerView listview2;
    private MyWRview mListview;
    private JingXuanAdapter adapter;
    private boolean isLogin;
    private String cid;
    private String categoryName;
    private int index;
    /**
     * Slides for the top carousel, cleared and rebuilt from the banner response in initLoopView's
     * success callback.
     */
    public List<LoopData.ItemData> items = new ArrayList<>();
    /**
     * Slides for the brand carousel; initLoopView2 clears this list and adds exactly one entry.
     */
    public List<LoopData.ItemData> items2 = new ArrayList<>();
    private CusConvenientBanner ad_loopview;
    private CusConvenientBanner ad_loopview2;
    private CusPtrClassicFrameLayout mPtrFrame;
    private TuiJianAdapter2 adapter2;
    private String categoryNo;
    private LoadingDialog loadingDialog;
    private MyGridView gridview;
    private HomeColumnAdapter homeColumnAdapter;
    private ImageView mIvImg1;
    private ImageView mIvImg2;
    private ImageView mIvImg3;
    private TextView mTvNew1;
    private TextView mTvNew2;
    private TextView mTvNew3;
    private RelativeLayout mLlYouliao;
    /**
     * Whether the last recommendation response reported more pages. Both load-more paths check it
     * before issuing another request.
     */
    private boolean next = false;
    /**
     * Next page number sent as "pageNum" to localRecom.do. beginRefresh resets it to 1, and
     * getDatalist advances it after a successful response.
     */
    private int page = 1;
    private LinearLayout mLlItemHome, mLlItem2;
    private RelativeLayout rl_new_goods, rl_new_goods2, rl_new_goods3;
    private TextView tv_title1;
    private TextView tv_title2;
    private TextView tv_title3;
    /**
     * Activity entries from homeActive.do. It is null until that request succeeds, which is why
     * onClick checks its size before reading indices 1 and 2.
     */
    private List<HomeActiveData.HomeActiveDetailData> homeActiveData;
    private List<SearchFroCouponDetailData> obj;

    @Override
    protected int setLayout() {
        return R.layout.layout_home_goods;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        // Arguments are optional; with no bundle, categoryNo, cid and categoryName stay null and
        // are passed on as null to the banner request and the category screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryNo = bundle.getString("categoryNo", "");
            cid = bundle.getString("cid", "");
            categoryName = bundle.getString("categoryName", "");
        }
        mPtrFrame = (CusPtrClassicFrameLayout) view.findViewById(R.id.swipe_refresh_layout);//刷新
        scrollView = (MyScrollview) view.findViewById(R.id.scrollView);
        mListview = (MyWRview) view.findViewById(R.id.listview);

        // Four-column grid for the featured goods that selectBrand supplies.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 4);
        mListview.setLayoutManager(gridLayoutManager);
        adapter = new JingXuanAdapter(getActivity());
        mListview.setAdapter(adapter);

        ad_loopview = (CusConvenientBanner) view.findViewById(R.id.ad_loopview);
        ad_loopview2 = (CusConvenientBanner) view.findViewById(R.id.ad_loopview2);


        gridview = (MyGridView) view.findViewById(R.id.gridview);
        homeColumnAdapter = new HomeColumnAdapter(getActivity());
        gridview.setAdapter(homeColumnAdapter);

        mIvImg1 = (ImageView) view.findViewById(R.id.iv_img);
        mIvImg2 = (ImageView) view.findViewById(R.id.iv_img2);
        mIvImg3 = (ImageView) view.findViewById(R.id.iv_img3);
        mLlYouliao = (RelativeLayout) view.findViewById(R.id.ll_youliao);
        mLlYouliao.setOnClickListener(this);

        rl_new_goods = (RelativeLayout) view.findViewById(R.id.rl_new_goods);
        rl_new_goods.setOnClickListener(this);
        rl_new_goods2 = (RelativeLayout) view.findViewById(R.id.rl_new_goods2);
        rl_new_goods2.setOnClickListener(this);
        rl_new_goods3 = (RelativeLayout) view.findViewById(R.id.rl_new_goods3);
        rl_new_goods3.setOnClickListener(this);


        tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
        tv_title2 = (TextView) view.findViewById(R.id.tv_title2);
        tv_title3 = (TextView) view.findViewById(R.id.tv_title3);


        listview2 = (WrapRecyclerView) view.findViewById(R.id.listview2);

        mLlItemHome = (LinearLayout) view.findViewById(R.id.ll_item_home);
        mLlItem2 = (LinearLayout) view.findViewById(R.id.ll_item2);


        // Two-column grid for the paged recommendations loaded by getDatalist.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(getActivity(), 2);
        listview2.setLayoutManager(gridLayoutManager2);
        adapter2 = new TuiJianAdapter2(getActivity());
        listview2.setAdapter(adapter2);
        // Load-more from the recycler fetches the next page only while the server reported more.
        // Otherwise it just ends the loading state, so the footer does not keep waiting.
        listview2.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getDatalist(false);
                } else {
                    listview2.loadMoreComplete();
                }

            }
        });

        // Grid cells are dispatched by position. Position 0 runs the gift flow, positions 1 to 3
        // open TaoKeActivity2 with type "1", "2" or "3" matching the position, and position 4
        // opens the category screen with this fragment's cid and categoryName. Any other position
        // does nothing.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    goodsGift();

                } else if (position == 1 || position == 2 || position == 3) {


                    List<SearchFroCouponDetailData> obj = (List<SearchFroCouponDetailData>) view.getTag();


                    Intent intent2 = new Intent(getContext(), TaoKeActivity2.class);
                    intent2.putExtra("categoryName", "");
                    intent2.putExtra("categoryName2", "");
                    if (position == 1) {

                        intent2.putExtra("type", "1");
                    } else if (position == 2) {
                        intent2.putExtra("type", "2");
                    } else {
                        intent2.putExtra("type", "3");

                    }
                    startActivity(intent2);
                } else if(position==4){

                    Intent intent4 = new Intent(getContext(), FenLeiActivity.class);
                    intent4.putExtra("categoryName", categoryName);
                    intent4.putExtra("cid", cid);
                    startActivity(intent4);

                }

            }
        });
        // Registers this fragment so that reaching the bottom of the outer scroll view can trigger
        // paging via onScrolledToBottom.
        scrollView.setScrollViewListener(this);
    }

    /**
     * Requests the gift-page address with no parameters. On success with a non-null address, it
     * opens that address in WebViewActivity3 tagged "tuishou" if the user is logged in, or opens
     * the login screen otherwise. A null response or address only closes the dialog, and a failure
     * shows the error text as a toast.
     */
    private void goodsGift() {
        param.clear();
        loadingDialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "goodsGift.do", ProtocolManager.HttpMethod.POST, GoodsGiftData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String errorMsg) {
                        loadingDialog.dismiss();
                        Utils.showToast(errorMsg);

                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        GoodsGiftData goodsGiftData = (GoodsGiftData) object;
                        if (goodsGiftData != null) {
                            String obj = goodsGiftData.obj;//推手商品页面地址
                            if (obj != null) {
                                if (MyApplication.getInstance().isLogin()) {
                                    Intent intent = new Intent(getContext(), WebViewActivity3.class);
                                    intent.putExtra("url", obj);
                                    intent.putExtra("from", "tuishou");
                                    startActivity(intent);
                                } else {
                                    startActivity(new Intent(getContext(), LoginActivity.class));
                                }


                            }

                        }

                    }
                });
    }


    /**
     * Loads one page of recommendations for the current `page`. With isRefresh true the response
     * replaces the list, and with false it is appended. After a refresh, page advances only when
     * data arrived; after a load-more it always advances. Example: a refresh loads page 1 with
     * data and page becomes 2; a later load-more requests page 2 and page becomes 3, even if that
     * page is empty.
     */
    public void getDatalist(final boolean isRefresh) {
        param.clear();
        param.put("pageNum", "" + page);
        loadingDialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "localRecom.do", ProtocolManager.HttpMethod.POST,
                SearchFroCouponData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String errorMsg) {
                        loadingDialog.dismiss();
                        // On failure, page and next stay unchanged, so the same page is requested
                        // again next time. A failed refresh also clears the loading flag that
                        // beginRefresh set.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            listview2.setIsLoadingDatah(false);
                        } else {
                            listview2.loadMoreComplete();
                        }

                    }

                    @Override
                    public void success(Object object) {

                        loadingDialog.dismiss();

                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            listview2.loadMoreComplete();
                        }

                        SearchFroCouponData mSearchFroCouponData = (SearchFroCouponData) object;
                        List<SearchFroCouponDetailData> data = mSearchFroCouponData.obj;
                        // Taken straight from the response; it decides whether later
                        // scroll-to-bottom or load-more events request again.
                        next = mSearchFroCouponData.next;
                        adapter2.setFrom("1");

                        if (isRefresh) {
                                ptrFrame.refreshComplete();
                                listview2.setIsLoadingDatah(false);
                                // An empty first page shows the empty view, ends load-more with
                                // the true flag, and clears the adapter. Page stays at 1, so the
                                // next refresh asks for page 1 again.
                                if (data == null || data.size() == 0) {
                                    showEmpty();
                                    listview2.loadMoreComplete(true);
                                    adapter2.setItemLists(null);
                                } else {
                                    dismissEmpty();
                                    adapter2.setItemLists(data);
                                    page += 1;

                                }
                            } else if (!isRefresh) {
                                page += 1;
                                // A non-empty page is appended to the existing items. An empty
                                // page ends load-more with the true flag, the same call the
                                // empty-refresh branch makes.
                                if (data != null && data.size() != 0) {
                                    listview2.loadMoreComplete();
                                    adapter2.add(data);

                                } else {
                                    listview2.loadMoreComplete(true);
                                }
                            }
                         }

                });
         }

    /**
     * Fetches the brand section with no parameters. The brand image becomes the single slide of
     * the second carousel, and the goods list replaces the featured grid only when it is
     * non-empty, so an empty list leaves the previous items on screen.
     */
    private void selectBrand() {
        param.clear();
        loadingDialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "localBrand.do", ProtocolManager.HttpMethod.POST, TodayMainData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String errorMsg) {
                        loadingDialog.dismiss();
                        Utils.showToast(errorMsg);

                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        TodayMainData mTodayMainData = (TodayMainData) object;
                        if (mTodayMainData != null) {
                            TodayMainData.TodayMainDetailData todayMainDetail = mTodayMainData.obj;
                            if (todayMainDetail != null) {
                                //品牌
                                String bImage = todayMainDetail.image;
                                initLoopView2(bImage);

                                List<SearchFroCouponDetailData> goodsList = todayMainDetail.goodsList;//精选
                                if (goodsList != null && goodsList.size() > 0) {
                                    adapter.setItemLists(goodsList);
                                }
                            }

                        }

                    }
                });
    }

    /**
     * Fetches the three activity slots. homeActiveData is replaced whenever the response object is
     * non-null, but the images and titles are set only when at least three entries arrive; fewer
     * entries leave the slots showing their earlier content.
     */
    private void homeActive() {
        param.clear();
        loadingDialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "homeActive.do", ProtocolManager.HttpMethod.POST, HomeActiveData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String errorMsg) {
                        loadingDialog.dismiss();
                        Utils.showToast(errorMsg);

                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        HomeActiveData mHomeActiveData = (HomeActiveData) object;
                        if (mHomeActiveData != null) {
                            homeActiveData = mHomeActiveData.obj;
                            // the three activity slots read items 0..2
                            if (homeActiveData != null && homeActiveData.size() > 2) {
                                ImageLoaderUtil.displayImage(homeActiveData.get(0).imgUrl, mIvImg1, R.mipmap.icon_tupian_moren);
                                ImageLoaderUtil.displayImage(homeActiveData.get(1).imgUrl, mIvImg2, R.mipmap.icon_tupian_moren);
                                ImageLoaderUtil.displayImage(homeActiveData.get(2).imgUrl, mIvImg3, R.mipmap.icon_tupian_moren);
                                tv_title1.setText(homeActiveData.get(0).title);
                                tv_title2.setText(homeActiveData.get(1).title);
                                tv_title3.setText(homeActiveData.get(2).title);


                            }
                        }
                    }
                });
    }


    /**
     * Fetches the column entries for the grid. The adapter is updated only when the list is
     * non-empty, so a missing or empty list keeps whatever the grid already shows.
     */
    private void homeColumn() {
        param.clear();
        loadingDialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "homeColumn.do", ProtocolManager.HttpMethod.POST, HomeColumnData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String errorMsg) {
                        loadingDialog.dismiss();
                        Utils.showToast(errorMsg);

                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        HomeColumnData mHomeColumnData = (HomeColumnData) object;
                        if (mHomeColumnData != null) {
                            List<HomeColumnData.HomeColumnDetailData> data = mHomeColumnData.obj;
                            if (data != null && data.size() > 0) {
                                homeColumnAdapter.setData(data);
                            }
                        }
                    }
                });
    }


    /**
     * Pull-to-refresh entry point. It scrolls to the top and resets page and the list's finish and
     * loading flags before any request, so getDatalist(true) asks for page 1. All five requests
     * are sent one after another without waiting for responses.
     */
    @Override
    protected void beginRefresh() {
        scrollView.scrollTo(0, 0);
        page = 1;
        listview2.setIsLoadFinish(false);
        listview2.setIsLoadingDatah(true);
        initLoopView();
        homeColumn();
        homeActive();
        selectBrand();
        getDatalist(true);
    }


    /**
     * Builds the brand carousel from a single image URL. The one slide has only imgUrl set, and
     * the click listener is empty, so tapping it does nothing.
     */
    private void initLoopView2(String s) {

        ad_loopview2.setLoopLayout(R.layout.ad_loopview_layout);//设置轮播布局

        LoopData loopData = new LoopData();

        items2.clear();
        LoopData.ItemData itm = loopData.new ItemData();
        itm.imgUrl = s;//图片
        items2.add(itm);

        loopData.items = items2;

        if (loopData != null && loopData.items.size() > 0) {
            ad_loopview2.refreshData(loopData);//数据源
        }
        ad_loopview2.setScrollDuration(1000);
        ad_loopview2.setInterval(3000);
        ad_loopview2.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {
            }
        });
    }


    /**
     * Requests banners for the current categoryNo and casts the response to a list of banners.
     * Each banner becomes a slide carrying its activeNo as id, poster as image, and its url, title
     * and jump flag; link, descText and type are set to empty strings. Slides refresh only when at
     * least one banner arrived, so an empty response keeps the old slides. Unlike the other
     * requests, this one shows no loading dialog.
     */
    private void initLoopView() {
        ad_loopview.setLoopLayout(R.layout.ad_loopview_layout);//设置轮播布局//首页轮播
        param.clear();
        param.put("type", categoryNo);//品类
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "appBanner.do", ProtocolManager.HttpMethod.POST,
                BannerBean.Banner.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String errorMsg) {
                        Utils.showToast(errorMsg);
                    }

                    @Override
                    public void success(Object object) {
                        List<BannerBean.Banner> banners = (List<BannerBean.Banner>) object;
                        LoopData loopData = new LoopData();

                        items.clear();

                        for (final BannerBean.Banner item : banners) {
                            LoopData.ItemData itm = loopData.new ItemData();
                            itm.id = item.activeNo;
                            itm.imgUrl = item.activePoster;//图片
                            itm.link = "";//跳转链接
                            itm.descText = "";
                            itm.type = "";
                            itm.activeUrl = item.activeUrl;
                            itm.title = item.activeTitle;
                            itm.activeJumpFlg = item.activeJumpFlg;
                            items.add(itm);
                        }

                        loopData.items = items;

                        if (loopData != null && loopData.items.size() > 0) {
                            ad_loopview.refreshData(loopData);//数据源
                        }
                        ad_loopview.setScrollDuration(1000);//切换速度
                        ad_loopview.setInterval(3000);//切换间隔
                        ad_loopview.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {

                                if (items != null) {
                                }

                            }


                        });
                    }
                }, "listObject");//首页轮播数据
        // Runs right away, before the banner response arrives, and hands the refresh layout to the
        // carousel.
        ad_loopview.setParentView(mPtrFrame);
    }

    /**
     * Handles taps on the activity slots and the "youliao" block. rl_new_goods runs the same gift
     * flow as grid position 0. rl_new_goods2 and rl_new_goods3 open PinPaiActivity with the
     * activeId of entry 1 or 2 and a "from" value of "pinpai" or "xinren". ll_youliao opens
     * GoodsListActivity with the fixed activeId "2".
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.rl_new_goods:
                goodsGift();

                break;
            case R.id.rl_new_goods2:

                intent.setClass(getActivity(), PinPaiActivity.class);
                // Entry 1 requires at least two entries. With size 1, or before homeActive has
                // succeeded, the tap breaks out and nothing opens.
                if (homeActiveData == null || homeActiveData.size() < 2) {
                    break;
                }
                intent.putExtra("activeId",homeActiveData.get(1).activeId );
                intent.putExtra("from","pinpai" );
                startActivity(intent);
                break;
            case R.id.rl_new_goods3:

                intent.setClass(getActivity(), PinPaiActivity.class);
                // Entry 2 requires at least three entries; otherwise the tap breaks out before
                // startActivity.
                if (homeActiveData == null || homeActiveData.size() < 3) {
                    break;
                }
                intent.putExtra("activeId",homeActiveData.get(2).activeId );
                intent.putExtra("from","xinren" );
                startActivity(intent);


                break;
            case R.id.ll_youliao:


                intent.setClass(getActivity(), GoodsListActivity.class);
                intent.putExtra("activeId", "2");
                startActivity(intent);

                break;

        }
    }

    /**
     * Same check as the recycler's load-more listener, but triggered when the outer scroll view
     * reaches its bottom, so either path can load the next page.
     */
    @Override
    public void onScrolledToBottom() {

        if (next) {
            getDatalist(false);
        } else {
            listview2.loadMoreComplete();
        }
    }

    /**
     * Required by the scroll listener interface; reaching the top triggers nothing.
     */
    @Override
    public void onScrolledToTop() {

    }




}
