/*
 * Shows one product category as a banner carousel, a grid of subcategories and a paged goods list.
 * The goods list can be sorted and switched between one and two columns. A full pull-to-refresh
 * (beginRefresh) sends three POST requests through ProtocolHelp, for banners, subcategories and
 * page 1 of goods. Each request clears and refills the shared param map before it sends. Sort taps
 * and popup choices rerun only the goods request through beginRefresh2, and reaching the bottom of
 * the scroll view asks for the next page while the server's next flag is true.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.TaoKeActivity;
import com.pelvino.www.jiankangtuishou.adapter.HomeTypeAdapter;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianAdapter2;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianMorenAdapter;
import com.pelvino.www.jiankangtuishou.base.CusConvenientBanner;
import com.pelvino.www.jiankangtuishou.base.CusPtrClassicFrameLayout;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment2;
import com.pelvino.www.jiankangtuishou.bean.BannerBean;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponData;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;
import com.pelvino.www.jiankangtuishou.bean.SubclassData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyGridView;
import com.pelvino.www.jiankangtuishou.view.MyScrollview;
import com.pelvino.www.jiankangtuishou.view.MyWRview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One click handler serves the three sort tabs, the layout toggle and the four options in the sort
 * popup, and the scroll view reports its top and bottom through this fragment.
 */
