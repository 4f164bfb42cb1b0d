/*
 * Lists the user's free orders with status INIT or OVER_TIME from freeList.do, a page at a time.
 * Each server item is converted into an OrderBean holding a nested OrderGoods before it reaches
 * SingingOrderAdapter. Every onResume starts a full refresh, so the list reloads from page 1
 * whenever the screen comes back to the front, for example after the sign-in page opened from the
 * right title item. Each request first checks login and redirects to LoginActivity if the user is
 * not logged in. Refresh and load-more share the page and next fields.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.SingingOrderAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderGoods;
import com.pelvino.www.jiankangtuishou.bean.WillEvaluateOrderBean;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到订单
 */
public class SingingOrderActivity extends RefreshActivity {
    private TitleBar mTitle;
    private WrapRecyclerView mRecyclerView;
    /** 网络请求参数 */
    private Map<String, String> param = new HashMap<String, String>();
    /** 数据集合 */
    private List<OrderBean> mDatas;

    private boolean next = false;
    private int page = 1;
    private SingingOrderAdapter mAdapter;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_singing_order;
    }

    @Override
    protected void initViews() {

        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("签到订单");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTextRightColor(getResources().getColor(R.color.white));
        mTitle.setRightTitle("签到");
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(SingingOrderActivity.this,SignInActivity.class));
            }
        });

        mRecyclerView = (WrapRecyclerView) findViewById(R.id.rv_all_orders);

        // Starts empty and is handed to the adapter. Later contents arrive through setItemLists
        // and add.
        mDatas = new ArrayList<>();
        mAdapter = new SingingOrderAdapter(SingingOrderActivity.this, mDatas);
        // Stable ids let RecyclerView match items across data changes. This relies on the adapter
        // returning the same id for the same item each time.
        mAdapter.setHasStableIds(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(SingingOrderActivity.this, 1));// 什么样的布局以什么样的方式显示
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // next comes from the last successful response, so no request is made once the
                // server reports no further pages.
                if (next) {
                    getDataList(false);
                } else {
                    mRecyclerView.loadMoreComplete();
                }

            }
        });
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        mRecyclerView.setIsLoadFinish(false);
        mRecyclerView.setIsLoadingDatah(true);
        getDataList(true);
    }

    /**
     * 获取签到订单列表
     *
     * @param isRefresh 是否下拉刷新
     */
    private void getDataList(final boolean isRefresh) {
        // Checked before every request, load-more included, not only when the screen opens.
        boolean login = MyApplication.getInstance().isLogin();
        if (!login) {
            startActivity(new Intent(SingingOrderActivity.this, LoginActivity.class));
            // Finishing here means pressing back on the login screen does not return to this list.
            finish();
        } else {
            param.put("currentPage", "" + page);
            // Both statuses go in one comma-separated value of a single parameter.
            param.put("type", "INIT,OVER_TIME");

            // This overload takes the response class before the HTTP method, unlike the other
            // calls to protocolHelp shown here.
            ProtocolHelp.getInstance(SingingOrderActivity.this).protocolHelp(param, "freeList.do?", WillEvaluateOrderBean.class,
                    ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void success(Object object) {
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                mRecyclerView.setIsLoadingDatah(false);
                            } else {
                                mRecyclerView.loadMoreComplete();
                            }
                            WillEvaluateOrderBean orderBean = (WillEvaluateOrderBean) object;
                            List<WillEvaluateOrderBean.ListObjectBean> datas = orderBean.getListObject();
                            // Stored before the branches below, so even an empty page updates
                            // whether more pages exist.
                            next = orderBean.isNext();

                            if (isRefresh) {
                                ptrFrame.refreshComplete();

                                if (datas == null || datas.size() == 0) {
                                    showEmpty();
                                    mRecyclerView.loadMoreComplete(true);
                                    mAdapter.setItemLists(null);
                                } else {
                                    // A successful non-empty refresh replaces the whole list
                                    // instead of appending to it.
                                    dismissEmpty();
                                    mAdapter.setItemLists(changeDatas(datas));
                                    page = 2; // onCreate and onResume both load page 1
                                }
                            } else {
                                // Advanced before the emptiness check, so an empty page still
                                // moves the counter on.
                                page++;
                                if (datas == null || datas.size() == 0) {
                                    // Passing true marks the list as fully loaded, and further
                                    // load-more attempts stop until beginRefresh clears the flag.
                                    mRecyclerView.loadMoreComplete(true);
                                } else {
                                    mRecyclerView.loadMoreComplete();
                                    mAdapter.add(changeDatas(datas));
                                }
                            }
                        }

                        @Override
                        public void fail(String message) {
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                mRecyclerView.setIsLoadingDatah(false);
                            } else {
                                mRecyclerView.loadMoreComplete();
                            }
                            // Failure keeps page and next as they were, so the same page is
                            // requested on the next attempt.
                            ToastUtils.showToast(message);
                        }
                    });
        }

    }

    /**
     * Builds one OrderBean per server item, keeping the order of the input list. The argument must
     * not be null, which both callers ensure before calling.
     */
    private List<OrderBean> changeDatas(List<WillEvaluateOrderBean.ListObjectBean> datas) {
        List<OrderBean> data = new ArrayList<>();
        for (WillEvaluateOrderBean.ListObjectBean listObjectBean : datas) {

            OrderBean ob1 = new OrderBean();
            ob1.setParentNo(listObjectBean.getParentNo());
            ob1.setAmount(listObjectBean.getAllAmount());
            ob1.setGoodsNum(listObjectBean.getGoodNum());
            ob1.setBrandIcon(listObjectBean.getBrandIcon());
            ob1.setMerchantName(listObjectBean.getMerchantName());
            ob1.setMerchantNo(listObjectBean.getMerchantNo());
            // INIT is shown to the adapter as FREE_APLLY_STAGE. Any other status, such as
            // OVER_TIME, is passed through unchanged.
            if ("INIT".equals(listObjectBean.getStatus())) {
                ob1.setStatus("FREE_APLLY_STAGE");
            }else{
                ob1.setStatus(listObjectBean.getStatus());
            }
            ob1.setFreeNo(listObjectBean.getFreeNo());
            ob1.setOrderGoodsNo(listObjectBean.getOrderGoodsNo());
            ob1.setFreeNo(listObjectBean.getFreeNo());

            // Each order carries exactly one OrderGoods, built from the same server item as the
            // order itself.
            OrderGoods orderGoodsBean = new OrderGoods();
            orderGoodsBean.setListIcon(listObjectBean.getListIcon());
            orderGoodsBean.setGoodTitle(listObjectBean.getGoodTitle());
            orderGoodsBean.setValuees(listObjectBean.getValuees());
            orderGoodsBean.setGoodNum(Integer.valueOf(listObjectBean.getGoodNum()));
            orderGoodsBean.setBack(listObjectBean.isBack());
            orderGoodsBean.setFreeLimitStr(listObjectBean.getFreeLimitStr());
            orderGoodsBean.setFreeLimitSignTimes(listObjectBean.getFreeLimitSignTimes());
            orderGoodsBean.setOrderNo(listObjectBean.getOrderNo());
            orderGoodsBean.setGoodNo(listObjectBean.getGoodNo());
            orderGoodsBean.setAllAmount(listObjectBean.getAllAmount());
            orderGoodsBean.setOrderGoodsNo(listObjectBean.getOrderGoodsNo());
            orderGoodsBean.setTimeInterval(listObjectBean.getTimeInterval());
            orderGoodsBean.setRestSign(listObjectBean.getRestSign());
            // The same status mapping is applied to the goods, so the order and its goods always
            // agree.
            if ("INIT".equals(listObjectBean.getStatus())) {
                orderGoodsBean.setStatus("FREE_APLLY_STAGE");
            }else{
                orderGoodsBean.setStatus(listObjectBean.getStatus());
            }
            ob1.setOrderGoods(orderGoodsBean);

            // The signup list and current signup are copied only onto the order, not onto the
            // goods.
            ob1.setFreeSingups(listObjectBean.getFreeSingups());
            ob1.setFreeCurrentSingup(listObjectBean.getFreeCurrentSingup());
            ob1.setOverTime(listObjectBean.isOverTime());
            data.add(ob1);
        }
        return data;
    }

    /**
     * Because onResume also runs right after creation, this refresh is also where the first load
     * happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        beginRefresh();
    }
}
