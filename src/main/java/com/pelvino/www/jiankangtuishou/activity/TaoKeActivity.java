/*
 * Shows a paged product list that the user can re-sort, switch between one- and two-column
 * layouts, and extend with more pages. Intent extras fix the query: a searchValue selects a
 * keyword search; otherwise a non-empty type selects a per-platform listing, and an empty type
 * falls back to a category listing by cid. initViews builds the views and the single-column
 * adapter, then getDatalist fills whichever adapter the type field selects. The page, next and
 * sort fields carry state between refresh, load-more and the sort controls. The sort popup and its
 * dismiss listener share zonghePicked, so picking an item reloads once rather than twice.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianAdapter2;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianMorenAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity3;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponData;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One click handler serves both the sort bar and the items inside the sort popup, telling them
 * apart by view id.
 */
public class TaoKeActivity extends RefreshActivity3 implements View.OnClickListener {

    private TitleBar2 title;
    private LinearLayout ll_all;
    private LinearLayout ll_sale;
    private LinearLayout ll_count;
    private LinearLayout ll_type;
    private TextView tv_all;
    private TextView tv_sale;
    private TextView tv_count;
    private ImageView iv_all_img;
    private ImageView iv_sale_img;
    private ImageView iv_count_img;
    private ImageView iv_type_img;
    private WrapRecyclerView listview;
    /**
     * Category id, sent to the server only when both searchValue and mType are empty.
     */
    private String cid;