public class HomeTypeFragment extends RefreshFragment2
        implements View.OnClickListener, MyScrollview.IScrollChangedListener {

    private LoadingDialog loadingDialog;
    private CusPtrClassicFrameLayout mPtrFrame;// 刷新组件
    private MyScrollview scrollView;
    private String categoryName;//分类类型
    /**
     * categoryNo is sent as parentId for the subcategory grid and as type for the banners, while
     * cid filters the goods list.
     */
    private String categoryNo;//分类id
    private String cid;//分类id

    //滚动图
    private CusConvenientBanner ad_loopview;

    //9格
    private MyGridView gridview;
    private HomeTypeAdapter homeTypeAdapter;

    private LinearLayout ll_all, ll_sale, ll_count, ll_type;
    private TextView tv_all, tv_sale, tv_count;
    private ImageView iv_all_img, iv_sale_img, iv_count_img, iv_type_img;

    // 0-单列表，1-双列表
    private String type;
    //商品详情
    private MyWRview listview;

    private MyWRview listview2;

    private String url;
    /**
     * One map is reused by all three requests; each request method clears it and puts in only its
     * own keys before calling ProtocolHelp.
     */
    private Map<String, String> param = new HashMap<>();

    /**
     * Copied from every successful goods response; onScrolledToBottom asks for another page only
     * while it is true.
     */
    private boolean next = false;
    /**
     * Number of the next goods page to request; it is reset to 1 before every refresh and raised
     * after a page arrives.
     */
    private int page = 1;

    /**
     * Subcategories from the last subclass.do response; a response with an empty list leaves the
     * grid showing its previous data.
     */
    private List<SubclassData.SubclassDetailData> obj;

    private TuiJianMorenAdapter adapter;
    private TuiJianAdapter2 adapter2;

    private PopupWindow popupWindow;

    /**
     * Reused for every banner response: cleared and refilled, then handed to the carousel through
     * a LoopData.
     */
    public List<LoopData.ItemData> items = new ArrayList<LoopData.ItemData>();

    //排序方式
    private String sort = "";
    /**
     * Set to true by every onClick, then set back to false when the sort popup opens; it stays
     * false only if the popup is closed without a popup option being tapped.
     */
    private boolean zonghePicked;

    @Override
    protected int setLayout() {
        return R.layout.layout_home_type;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives "", but if no arguments were passed at all the three fields stay
            // null and are sent as such.
            categoryName = bundle.getString("categoryName", "");
            categoryNo = bundle.getString("categoryNo", "");
            cid = bundle.getString("cid", "");
        }


        mPtrFrame = view.findViewById(R.id.swipe_refresh_layout);
        scrollView = view.findViewById(R.id.scrollView);

        ad_loopview = view.findViewById(R.id.ad_loopview);

        gridview = view.findViewById(R.id.gridview);
        homeTypeAdapter = new HomeTypeAdapter(getContext());
        gridview.setAdapter(homeTypeAdapter);

        ll_all = view.findViewById(R.id.ll_all);
        ll_sale = view.findViewById(R.id.ll_sale);
        ll_count = view.findViewById(R.id.ll_count);
        ll_type = view.findViewById(R.id.ll_type);

        ll_all.setOnClickListener(this);
        ll_sale.setOnClickListener(this);
        ll_count.setOnClickListener(this);

        tv_all = view.findViewById(R.id.tv_all);
        tv_sale = view.findViewById(R.id.tv_sale);
        tv_count = view.findViewById(R.id.tv_count);

        iv_all_img = view.findViewById(R.id.iv_all_img);
        iv_sale_img = view.findViewById(R.id.iv_sale_img);
        iv_count_img = view.findViewById(R.id.iv_count_img);
        iv_type_img = view.findViewById(R.id.iv_type_img);

        listview = (MyWRview) view.findViewById(R.id.listview);
        listview2 = (MyWRview) view.findViewById(R.id.listview2);

        // Span count 1 makes a plain vertical list, while the second manager below uses 2 for a
        // two-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        listview.setLayoutManager(layoutManager);
        adapter = new TuiJianMorenAdapter(getActivity());
        listview.setAdapter(adapter);

        GridLayoutManager layoutManager2 = new GridLayoutManager(getActivity(), 2);
        listview2.setLayoutManager(layoutManager2);
        adapter2 = new TuiJianAdapter2(getActivity());
        listview2.setAdapter(adapter2);


        ll_type.setOnClickListener(this);

        // The single-column list and TuiJianMorenAdapter are the active pair until ll_type is
        // tapped; every later step checks this value to pick the list and adapter it touches.
        type = "0";//0-单列表，1-双列表

        // Paging is driven by the outer scroll view reaching its bottom, not by the lists
        // themselves.
        scrollView.setScrollViewListener(this);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked cell's tag holds the whole subcategory list, so the item is picked
                // by position; its name and cid open TaoKeActivity for that subcategory.
                List<SubclassData.SubclassDetailData> child = (List<SubclassData.SubclassDetailData>) view.getTag();

                Intent intent = new Intent(getContext(), TaoKeActivity.class);
                intent.putExtra("categoryName", child.get(position).categoryName);
                intent.putExtra("cid", child.get(position).cid);
                startActivity(intent);
            }
        });
    }


    @Override
    protected void beginRefresh() {
            // A full refresh returns to the top and reloads all three sections, while
            // beginRefresh2 below reloads only the goods list and keeps the scroll position,
            // banners and grid.
            scrollView.scrollTo(0, 0);
            page = 1;
            // Only the visible list's flags are reset: it is marked as still able to load more and
            // as loading, which is cleared when page 1 arrives.
            if ("0".equals(type)) {
                listview.setIsLoadFinish(false);
                listview.setIsLoadingDatah(true);
            } else {
                listview2.setIsLoadFinish(false);
                listview2.setIsLoadingDatah(true);
            }
            initLoopView();
            subclass();
            getDatalist(true);
    }

    /**
     * Used after a sort change and when the sort popup closes without a choice; it reloads page 1
     * with the current sort.
     */
    public void beginRefresh2() {
        page = 1;
        if ("0".equals(type)) {
            listview.setIsLoadFinish(false);
            listview.setIsLoadingDatah(true);
        } else {
            listview2.setIsLoadFinish(false);
            listview2.setIsLoadingDatah(true);
        }
        getDatalist(true);
    }


    public void getDatalist(final boolean isRefresh) {
        // Clearing first drops parentId or type left by the other requests that share this map.
        param.clear();
        param.put("cid", cid);

        //联盟商品搜索接口
        url = "localTkGoodsByCat.do";

        // 排序：空-默认，priceAsc/priceDesc 价格，salesAsc/salesDesc 销量
        param.put("sort", sort);

        // page is 1 for a refresh and 2 or higher for load-more, as set by beginRefresh,
        // beginRefresh2, the layout toggle or earlier responses.
        param.put("pageNum", page + "");

        loadingDialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, url, ProtocolManager.HttpMethod.POST, SearchFroCouponData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                // The pull-to-refresh header is closed on a refresh, and the active list's
                // load-more footer on a load-more.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    if ("0".equals(type)) {
                        listview.loadMoreComplete();
                    } else {
                        listview2.loadMoreComplete();
                    }
                }
                SearchFroCouponData couponData = (SearchFroCouponData) object;
                List<SearchFroCouponDetailData> obj = couponData.obj;
                // next is taken from every response, so a last page returns false and stops
                // further onScrolledToBottom requests.
                next = couponData.next;
                if ("0".equals(type)) {
                    adapter.setFrom("1");//商品分类进来
                } else {
                    adapter2.setFrom("1");//商品分类进来
                }
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    if ("0".equals(type)) {
                        listview.setIsLoadingDatah(false);
                    } else {
                        listview2.setIsLoadingDatah(false);
                    }
                    // An empty first page shows the empty view, marks the list as finished and
                    // clears the adapter, so stale items from another sort or category do not stay
                    // visible.
                    if (obj == null || obj.size() == 0) {
                        showEmpty();
                        if ("0".equals(type)) {
                            listview.loadMoreComplete(true);
                            adapter.setItemLists(null);
                        } else {
                            listview2.loadMoreComplete(true);
                            adapter2.setItemLists(null);
                        }
                    } else {
                        dismissEmpty();
                        if ("0".equals(type)) {
                            adapter.setItemLists(obj);
                        } else {
                            adapter2.setItemLists(obj);
                        }
                        // Example: page 1 returns items, so page becomes 2 and the next scroll to
                        // the bottom requests pageNum=2.
                        page++;
                    }
                } else {
                    // On load-more the page number rises even when the page is empty; new items
                    // are appended with add instead of replacing the list.
                    page++;
                    if (obj == null || obj.size() == 0) {
                        if ("0".equals(type)) {
                            listview.loadMoreComplete(true);
                        } else {
                            listview2.loadMoreComplete(true);
                        }
                    } else {
                        if ("0".equals(type)) {
                            listview.loadMoreComplete();
                            adapter.add(obj);
                        } else {
                            listview2.loadMoreComplete();
                            adapter2.add(obj);
                        }
                    }
                }
            }

            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                // Nothing else changes on failure, so page keeps its value and the same page is
                // requested again on the next refresh or scroll to the bottom.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    if ("0".equals(type)) {
                        listview.loadMoreComplete();
                    } else {
                        listview2.loadMoreComplete();
                    }
                }
            }
        });
    }

    /**
     * 获取 分类
     */
    private void subclass() {
        // This request reuses the shared param map, so parentId replaces whatever the previous
        // request left there.
        param.clear();
        param.put("parentId", categoryNo);
        loadingDialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "subclass.do", ProtocolManager.HttpMethod.POST, SubclassData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                SubclassData mSubclassData = (SubclassData) object;
                if (mSubclassData != null) {
                    obj = mSubclassData.obj;
                    homeTypeAdapter.setFrom("hometype");//hometype首页商品商品分类九宫格 商品分类进来
                    // setFrom is called on every non-null response, but setData only when the list
                    // has items.
                    if (obj != null && obj.size() > 0) {
                        homeTypeAdapter.setData(obj);
                    }
                }
            }

            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);
            }
        });
    }


    private void initLoopView() {
        ad_loopview.setLoopLayout(R.layout.ad_loopview_layout);

        // The banner request does not show the loading dialog, unlike the other two requests.
        param.clear();
        param.put("type", categoryNo);
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "appBanner.do", ProtocolManager.HttpMethod.POST, BannerBean.Banner.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                // The final "listObject" argument goes with this call, and the result is cast to a
                // list of BannerBean.Banner rather than to BannerBean.Banner itself.
                List<BannerBean.Banner> data = (List<BannerBean.Banner>) object;

                LoopData mone = new LoopData();

                // Each banner becomes one ItemData carrying its id, poster URL, title, target URL
                // and jump flag; link, descText and type are left empty.
                items.clear();
                for (BannerBean.Banner coupon : data) {
                    LoopData.ItemData itemData = mone.new ItemData();
                    itemData.id = coupon.activeNo;
                    itemData.imgUrl = coupon.activePoster;//图片地址
                    itemData.link = "";
                    itemData.descText = "";
                    itemData.type = "";
                    itemData.activeUrl = coupon.activeUrl;
                    itemData.title = coupon.activeTitle;//title
                    itemData.activeJumpFlg = coupon.activeJumpFlg;//跳转标志

                    items.add(itemData);
                }

                mone.items = items;

                // The carousel is refreshed only when at least one banner came back, so an empty
                // response keeps the previous slides.
                if (mone != null && mone.items.size() > 0) {
                    ad_loopview.refreshData(mone);
                }
                // Scroll duration and autoplay interval are set again on every banner response.
                ad_loopview.setScrollDuration(1000);
                ad_loopview.setInterval(3000);

                ad_loopview.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {

                    }
                });
            }

            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }
        }, "listObject");

        // This runs as soon as the request is queued, before any banner data has arrived.
        ad_loopview.setParentView(mPtrFrame);
    }

    @Override
    public void onClick(View v) {
        // Popup options rely on this true value to stop the popup's dismiss listener from starting
        // a second reload; showZonghe sets it back to false for the ll_all case.
        zonghePicked = true;
        switch (v.getId()) {
            case R.id.ll_all:
                // This tab clears sort and opens the popup. Closing the popup without picking an
                // option reloads the list with the default sort.
                sort = "";
                iv_sale_img.setImageResource(R.mipmap.icon_quanhui);
                iv_count_img.setImageResource(R.mipmap.icon_quanhui);
                showZonghe();
                break;
            case R.id.ll_sale:
                // One sort field is shared by all tabs, so the price tab works as a cycle: empty
                // goes to priceDesc, priceDesc goes to priceAsc, and any other value goes to
                // priceDesc. For example, after salesDesc a price tap gives priceDesc.
                if (TextUtils.isEmpty(sort)) {
                    sort = "priceDesc";
                    iv_sale_img.setImageResource(R.mipmap.lan_xia_icon);
                } else if ("priceDesc".equals(sort)) {
                    sort = "priceAsc";
                    iv_sale_img.setImageResource(R.mipmap.lan_shang_icon);
                } else {
                    sort = "priceDesc";
                    iv_sale_img.setImageResource(R.mipmap.lan_xia_icon);
                }
                iv_count_img.setImageResource(R.mipmap.icon_quanhui);
                beginRefresh2();
                break;
            case R.id.ll_count:
                // The sales cycle mirrors the price cycle: empty goes to salesDesc, salesDesc goes
                // to salesAsc, and anything else, such as priceAsc, goes to salesDesc; the price
                // arrow is reset to neutral.
                if (TextUtils.isEmpty(sort)) {
                    sort = "salesDesc";
                    iv_count_img.setImageResource(R.mipmap.lan_xia_icon);
                } else if ("salesDesc".equals(sort)) {
                    sort = "salesAsc";
                    iv_count_img.setImageResource(R.mipmap.lan_shang_icon);
                } else {
                    sort = "salesDesc";
                    iv_count_img.setImageResource(R.mipmap.lan_xia_icon);
                }
                iv_sale_img.setImageResource(R.mipmap.icon_quanhui);
                beginRefresh2();
                break;
            case R.id.ll_type:
                // Switching layout hides one list, shows the other and reloads page 1 with the
                // current sort into the newly visible list.
                if ("0".equals(type)) {
                    iv_type_img.setImageResource(R.mipmap.home_type2);
                    listview.setVisibility(View.GONE);
                    listview2.setVisibility(View.VISIBLE);
                    type = "1";
                    page = 1;
                    getDatalist(true);
                } else {
                    iv_type_img.setImageResource(R.mipmap.home_type1);
                    listview.setVisibility(View.VISIBLE);
                    listview2.setVisibility(View.GONE);
                    type = "0";
                    page = 1;
                    getDatalist(true);
                }
                break;
            // Each popup option closes the popup first; zonghePicked is already true, so the
            // dismiss listener skips its reload and only the explicit beginRefresh2 below runs.
            case R.id.tv_zonghepaixu1:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                sort = "";//综合
                beginRefresh2();
                break;
            case R.id.tv_zonghepaixu2:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                sort = "couponDesc";//优惠券
                beginRefresh2();
                break;
            case R.id.tv_zonghepaixu3:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                sort = "couponAsc";//优惠券
                beginRefresh2();
                break;
            case R.id.tv_zonghepaixu4:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                sort = "commissionDesc";//佣金降序
                beginRefresh2();
                break;
        }
    }

    private void showZonghe() {
        // A new popup and content view are built each time the ll_all tab is tapped; the
        // popupWindow field always points to the latest one, which the option cases dismiss.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_zonghe, null);
        TextView tv_tuijian = contentView.findViewById(R.id.tv_zonghepaixu1);
        tv_tuijian.setOnClickListener(this);
        TextView tv_shaixuan = contentView.findViewById(R.id.tv_zonghepaixu2);
        tv_shaixuan.setOnClickListener(this);
        TextView tv_fanxuan = contentView.findViewById(R.id.tv_zonghepaixu3);
        tv_fanxuan.setOnClickListener(this);
        TextView tv_quanbu = contentView.findViewById(R.id.tv_zonghepaixu4);
        tv_quanbu.setOnClickListener(this);
        zonghePicked = false;

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //点击弹框外部，弹窗消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //设置是否允许获取焦点
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        //刷新状态
        popupWindow.update();
        // Touching outside or pressing back closes the popup without a choice, leaving
        // zonghePicked false, so the list reloads with the empty sort set by the ll_all tab.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!zonghePicked) {
                    beginRefresh2();
                }
            }
        });
        // 返回键关闭弹窗
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes every key event the content view receives, not only
                // back.
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });
        // Anchored under the ll_all tab and as wide as the screen, so the options drop down
        // directly beneath the sort bar.
        popupWindow.showAsDropDown(ll_all);//显示在排序栏下方
    }

    @Override
    public void onScrolledToBottom() {
        // Both branches follow the same rule for their own list: load the next page while next is
        // true, otherwise just close the load-more footer.
        if ("0".equals(type)) {//0-单列表，1-双列表
            if (next) {
                getDatalist(false);
            } else {
                listview.loadMoreComplete();
            }
        } else {
            if (next) {
                getDatalist(false);
            } else {
                listview2.loadMoreComplete();
            }
        }
    }

    @Override
    public void onScrolledToTop() {

    }
}
