/*
 * A dashboard page: a one-image banner, a paged product list, today's and this month's figures,
 * the user's account card, and tiles that open other activities. beginRefresh resets paging and
 * sends up to three POST requests: the product page, today's figures, and account info (only when
 * logged in). Each callback fills its own views, so the requests can finish in any order. The
 * fields page and next are shared by refresh and load-more, and every request first clears the
 * shared param map. accountData, filled by the account request, is read later by the click handler
 * to choose dialogs and to pass to other activities.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.LianxiWomenActivity;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.ShujuZXActivity;
import com.pelvino.www.jiankangtuishou.activity.TixianActivity;
import com.pelvino.www.jiankangtuishou.activity.TuiGuangActivity;
import com.pelvino.www.jiankangtuishou.activity.VipDingdanActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity3;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianMorenAdapter;
import com.pelvino.www.jiankangtuishou.base.CusConvenientBanner;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment2;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.GoodsGiftData;
import com.pelvino.www.jiankangtuishou.bean.OrderGiftListData;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;
import com.pelvino.www.jiankangtuishou.bean.TodayData;
import com.pelvino.www.jiankangtuishou.bean.TodayMainData;
import com.pelvino.www.jiankangtuishou.bean.UserAccountData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.CircleImageView;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyScrollview;
import com.pelvino.www.jiankangtuishou.view.MyWRview;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopFragment extends RefreshFragment2 implements View.OnClickListener {
    /**
     * Shown before the getData and goodsGift requests and dismissed in both the fail and success
     * callbacks of each.
     */
    private LoadingDialog loadingDialog;
    /**
     * One parameter map reused by every request in this class; each request method clears it first
     * so keys from an earlier request are not sent again.
     */
    private Map<String, String> param = new HashMap<>();
    private RelativeLayout rl_erweima;
    private ImageView iv_erweima;
    /**
     * Display-only growth bar: its range is set to 0..100 in initViews, it ignores touches, and
     * only todayData moves it.
     */
    private SeekBar seekbar;
    private TextView tv_name;
    private TextView tv_fuzhi;
    private TextView tv_dingdan;
    private TextView tv_shouyi;
    private TextView tv_id;
    private TextView tv_ygl;
    private TextView tv_yjygl;
    private CircleImageView iv_touxiang;
    /**
     * Monthly block: hidden for user level "1" and shown for levels "2" to "4" by accountCenter.
     */
    private LinearLayout ll_yueguanl;
    private LinearLayout ll_ygl;
    private TextView tv_yueguanlifei;
    private TextView tv_today_fwf;
    private LinearLayout ll_jinridingdan;
    private LinearLayout ll_jinrishouyi;
    private LinearLayout ll_youqing;
    private LinearLayout ll_renwuzhongxin;
    private LinearLayout ll_shujuzhongxin;
    private LinearLayout ll_xiaoshoudingdan;
    private LinearLayout ll_tixian;
    private LinearLayout ll_kehuguanli;
    private LinearLayout ll_lianxiwomen;
    private MyScrollview scrollView;

    //商品
    private TuiJianMorenAdapter adapter;
    private MyWRview listview;
    /**
     * Last today-figures payload from todayData; it is null until that request succeeds, and the
     * data-center tile passes it on as the "obj" extra.
     */
    private TodayData.TodayDetailData obj;
    /**
     * Whether load-more may request another page: set true after a non-empty refresh and false
     * once a page comes back empty.
     */
    private boolean next = false;
    /**
     * Page number the next getData call sends. Example: beginRefresh sets 1 and requests page 1,
     * success moves it to 2, and the next load-more requests 2 and moves it to 3.
     */
    private int page = 1;
    /**
     * Account payload from accountCenter; null until a logged-in account request succeeds, and
     * read by several click branches.
     */
    private UserAccountData.account accountData;
    private OrderGiftListData mOrderGiftListData;
    /**
     * Goods list from the most recent getData response, overwritten by every response.
     */
    private List<SearchFroCouponDetailData> data;
    //轮播
    private CusConvenientBanner ad_loopview;
    /**
     * Banner items; initLoopView2 clears it and refills it with exactly one item on each call.
     */
    public List<LoopData.ItemData> items2 = new ArrayList<>();

    /**
     * Layout resource for this fragment; initViews then finds its child views through the base
     * class's view field.
     */
    @Override
    protected int setLayout() {
        return R.layout.fragment_shop;
    }

    /**
     * Binds the views, routes taps on the tiles to onClick, sets up the product list with
     * load-more, and makes the seek bar read-only.
     */
    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getContext());
        iv_touxiang = (CircleImageView) view.findViewById(R.id.iv_touxiang);
        ad_loopview = (CusConvenientBanner) view.findViewById(R.id.ad_loopview);
        rl_erweima = (RelativeLayout) view.findViewById(R.id.rl_erweima);
        iv_erweima = (ImageView) view.findViewById(R.id.iv_erweima);
        seekbar = (SeekBar) view.findViewById(R.id.seekbar);
        // ProgressBar clamps setProgress to this range, so a growth value above 100 shows as a
        // full bar.
        seekbar.setMax(100);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_fuzhi = (TextView) view.findViewById(R.id.tv_fuzhi);
        tv_dingdan = (TextView) view.findViewById(R.id.tv_dingdan);
        tv_shouyi = (TextView) view.findViewById(R.id.tv_shouyi);
        tv_id = (TextView) view.findViewById(R.id.tv_id);
        tv_ygl = (TextView) view.findViewById(R.id.tv_ygl);
        tv_yjygl = (TextView) view.findViewById(R.id.tv_yjygl);
        ll_yueguanl = (LinearLayout) view.findViewById(R.id.ll_yueguanl);
        ll_ygl = (LinearLayout) view.findViewById(R.id.ll_ygl);
        tv_yueguanlifei = (TextView) view.findViewById(R.id.tv_yueguanlifei);
        tv_today_fwf = (TextView) view.findViewById(R.id.tv_today_fwf);
        ll_jinridingdan = (LinearLayout) view.findViewById(R.id.ll_jinridingdan);
        ll_jinrishouyi = (LinearLayout) view.findViewById(R.id.ll_jinrishouyi);
        ll_youqing = (LinearLayout) view.findViewById(R.id.ll_youqing);
        ll_renwuzhongxin = (LinearLayout) view.findViewById(R.id.ll_renwuzhongxin);
        ll_shujuzhongxin = (LinearLayout) view.findViewById(R.id.ll_shujuzhongxin);
        ll_xiaoshoudingdan = (LinearLayout) view.findViewById(R.id.ll_xiaoshoudingdan);
        ll_tixian = (LinearLayout) view.findViewById(R.id.ll_tixian);
        ll_kehuguanli = (LinearLayout) view.findViewById(R.id.ll_kehuguanli);
        ll_lianxiwomen = (LinearLayout) view.findViewById(R.id.ll_lianxiwomen);

        // Every listener registered here is this fragment, so all taps go through the view-id
        // switch in onClick.
        rl_erweima.setOnClickListener(this);
        tv_fuzhi.setOnClickListener(this);
        ll_jinridingdan.setOnClickListener(this);
        ll_jinrishouyi.setOnClickListener(this);
        ll_youqing.setOnClickListener(this);
        ll_renwuzhongxin.setOnClickListener(this);
        ll_shujuzhongxin.setOnClickListener(this);
        ll_xiaoshoudingdan.setOnClickListener(this);
        ll_tixian.setOnClickListener(this);
        ll_kehuguanli.setOnClickListener(this);
        ll_lianxiwomen.setOnClickListener(this);
        tv_yueguanlifei.setOnClickListener(this);
        ll_ygl.setOnClickListener(this);
        tv_today_fwf.setOnClickListener(this);

        listview = (MyWRview) view.findViewById(R.id.listview);


        scrollView = (MyScrollview) view.findViewById(R.id.scrollView);

        //为listview设置适配器
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        listview.setLayoutManager(gridLayoutManager);

        adapter = new TuiJianMorenAdapter(getActivity());
        listview.setAdapter(adapter);

        // When next is false no request is sent; loadMoreComplete only ends the loading state, so
        // scrolling past the last page costs nothing.
        listview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getData(false);
                } else {
                    listview.loadMoreComplete();
                }
            }
        });

        // Consuming every event also blocks taps, so the bar changes only through setProgress in
        // todayData.
        seekbar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 返回 true 消费掉 touch，进度条不可拖动
                return true;
            }
        });
    }

    /**
     * Pull-to-refresh hook from the base class: it returns to the top, restarts paging at page 1
     * and reloads every section.
     */
    @Override
    protected void beginRefresh() {
        scrollView.scrollTo(0, 0);
        // Clears the list's finished state left by an earlier empty page, so load-more can work
        // again after this refresh.
        listview.setIsLoadFinish(false);
        listview.setIsLoadingDatah(true);
        // Reset before getData so that the refresh sends pageNum 1.
        page = 1;
        getData(true);
        todayData();
        // Without a login the account request is skipped and accountData keeps its earlier value,
        // which is null if it was never fetched.
        if (MyApplication.getInstance().isLogin()) {
            accountCenter();
        }
    }

    /**
     * isRefresh chooses between replacing the list (refresh) and appending to it (load-more); in
     * both cases pageNum is the current value of page.
     */
    private void getData(final boolean isRefresh) {
        param.clear();
        param.put("pageNum", "" + page);

        loadingDialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "localTodayMain.do", ProtocolManager.HttpMethod.POST, TodayMainData.class, new ProtocolHelp.HttpCallBack() {

            // On failure only the active loading indicator is ended; page and next stay as they
            // were, so the next attempt asks for the same page again.
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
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

                TodayMainData mTodayMainData = (TodayMainData) object;
                TodayMainData.TodayMainDetailData obj = mTodayMainData.obj;
                // The banner is rebuilt from obj.image on every page response, load-more pages
                // included.
                initLoopView2(obj.image);
                data = obj.goodsList;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    listview.setIsLoadingDatah(false);

                    // Non-empty first page: replaces the adapter contents, advances page and turns
                    // load-more on. Example: 10 items for page 1 give page 2 and next true.
                    if (data != null && data.size() != 0) {
                        dismissEmpty();

                        adapter.setItemLists(data);
                        page++;
                        next = true;

                    } else {

                        // Empty first page: shows the empty view, clears the adapter, turns
                        // load-more off and marks the list finished with loadMoreComplete(true).
                        showEmpty();//数据显示为空
                        next = false;
                        listview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    }

                } else {
                    // page advances on every successful load-more, even an empty one. Example:
                    // page 3 comes back empty, so page becomes 4 and next becomes false, and no
                    // further request is made until the next refresh.
                    page++;
                    if (data != null && data.size() != 0) {
                        listview.loadMoreComplete();
                        adapter.add(data);

                    } else {
                        next = false;
                        listview.loadMoreComplete(true);
                    }
                }
            }
        });
    }

    /**
     * 轮播图2
     */
    private void initLoopView2(String obj) {
        // The banner always gets exactly one item, whose image URL is the string passed in.
        ad_loopview.setLoopLayout(R.layout.ad_loopview_layout);
        LoopData loopData = new LoopData();

        items2.clear();
        LoopData.ItemData itm;
        itm = loopData.new ItemData();
        itm.imgUrl = obj;
        items2.add(itm);

        loopData.items = items2;

        // With one item added just above, refreshData runs on every call.
        if (loopData != null && loopData.items.size() > 0) {
            ad_loopview.refreshData(loopData);
        }

        ad_loopview.setScrollDuration(1000);//设置滚动动画执行的时长
        ad_loopview.setInterval(3000);      //循环播放的间隔时间
        // The item listener has an empty body, so tapping the banner does nothing.
        ad_loopview.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {
                //点击事件
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Returns the page to the top each time it becomes visible to the user.
        if (isVisibleToUser) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show, so the page is at the top whenever it is shown again.
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also scrolls to the top on every resume, for example when returning from one of the
        // activities opened by onClick.
        scrollView.scrollTo(0, 0);
    }

    //账户中心
    private void accountCenter() {
        // Sends no parameters. On success it fills the name, the ID, the role label, the avatar
        // and the tiles that depend on the level.
        param.clear();

        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "accountInfo.do", ProtocolManager.HttpMethod.POST, UserAccountData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {

                UserAccountData mUserAccountData = (UserAccountData) object;
                if (mUserAccountData != null) {
                    accountData = mUserAccountData.obj;
                    if (accountData != null) {
                        tv_name.setText(accountData.nickName);
                        tv_id.setText("ID:" + accountData.pollCode);
                        // Stores the account status on the application singleton for other screens
                        // to read.
                        MyApplication.getInstance().setStatus(accountData.status);


                        // Each successful account load posts this event on the default EventBus;
                        // what it triggers depends on subscribers elsewhere.
                        EventBusPostData busPostData = new EventBusPostData();
                        busPostData.setCome("Shouhuochenggong");
                        busPostData.setWhatGo("Main");
                        EventBus.getDefault().post(busPostData);

                        // Persists the nickname under the key "nickName" and shows the avatar,
                        // passing a default avatar drawable to the loader.
                        SPUtils.saveString(getActivity(), "nickName", accountData.nickName);//昵称
                        ImageLoaderUtil.displayImage(accountData.iconUrl, iv_touxiang, R.drawable.icon_touxiang_gerenzhongxin);

                        // userLevel is compared as a string. Level "1" hides the monthly block and
                        // the customer-management tile, and "2" to "4" show both with their own
                        // role labels. Any other value leaves the label and visibility as they
                        // were.
                        if ("1".equals(accountData.userLevel)) {//普通用户，不显示
                            tv_fuzhi.setText("健康推手");

                            ll_yueguanl.setVisibility(View.GONE);
                            ll_kehuguanli.setVisibility(View.GONE);
                        } else if ("2".equals(accountData.userLevel)) {
                            tv_fuzhi.setText("服务商");
                            ll_yueguanl.setVisibility(View.VISIBLE);
                            ll_kehuguanli.setVisibility(View.VISIBLE);
                        } else if ("3".equals(accountData.userLevel)) {
                            tv_fuzhi.setText("销售经理");
                            ll_yueguanl.setVisibility(View.VISIBLE);
                            ll_kehuguanli.setVisibility(View.VISIBLE);
                        } else if ("4".equals(accountData.userLevel)) {
                            tv_fuzhi.setText("销售总监");
                            ll_yueguanl.setVisibility(View.VISIBLE);
                            ll_kehuguanli.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    //今日数据
    private void todayData() {
        // Sends no parameters; on success it writes the order and profit figures for today and for
        // the month and moves the growth bar.
        param.clear();

        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "todayData.do", ProtocolManager.HttpMethod.POST, TodayData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                TodayData data = (TodayData) object;
                if (data != null) {
                    obj = data.obj;
                    if (obj != null) {
                        tv_dingdan.setText(obj.orderCount);
                        tv_shouyi.setText(obj.profit);
                        tv_ygl.setText(obj.monthOrderCount);
                        tv_yjygl.setText(obj.monthProfit);
                        // growthValue arrives as a string and is parsed to an int before it is
                        // handed to the bar.
                        seekbar.setProgress(Integer.parseInt(obj.growthValue));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One Intent is built up front; each case sets its target class and extras before
        // startActivity, and cases with nothing to open never use it.
        Intent intent = new Intent();
        switch (view.getId()) {

            case R.id.rl_erweima://扫码--推广--二维码
                intent.setClass(getActivity(), TuiGuangActivity.class);
                // accountData is passed as it stands, so it is null if the account request has not
                // yet succeeded.
                intent.putExtra("data", accountData);
                startActivity(intent);
                break;

            case R.id.ll_jinridingdan:
                intent.setClass(getActivity(), VipDingdanActivity.class);
                // VipDingdanActivity is opened from four tiles, which differ only in the "from"
                // extra: "jinri", "yue", "tuiguang" or "guanli".
                intent.putExtra("from", "jinri");
                startActivity(intent);
                break;
            case R.id.tv_today_fwf:
                // Does nothing until the account is loaded; otherwise the dialog key is "fwf" plus
                // the level, for example level "3" gives "fwf3".
                if (accountData == null) {
                    break;
                }
                if ("1".equals(accountData.userLevel)) {
                    showDialog("fwf1");
                } else if ("2".equals(accountData.userLevel)) {
                    showDialog("fwf2");
                } else if ("3".equals(accountData.userLevel)) {
                    showDialog("fwf3");
                } else if ("4".equals(accountData.userLevel)) {
                    showDialog("fwf4");
                }
                break;
            case R.id.ll_ygl:
                intent.setClass(getActivity(), VipDingdanActivity.class);
                intent.putExtra("from", "yue");
                startActivity(intent);

                break;

            case R.id.tv_yueguanlifei:
                // Only levels "2" to "4" have a management-fee dialog; level "1" has no branch, so
                // no dialog opens.
                if ("2".equals(accountData.userLevel)) {
                    showDialog("glf2");
                } else if ("3".equals(accountData.userLevel)) {
                    showDialog("glf3");
                } else if ("4".equals(accountData.userLevel)) {
                    showDialog("glf4");
                }
                break;
            //邀请有礼
            case R.id.ll_youqing:
                // Opens nothing directly; goodsGift fetches a page URL first and decides where to
                // go once the response arrives.
                goodsGift();
                break;


            case R.id.ll_shujuzhongxin:
                // Needs a loaded account for the userLevel extra; obj is sent as it is and may
                // still be null if today's figures have not arrived.
                if (accountData == null) {
                    break;
                }
                intent.setClass(getActivity(), ShujuZXActivity.class);
                intent.putExtra("obj", obj);
                intent.putExtra("userLevel", accountData.userLevel);
                startActivity(intent);
                break;
            case R.id.ll_xiaoshoudingdan:
                intent.setClass(getActivity(), VipDingdanActivity.class);
                intent.putExtra("from", "tuiguang");
                startActivity(intent);
                break;

            case R.id.ll_kehuguanli:
                intent.setClass(getActivity(), VipDingdanActivity.class);
                intent.putExtra("from", "guanli");
                startActivity(intent);

                break;

            case R.id.ll_tixian:
                intent.setClass(getActivity(), TixianActivity.class);
                startActivity(intent);
                break;
            //联系我们
            case R.id.ll_lianxiwomen:
                intent.setClass(getActivity(), LianxiWomenActivity.class);
                startActivity(intent);
                break;
        }
    }

    //好友礼品
    private void goodsGift() {
        // Sends no parameters; the response's obj string is used as the URL for the web view.
        param.clear();

        loadingDialog.show();
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "goodsGift.do", ProtocolManager.HttpMethod.POST, GoodsGiftData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                GoodsGiftData goodsGiftData = (GoodsGiftData) object;
                if (goodsGiftData != null) {
                    String obj = goodsGiftData.obj;
                    if (obj != null) {
                        // Login is checked only after the response: a logged-in user gets the web
                        // page with from "tuishou", and anyone else goes to LoginActivity.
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
     * Shows a custom-layout dialog whose text is picked by the key from onClick (fwf1 to fwf4, or
     * glf2 to glf4).
     */
    private void showDialog(String text) {
        final AlertDialog mDialog = new AlertDialog.Builder(getContext()).create();

        // show() must come before setContentView on the window, because AlertDialog builds its own
        // content when first shown and would replace a view set earlier.
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_hyzx);
        TextView mTvContent = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);

        TextView tv_content2 = (TextView) mDialog.findViewById(R.id.tv_content2);
        TextView tv_content3 = (TextView) mDialog.findViewById(R.id.tv_content3);

        // The fwf keys and glf3/glf4 fill two lines, and only glf2 fills and shows the third line.
        // A key with no branch keeps the layout's default text and visibility.
        if ("fwf1".equals(text)) {
            tv_content2.setVisibility(View.VISIBLE);

            mTvContent.setText("1、健康推手分享销售平台自营产品，可获得相应比例的推广服务费；");
            tv_content2.setText("2、推广服务费可当日发起提现申请，平台三个工作日内完成审核并发放。");
        } else if ("fwf2".equals(text)) {
            tv_content2.setVisibility(View.VISIBLE);

            mTvContent.setText("1、服务商分享销售平台产品，可获得相应比例的推广服务费；");
            tv_content2.setText("2、推广服务费可当日发起提现申请，平台三个工作日内完成审核并发放。");
        } else if ("fwf3".equals(text)) {
            tv_content2.setVisibility(View.VISIBLE);

            mTvContent.setText("1、销售经理分享销售平台产品，可获得相应比例的推广服务费；");
            tv_content2.setText("2、推广服务费可当日发起提现申请，平台三个工作日内完成审核并发放。");
        } else if ("fwf4".equals(text)) {
            tv_content2.setVisibility(View.VISIBLE);

            mTvContent.setText("1、销售总监分享销售平台产品，可获得相应比例的推广服务费；");
            tv_content2.setText("2、推广服务费可当日发起提现申请，平台三个工作日内完成审核并发放。");
        } else if ("glf2".equals(text)) {
            tv_content2.setVisibility(View.VISIBLE);
            tv_content3.setVisibility(View.VISIBLE);

            mTvContent.setText("1、服务商需为服务下的健康推手提供相应的营销技能指导、培训等服务，以帮助达成销售目标；");
            tv_content2.setText("2、服务商可获得服务体系下总销售业绩相应比例的管理服务费，此管理服务费将做为KPI考核基数，拆分为多项指标，若某项考核未达标，则扣除相应的管理服务费，若整体KPI达成率低于60%，将全部扣除不予发放。");
            tv_content3.setText("3、依据KPI考核结果，次月25日结算并发放劳动报酬。");
        } else if ("glf3".equals(text)) {
            tv_content2.setVisibility(View.VISIBLE);

            mTvContent.setText("1、销售经理根据部门销售业绩，获得相应比例的业绩提成，提成将做为KPI考核基数，拆分为多项指标，若某项考核未达标，则扣除相应的业绩提成，若整体KPI达成率低于60%，将全部扣除不予发放。");
            tv_content2.setText("2、依据KPI考核结果，次月25日结算并发放劳动报酬。");
        } else if ("glf4".equals(text)) {
            tv_content2.setVisibility(View.VISIBLE);

            mTvContent.setText("1、销售总监根据区域销售业绩，获得相应比例的业绩提成，提成将做为KPI考核基数，拆分为多项指标，若某项考核未达标，则扣除相应的业绩提成，若整体KPI达成率低于60%，将全部扣除不予发放。");
            tv_content2.setText("2、依据KPI考核结果，次月25日结算并发放劳动报酬。");
        }
        //确认
        TextView btnOK = (TextView) mDialog.getWindow().findViewById(
                R.id.btnOK);
        // The confirm button only dismisses the dialog; the dialog and its texts are rebuilt from
        // scratch on every call.
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }


}