    //单列表的适配器
    private TuiJianMorenAdapter adapter;
    //多列表的适配器
    private TuiJianAdapter2 adapter2;
    /**
     * "0" means the single-column TuiJianMorenAdapter is active; any other value means the
     * two-column TuiJianAdapter2. Every adapter call in getDatalist branches on this field, so it
     * must always match the adapter currently set on the list.
     */
    private String type;
    private LoadingDialog loadingDialog;
    private PopupWindow popupWindow;
    private LinearLayout ll_item;
    private String categoryName;
    private String searchValue;
    /**
     * Platform code from the intent. It chooses the title and is sent as the type parameter; each
     * adapter also receives it through setFrom.
     */
    private String mType;
    /**
     * True once any click has reached onClick after the sort popup opened. The popup's dismiss
     * listener reloads only when this is still false, meaning the popup closed without a choice.
     */
    private boolean zonghePicked;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_taoke;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        categoryName = getIntent().getStringExtra("categoryName");
        searchValue = getIntent().getStringExtra("searchValue");
        cid = getIntent().getStringExtra("cid");
        mType = getIntent().getStringExtra("type");
        title = (TitleBar2) findViewById(R.id.title);
        // Maps the platform code to a title: "1", "2" and "3" each get their own name, and any
        // other value, including null, gets the generic title.
        if ("1".equals(mType)) {
            title.setCenterTitle("淘宝");
        } else if ("2".equals(mType)) {
            title.setCenterTitle("京东");
        } else if ("3".equals(mType)) {
            title.setCenterTitle("拼多多");
        } else {
            title.setCenterTitle("淘客");
        }
        title.setTextCenterColor(getResources().getColor(R.color.white));
        title.setBackgroundColor(getResources().getColor(R.color.red_color));
        title.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TaoKeActivity.this.finish();
            }
        });
        title.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TaoKeActivity.this, SearchActivity.class);
                startActivityForResult(intent, 2324);
            }
        });
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_sale = (LinearLayout) findViewById(R.id.ll_sale);
        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);

        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        tv_count = (TextView) findViewById(R.id.tv_count);

        iv_all_img = (ImageView) findViewById(R.id.iv_all_img);
        iv_sale_img = (ImageView) findViewById(R.id.iv_sale_img);
        iv_count_img = (ImageView) findViewById(R.id.iv_count_img);
        iv_type_img = (ImageView) findViewById(R.id.iv_type_img);
        listview = (WrapRecyclerView) findViewById(R.id.listview);


        // Fixed at "0", so the first branch below always runs at start and adapter2 stays null
        // until the layout toggle creates it.
        type = "0";
        //使用列表布局展示视图
        if ("0".equals(type)) {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            listview.setLayoutManager(gridLayoutManager);
            adapter = new TuiJianMorenAdapter(this);
            listview.setAdapter(adapter);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            listview.setLayoutManager(gridLayoutManager);
            adapter2 = new TuiJianAdapter2(this);
            listview.setAdapter(adapter2);
        }
        // Load-more only requests the next page when the last response reported more data;
        // otherwise it just stops the footer's loading state.
        listview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getDatalist(false);
                } else {
                    listview.loadMoreComplete();
                }
            }
        });

        ll_type.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_sale.setOnClickListener(this);
        ll_count.setOnClickListener(this);


        /**如果是华为的刘海屏**/
        if (NotchUtil.hasNotchInHuawei(this)) {
            int[] notchSizeAtHuawei = NotchUtil.getNotchSizeAtHuawei(this);
            int height = notchSizeAtHuawei[1];  //刘海高度
            // A zero or negative notch height leaves the default margin untouched.
            if (height > 0) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                p.setMargins(0, height, 0, 0);
            }
        }

        /**如果是小米的刘海屏**/
        if (NotchUtil.hasNotchInMi(this)) {
            int statusBarHeight0 = NotchUtil.getmiStatusBarHeight(this);
            if (statusBarHeight0 > 0) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                p.setMargins(0, statusBarHeight0, 0, 0);
            }
        }

        /**如果是oppo的刘海屏**/
        if (NotchUtil.hasNotchInOppo(this)) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            // Fixed 40-pixel top margin, since this branch has no size query for the notch.
            p.setMargins(0, 40, 0, 0);
        }

        /**如果是vivo的刘海屏**/
        if (NotchUtil.hasNotchInVivo(this)) { //vivo适配
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            p.setMargins(0, 30, 0, 0);
        }

    }


    @Override
    protected void beginRefresh() {
        // Restarts from page 1 and clears the finished flag so load-more works again after an
        // earlier end of data.
        page = 1;
        listview.setIsLoadFinish(false);
        listview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    /**
     * Same reset-and-reload as beginRefresh, but public. It is used by the sort controls and by
     * the popup's dismiss listener.
     */
    public void beginRefresh2() {
        page = 1;
        listview.setIsLoadFinish(false);
        listview.setIsLoadingDatah(true);
        getDatalist(true);
    }


    /**
     * Copied from each successful response and read by the load-more listener. It stays false
     * until the first response arrives.
     */
    private boolean next = false;
    /**
     * 1-based page sent as pageNum. For example, a refresh sends 1 and advances it to 2 if rows
     * came back, so the next load-more asks for page 2 and leaves it at 3.
     */
    private int page = 1;
    /**
     * Reused across requests and cleared at the start of each one, so no key from an earlier query
     * type leaks into the next.
     */
    private Map<String, String> param = new HashMap<>();
    private String url;
    /**
     * Server sort key. Empty means the default order; otherwise it holds one of the price, sales,
     * coupon or commission keys set in onClick.
     */
    String sort = "";

    /**
     * Builds the parameters and endpoint from the current search value, platform and sort, then
     * posts the request. isRefresh decides whether the result replaces the list or is appended to
     * it.
     */
    public void getDatalist(final boolean isRefresh) {
        param.clear();
        // A keyword search takes precedence; cid and mType are ignored whenever searchValue is
        // non-empty.
        if (TextUtils.isEmpty(searchValue)) {
            if (TextUtils.isEmpty(mType)) {
                param.put("cid", cid);
                url = "localTkGoodsByLowCat.do";
            } else {
                if (TextUtils.isEmpty(mType)) {
                    param.put("type", "1");
                } else {
                    param.put("type", mType);
                }
                url = "localTkGoods.do";
            }
        } else {
            param.put("keywords", searchValue);
            url = "localSearch.do";
        }
        param.put("sort", sort);
        param.put("pageNum", "" + page);
        // Shown for every request and dismissed in both callbacks, so each call pairs one show
        // with one dismiss.
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, url, ProtocolManager.HttpMethod.POST, SearchFroCouponData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                // Stops whichever indicator started this request: pull-to-refresh with its loading
                // flag, or the load-more footer.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    listview.setIsLoadingDatah(false);
                } else {
                    listview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    listview.loadMoreComplete();
                }
                SearchFroCouponData couponData = (SearchFroCouponData) object;
                List<SearchFroCouponDetailData> data = couponData.obj;
                // Saved before the rows are applied, so the next load-more request follows this
                // response's answer.
                next = couponData.next;
                if ("0".equals(type)) {
                    adapter.setFrom(mType);
                } else {
                    adapter2.setFrom(mType);
                }

                // On refresh the rows replace the list. An empty result shows the empty view and
                // clears the active adapter, and page advances only when rows arrived.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    listview.setIsLoadingDatah(false);
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        if ("0".equals(type)) {
                            adapter.setItemLists(null);
                        } else {
                            adapter2.setItemLists(null);
                        }
                    } else {
                        dismissEmpty();
                        if ("0".equals(type)) {
                            adapter.setItemLists(data);
                        } else {
                            adapter2.setItemLists(data);
                        }
                        page++;
                    }
                } else {
                    // Load-more advances page even when nothing came back. An empty page then
                    // calls loadMoreComplete with true instead of appending.
                    page++;
                    if (data == null || data.size() == 0) {
                        listview.loadMoreComplete(true);
                    } else {
                        if ("0".equals(type)) {
                            adapter.add(data);
                        } else {
                            adapter2.add(data);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Set before the switch so a popup item click is already marked as a choice when that item
        // dismisses the popup. For ll_all, showZonghe then resets the flag for the newly opened
        // popup.
        zonghePicked = true;
        switch (view.getId()) {
            case R.id.ll_all:
                // Resets to the default sort and greys both arrows, then opens the popup. Closing
                // the popup without picking an item reloads with the default sort.
                sort = "";
                iv_sale_img.setImageResource(R.mipmap.icon_quanhui);
                iv_count_img.setImageResource(R.mipmap.icon_quanhui);
                showZonghe();
                break;

            case R.id.ll_sale:
                // Price cycles empty → priceDesc → priceAsc → priceDesc. Any non-price sort also
                // falls to priceDesc; for example, "salesAsc" followed by a tap here gives
                // "priceDesc".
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
                // Greys the other arrow, because only one sort key is sent at a time.
                iv_count_img.setImageResource(R.mipmap.icon_quanhui);
                beginRefresh2();
                break;

            case R.id.ll_count:
                // Sales cycles the same way: empty → salesDesc → salesAsc → salesDesc, and any
                // non-sales sort falls to salesDesc.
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
                //切换布局的样式
                if ("0".equals(type)) {
                    iv_type_img.setImageResource(R.mipmap.home_type2);
                    GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 2);
                    listview.setLayoutManager(gridLayoutManager2);
                    adapter2 = new TuiJianAdapter2(this);
                    listview.setAdapter(adapter2);
                    type = "1";
                    page = 1;
                    listview.setIsLoadFinish(false);
                    getDatalist(true);

                } else {
                    iv_type_img.setImageResource(R.mipmap.home_type1);
                    GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 1);
                    listview.setLayoutManager(gridLayoutManager2);
                    adapter = new TuiJianMorenAdapter(this);
                    listview.setAdapter(adapter);
                    type = "0";
                    page = 1;
                    listview.setIsLoadFinish(false);
                    getDatalist(true);
                }
                break;

            case R.id.tv_zonghepaixu1:
                // The popup is dismissed before reloading. zonghePicked is already true, so the
                // dismiss listener does not trigger a second reload.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                sort = "";
                beginRefresh2();
                break;

            case R.id.tv_zonghepaixu2:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                sort = "couponDesc";
                beginRefresh2();
                break;

            case R.id.tv_zonghepaixu3:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                sort = "couponAsc";
                beginRefresh2();
                break;

            case R.id.tv_zonghepaixu4:
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                sort = "commissionDesc";
                beginRefresh2();
                break;

            default:
                break;
        }
    }

    /**
     * Builds a new popup on each call and routes its four items back to onClick. It is focusable
     * and outside-touchable with a background drawable, so a tap outside the popup closes it.
     */
    private void showZonghe() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_zonghe, null);
        contentView.findViewById(R.id.tv_zonghepaixu1).setOnClickListener(this);
        contentView.findViewById(R.id.tv_zonghepaixu2).setOnClickListener(this);
        contentView.findViewById(R.id.tv_zonghepaixu3).setOnClickListener(this);
        contentView.findViewById(R.id.tv_zonghepaixu4).setOnClickListener(this);
        zonghePicked = false;

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //点击外部关闭。
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        // A dismissal with no item picked still reloads the list, using the default sort that the
        // ll_all click has just set.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 弹窗消失
            @Override
            public void onDismiss() {
                if (!zonghePicked) {
                    beginRefresh2();
                }
            }
        });
        // Consumes every key event; only Back has an effect, and it closes the popup.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
                return true;
            }
        });
        // Anchors the popup directly below the sort bar's first control.
        popupWindow.showAsDropDown(ll_all);
    }

    /**
     * Writes the given value into the window's alpha attribute; 1 is fully opaque and 0 fully
     * transparent.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }
}
