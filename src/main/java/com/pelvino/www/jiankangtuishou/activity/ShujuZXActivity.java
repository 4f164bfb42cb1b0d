/*
 * Shows a data-centre screen: today's order count and profit come from the "obj" intent extra, and
 * cumulative totals and a detail list are fetched page by page from "dataCenter.do". getDatalist
 * posts the current page number. The first entry of each page feeds the header figures and is kept
 * in total, and the remaining entries replace the adapter's list on refresh or are appended on
 * load-more. The two header tabs switch the breakdown figures between the sales fields and the
 * profit fields of total. showSales records the chosen tab so that a later fetch fills the same
 * pair of fields. Further pages are requested only while the server's next flag is true, triggered
 * when the scroll view reaches its bottom.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.ShujuZXAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity4;
import com.pelvino.www.jiankangtuishou.bean.ShujuZXData;
import com.pelvino.www.jiankangtuishou.bean.ShujuZXDetailData;
import com.pelvino.www.jiankangtuishou.bean.TodayData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyScrollview;
import com.pelvino.www.jiankangtuishou.view.MyWRview;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShujuZXActivity extends RefreshActivity4 implements View.OnClickListener, com.pelvino.www.jiankangtuishou.view.MyScrollview.IScrollChangedListener {
    private TitleBar2 title;
    private TextView tv_today_order;//今日订单
    private MyScrollview scrollView;
    private TextView tv_today_shouyi;//今日收益
    private TextView tv_leiji_xse;//累计销售额
    private TextView tv_leiji_tgfwf;//累计推广服务费
    private TextView tv_tkxse_price;//淘客销售额--数据
    private TextView tv_jktsxse_price;//健客推送销售额
    private TextView tv_tkxse;//淘客销售额
    private TextView tv_jktsxse;//健客推送销售额---
    private LinearLayout ll_item;
    private LinearLayout ll_item1;
    private ImageView iv_img;
    private LinearLayout ll_leiji_xse;
    private LinearLayout ll_leiji_tg;
    private View line;
    private MyWRview listview;
    private ShujuZXAdapter adapter;
    /**
     * After a successful fetch this holds that page's list with its first entry already removed.
     */
    private List<ShujuZXDetailData> data;
    /** The totals entry taken off the last page; the tab handlers read their figures from it. */
    private ShujuZXDetailData total;
    /**
     * Server flag saying another page exists; it starts false and is replaced on every successful
     * fetch, and both load-more paths in onScrolledToBottom check it before requesting.
     */
    private boolean next = false;
    /**
     * One-based page number sent as pageNum. beginRefresh resets it to 1 and successful fetches
     * advance it, so after a refresh that returned rows it is 2 and the next load-more asks for
     * page 2.
     */
    private int page = 1;
    /**
     * Reused for every request and cleared first, so pageNum is the only entry sent.
     */
    private Map<String, String> param = new HashMap<>();
    private LoadingDialog loadingDialog;
    private TodayData.TodayDetailData obj;
    private String userLevel;//1销售人
    /** True while the cumulative sales tab is selected. */
    private boolean showSales = false;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_shujuzx;
    }


    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        // May be null when the caller passes no extra; the header text below is then left as the
        // layout defines it.
        obj = (TodayData.TodayDetailData) getIntent().getSerializableExtra("obj");
        userLevel = getIntent().getStringExtra("userLevel");
        title = (TitleBar2) findViewById(R.id.title);
        tv_today_order = (TextView) findViewById(R.id.tv_today_order);
        scrollView = (MyScrollview) findViewById(R.id.scrollView);
        tv_today_shouyi = (TextView) findViewById(R.id.tv_today_shouyi);
        tv_leiji_xse = (TextView) findViewById(R.id.tv_leiji_xse);
        tv_leiji_tgfwf = (TextView) findViewById(R.id.tv_leiji_tgfwf);
        tv_tkxse_price = (TextView) findViewById(R.id.tv_tkxse_price);
        tv_jktsxse_price = (TextView) findViewById(R.id.tv_jktsxse_price);
        tv_tkxse = (TextView) findViewById(R.id.tv_tkxse);
        tv_jktsxse = (TextView) findViewById(R.id.tv_jktsxse);
        ll_item = (LinearLayout) findViewById(R.id.ll_item);
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        iv_img = (ImageView) findViewById(R.id.iv_img);
        ll_leiji_xse = (LinearLayout) findViewById(R.id.ll_leiji_xse);
        ll_leiji_tg = (LinearLayout) findViewById(R.id.ll_leiji_tg);
        line = findViewById(R.id.line);
        listview = (MyWRview) findViewById(R.id.listview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,1);
        listview.setLayoutManager(gridLayoutManager);
        adapter = new ShujuZXAdapter(this);
        listview.setAdapter(adapter);
        scrollView.setScrollViewListener(this);
        ll_leiji_xse.setOnClickListener(this);
        ll_leiji_tg.setOnClickListener(this);
        // For level "1" the sales tab and its divider are hidden and a different indicator image
        // is shown, so only the service-fee tab can be chosen.
        if ("1".equals(userLevel)){
            ll_leiji_xse.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            iv_img.setImageResource(R.mipmap.cuxian3);
        }else{
            ll_leiji_xse.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            iv_img.setImageResource(R.mipmap.cuxian);

        }
        if (obj != null) {
            tv_today_order.setText(obj.orderCount + "笔");
            tv_today_shouyi.setText(obj.profit + "元");
        }
        //判断华为
     if(NotchUtil.hasNotchInHuawei(this)){
         int[] notchSizeAtHuawei = NotchUtil.getNotchSizeAtHuawei(this);
         int i = notchSizeAtHuawei[1];
         if(i>0){
             LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) ll_item1.getLayoutParams();
             layoutParams.setMargins(0,i,0,0);
         }
     }
        //判断小米
        if(NotchUtil.hasNotchInMi(this)){
            int i = NotchUtil.getmiStatusBarHeight(this);
            if(i>0){
                LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) ll_item1.getLayoutParams();
                layoutParams.setMargins(0,i,0,0);
            }
        }
        //判断oppo
        if(NotchUtil.hasNotchInOppo(this)){
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) ll_item1.getLayoutParams();
            layoutParams.setMargins(0,40,0,0);
        }
        //判断vivo
        if(NotchUtil.hasNotchInVivo(this)){
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) ll_item1.getLayoutParams();
            layoutParams.setMargins(0,30,0,0);
        }
        initData();
    }

    @Override
    protected void beginRefresh() {
        // A refresh starts again from page 1, and the list is marked as loading and not finished
        // before the request goes out.
        page = 1;
        listview.setIsLoadFinish(false);
        listview.setIsLoadingDatah(true);
        getDatalist(true);
    }
    /**
     * Posts the current page. isRefresh decides which UI state each callback ends (pull-to-refresh
     * or load-more) and whether the rows replace the list or are appended to it.
     */
    public void getDatalist(boolean isRefresh) {
        param.clear();
        param.put("pageNum", "" + page);
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "dataCenter.do", ProtocolManager.HttpMethod.POST,
                ShujuZXData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        // A failure leaves page unchanged, so retrying requests the same page
                        // again.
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
                        ShujuZXData mShujuZXData = (ShujuZXData) object;
                        data = mShujuZXData.obj;
                        if(data!=null&&data.size()>0){
                            // Entry 0 carries the cumulative info block; its figures are read here
                            // before it is taken out of the list below.
                            tv_leiji_xse.setText(data.get(0).info.allSales+"元");
                            tv_leiji_tgfwf.setText(data.get(0).info.allProfit+"元");
                            // The tab currently selected decides which pair is shown, so
                            // refreshing on the sales tab keeps showing tkSales and tsSales rather
                            // than switching back to the profit figures.
                            if (showSales) {
                                tv_tkxse_price.setText(data.get(0).info.tkSales+"元");
                                tv_jktsxse_price.setText(data.get(0).info.tsSales+"元");
                            } else {
                                tv_tkxse_price.setText(data.get(0).info.tkprofit+"元");
                                tv_jktsxse_price.setText(data.get(0).info.tsProfit+"元");
                            }
                            // Removing the totals entry keeps it out of the list rows. For
                            // example, a page of 11 entries shows 10 rows, and the removed entry
                            // stays in total for later tab clicks.
                            total = data.remove(0);
                        }else{
                            tv_leiji_xse.setText("0.00元");
                            tv_leiji_tgfwf.setText("0.00元");
                            tv_tkxse_price.setText("0.00元");
                            tv_jktsxse_price.setText("0.00元");
                        }
                        adapter.setState(userLevel);
                        next = mShujuZXData.next;
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            listview.setIsLoadingDatah(false);
                            // An empty first page shows the empty view, marks load-more finished
                            // and clears the adapter. page is not advanced in this case.
                            if (data == null || data.size() == 0) {
                                showEmpty();
                                listview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                page++;
                            }
                        } else {
                            // During load-more the page number advances before the empty check; an
                            // empty page then only marks loading as finished and adds nothing.
                            page++;
                            if (data == null || data.size() == 0) {
                                listview.loadMoreComplete(true);
                                return;
                            }
                            listview.loadMoreComplete();
                            adapter.add(data);
                        }
                    }
                });
    }
    public void initData() {
        title.setCenterTitle("数据中心");
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setTextCenterColor(getResources().getColor(R.color.white));
        title.setBackgroundColor(getResources().getColor(R.color.red_color));
        title.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
    }
    @Override
    public void onClick(View v) {
        // Each tab rewrites the two breakdown figures from total (or zeros when no page has
        // loaded), sets showSales for later fetches, relabels the two captions and swaps the
        // indicator image.
        switch (v.getId()){
            case R.id.ll_leiji_xse:
                if(total!=null){
                    tv_tkxse_price.setText(total.info.tkSales+"元");
                    tv_jktsxse_price.setText(total.info.tsSales+"元");
                }else{
                    tv_tkxse_price.setText("0.00元");
                    tv_jktsxse_price.setText("0.00元");
                }
                showSales = true;
                tv_tkxse.setText("淘客管理费");
                tv_jktsxse.setText("自营管理费");
                iv_img.setImageResource(R.mipmap.cuxian2);
                break;
            case R.id.ll_leiji_tg:
                if(total!=null){
                    tv_tkxse_price.setText(total.info.tkprofit+"元");
                    tv_jktsxse_price.setText(total.info.tsProfit+"元");
                }else{
                    tv_tkxse_price.setText("0.00元");
                    tv_jktsxse_price.setText("0.00元");
                }
                showSales = false;
                tv_tkxse.setText("淘客推广服务费");
                tv_jktsxse.setText("自营推广服务费");
                iv_img.setImageResource(R.mipmap.cuxian);
                break;
        }
    }

    /**
     * Installs the list's own load-more listener, which fetches the next page while next is true
     * and otherwise just ends the load-more state. The listener is set again on every call to this
     * method.
     */
    @Override
    public void onScrolledToBottom() {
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
        // The list sits in the scroll view and never scrolls itself, so the page's bottom asks
        // for the next page here.
        if (next) {
            getDatalist(false);
        }
    }

    /**
     * Reaching the top needs no action; refreshing is handled by the pull-to-refresh frame through
     * beginRefresh.
     */
    @Override
    public void onScrolledToTop() {
    }
}
