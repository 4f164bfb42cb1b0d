/*
 * Shows the delivery tracking for one order. The order number arrives as the "orderNo" intent
 * extra, and each refresh or load-more posts it to queryExpress.do. The header views and the list
 * of tracking rows are then filled from the ExpressData reply. beginRefresh and the list's
 * load-more listener both go through getDatalist. Its isRefresh flag decides whether the
 * pull-to-refresh frame or the list footer is closed, and whether rows replace or extend the
 * adapter's items. The param map and the data list are shared between these calls.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.SeeLogisticsAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.ExpressData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeeLogisticsActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    private TitleBar mTitle;
    private TextView mTvAddress;
    private TextView mTvName;
    private TextView mTvTel;
    private TextView mTvOrderNo;
    private TextView mTvLogisticsNo;
    private TextView mTvLogisticsName;
    private ImageView mIvImg;
    private TextView mTvGoodsCount;
    private TextView mTvState;
    private WrapRecyclerView mListview;
    private SeeLogisticsAdapter adapter;
    /**
     * Gates load-more: while false, the listener closes the footer at once without sending a
     * request.
     */
    private boolean next = false;
    private List<ExpressData.ObjBean> data;
    /**
     * Reused for every request; getDatalist clears it first, so only orderNo is sent.
     */
    private Map<String, String> param = new HashMap<>();
    private String orderNo;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_see_logistics;
    }


    @Override
    protected void initViews() {
        // Read once here and sent by every later request; a missing extra leaves it null.
        orderNo = getIntent().getStringExtra("orderNo");
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setCenterTitle("查询物流");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTel = (TextView) findViewById(R.id.tv_tel);
        mTvOrderNo = (TextView) findViewById(R.id.tv_orderNo);
        mTvLogisticsNo = (TextView) findViewById(R.id.tv_logisticsNo);
        mTvLogisticsName = (TextView) findViewById(R.id.tv_logistics_name);
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvGoodsCount = (TextView) findViewById(R.id.tv_img_num);
        mTvState = (TextView) findViewById(R.id.tv_state);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);

        //设置适配器
        mListview.setLayoutManager(new GridLayoutManager(this, 1));
        adapter = new SeeLogisticsAdapter(this);
        mListview.setAdapter(adapter);

        // 加载的监听
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }


            }
        });
        // 绑定适配器监听
        adapter.setOnRecyclerViewListener(this);

    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    /**
     * Loads tracking for orderNo. With isRefresh true the call comes from beginRefresh: the reply
     * replaces the adapter's rows and ptrFrame is closed. With false it is a load-more: rows are
     * appended and only the list footer is closed. Both callbacks end the matching loading state,
     * so a failed request also leaves the list idle.
     */
    public void getDatalist(final boolean isRefresh) {
        param.clear();
        param.put("orderNo", orderNo);
        ProtocolHelp.getInstance(SeeLogisticsActivity.this).protocolHelp(param, "queryExpress.do", ProtocolManager.HttpMethod.POST, ExpressData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String error) {
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                        } else {
                            mListview.loadMoreComplete();

                        }
                    }

                    @Override
                    public void success(Object object) {
                        // Loading indicators end before the null check, so a null reply still
                        // stops the spinner but leaves every view unchanged.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mListview.loadMoreComplete();
                        }
                        ExpressData expressData = (ExpressData) object;
                        if (expressData != null) {
                            mTvLogisticsNo.setText("" + expressData.getExpressNu());
                            mTvLogisticsName.setText("" + expressData.getExpressName());
                            mTvState.setText("" + expressData.getStatus());

                        } else {
                            return;
                        }
                        data = expressData.getObj();
                        // Any existing address label is stripped before the label is added, so an
                        // address that already starts with it is not shown with the label twice.
                        mTvAddress.setText("收货地址：" + expressData.getConsigneeAddress().replace("收货地址：", ""));
                        mTvName.setText("收货人：" + expressData.getConsignee());
                        mTvTel.setText("" + expressData.getConsigneeCell());
                        mTvOrderNo.setText("" + expressData.getExpressNu());
                        // The first icon stands for the order, and the count is the number of
                        // icons; three icons give a count of 3. With no icons the placeholder
                        // image is shown and the count text keeps its previous value.
                        if (expressData.getListIcons() != null && expressData.getListIcons().size() > 0) {
                            ImageLoaderUtil.displayImage(expressData.getListIcons().get(0), mIvImg, R.mipmap.icon_tupian_moren);
                            mTvGoodsCount.setText("共" + expressData.getListIcons().size() + "件商品");
                        } else {
                            mIvImg.setImageResource(R.mipmap.icon_tupian_moren);
                        }
                        mListview.setCannleLoadMore(false);
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            // On refresh, a null or empty list shows the empty view and clears the
                            // adapter by passing null; otherwise the rows replace the current
                            // ones.
                            if (data == null || data.size() == 0) {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                            }
                        } else {
                            // On load-more, an empty reply calls loadMoreComplete(true) and adds
                            // nothing; otherwise the rows are appended after the existing ones.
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
    protected void beginRefresh() {
        // Both flags are reset before the request; the failure and refresh branches clear the
        // loading flag again when the reply comes back.
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }
}
