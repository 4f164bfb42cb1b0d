/*
 * Shows one brand's goods as a two-column grid under a header of brand details, fetched one page
 * at a time from brand/brandGoodsList.do. A pull-to-refresh goes through beginRefresh, which
 * resets to page 1 and replaces the list; load-more appends pages while the server's next flag is
 * true. Every request shares the single param map. The collection button calls add or delete
 * depending on the collect flag of the last list response, then refreshes the whole page. The
 * activity registers with EventBus in initViews, unregisters in onDestroy, and closes itself when
 * a matching navigation event arrives.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.GoodsListAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.GoodsData;
import com.pelvino.www.jiankangtuishou.bean.MessageData;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandGoodsActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {
    /**
     * Copied from the server's next flag after each successful load; onLoadMore only asks for
     * another page while it is true.
     */
    private boolean next = false;//是否有下一页数据
    /**
     * 1-based page number sent as currentPage. A refresh that returns items moves it from 1 to 2,
     * and each later load-more moves it up by one.
     */
    private int page = 1;//当前页面
    private ImageView mIvBanner;
    private TextView mTitle;
    private TextView mContent;
    private TextView mBrandName, mBrandName1;
    private ImageView mIvMsg, mIvBack;
    private RelativeLayout mRlMsg;
    private ImageView mHongdian;
    private WrapRecyclerView mListview;
    /**
     * Shared by every request in this class. The collection and message calls clear it first, but
     * getDatalist only overwrites its own two keys.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Holds only the most recently fetched page, not the whole list shown in the adapter.
     */
    private List<ShopData.ShopDetailData> data;
    private ImageView mBrandIcon;
    private TextView mGoodsCount;
    private TextView mCollection;
    private String brandNo;
    private GoodsListAdapter adapter;
    /**
     * Last list response. It stays null until the first successful load, and collection clicks are
     * ignored until then.
     */
    private ShopData shopData;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_brand_goods;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // Brand key from the launching intent, sent with the list and add-collection requests.
        brandNo = getIntent().getStringExtra("brandNo");
        mBrandName = ((TextView) findViewById(R.id.tv_brand_name));
        mIvMsg = ((ImageView) findViewById(R.id.iv_msg));
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mHongdian = ((ImageView) findViewById(R.id.iv_hongdian));
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GoodsListAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // When the server reported no further page, this only ends the footer's loading
                // state and sends no request.
                if (next) {
                    // 加载下一页
                    getDatalist(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
        // Inflated without a parent and added as the list header; its views stay empty until
        // getDatalist succeeds.
        View headView = LayoutInflater.from(this).inflate(R.layout.layout_brand_head, null);
        mTitle = headView.findViewById(R.id.tv_title);
        mIvBanner = headView.findViewById(R.id.iv_banner);
        mContent = headView.findViewById(R.id.tv_content);
        mBrandIcon = headView.findViewById(R.id.iv_brand_icon);
        mGoodsCount = headView.findViewById(R.id.tv_goods_num);
        mCollection = headView.findViewById(R.id.tv_collect);
        mBrandName1 = headView.findViewById(R.id.tv_brand_name);
        mListview.addHeaderView(headView);

        // The message status is fetched only for a logged-in user, and onResume repeats the check
        // on each return.
        if (MyApplication.getInstance().isLogin()) {
            getMsgData();
        } else {
            mHongdian.setVisibility(View.GONE);
        }
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(BrandGoodsActivity.this, MessageActivity.class));
                } else {
                    startActivity(new Intent(BrandGoodsActivity.this, LoginActivity.class));
                }
            }
        });
        // Requires login. It then toggles the collection using the collect flag from the last list
        // response rather than the button's current text.
        mCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    if (shopData == null) {
                        return;
                    }
                    if (shopData.collect) {
                        delCollection();
                    } else {
                        addCollection();
                    }
                } else {
                    startActivity(new Intent(BrandGoodsActivity.this, LoginActivity.class));
                }
            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void beginRefresh() {
        // Called by the refresh base class and after each collection change; the page resets to 1
        // so the reload starts from the first page.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }

    /**
     * 收藏
     */
    private void addCollection() {
        // Cleared so that currentPage or collectionNo left over from earlier requests is not
        // posted with this one.
        param.clear();
        param.put("brandNo", brandNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "addBrandCollection.do",
                ProtocolManager.HttpMethod.POST, GoodsData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {

                        // The button is switched at once, and beginRefresh then reloads the page,
                        // which sets it again from the server's collect flag.
                        mCollection.setBackgroundResource(R.drawable.type_bg_gray);
                        mCollection.setText("已收藏");
                        mCollection.setTextColor(getResources().getColor(R.color.text_gray));
                        beginRefresh();
                        Utils.showToast("收藏成功");
                    }
                });
    }

    // 删除收藏
    private void delCollection() {
        param.clear();
        // Deletion is keyed by the collectionNo from the last list response, not by brandNo.
        param.put("collectionNo", shopData.collectionNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "delCollection.do",
                ProtocolManager.HttpMethod.POST, GoodsData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        mCollection.setBackgroundResource(R.drawable.button_red_bg);
                        mCollection.setText("+ 收藏");
                        mCollection.setTextColor(getResources().getColor(R.color.white));
                        beginRefresh();
                        Utils.showToast("已取消收藏");
                    }
                });
    }

    /**
     * 消息状态
     */
    private void getMsgData() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do",
                ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        MessageData data = (MessageData) object;
                    }
                });
    }

    /**
     * 获取数据列表  下拉刷新，加载更多
     */
    public void getDatalist(final boolean isRefresh) {
        // The map is not cleared here, so keys left by an earlier call, such as collectionNo, are
        // still posted.
        param.put("currentPage", Integer.toString(page));
        param.put("brandNo", brandNo);
        Log.e("BrandGoodsActivity", "getDatalist(BrandGoodsActivity.java:227)--> " + brandNo);
        ProtocolHelp.getInstance(this).protocolHelp(param, "brand/brandGoodsList.do",
                ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // On failure only the active spinner is stopped, while page and the list
                        // stay unchanged, so the next attempt asks for the same page again.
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
                        // Replaced on every success, including load-more, so the collection button
                        // is redrawn from the newest collect flag.
                        shopData = (ShopData) object;
                        if (shopData.collect) {
                            mCollection.setBackgroundResource(R.drawable.type_bg_gray);
                            mCollection.setText("已收藏");
                            mCollection.setTextColor(getResources().getColor(R.color.text_gray));
                        } else {
                            mCollection.setBackgroundResource(R.drawable.button_red_bg);
                            mCollection.setText("+ 收藏");
                            mCollection.setTextColor(getResources().getColor(R.color.white));
                        }
                        data = shopData.listObject;
                        ShopData.BrandVOData brandVO = shopData.brandVO;
                        if (brandVO != null) {
                            ImageLoaderUtil.displayImage(brandVO.merchantImg, mBrandIcon, R.mipmap.icon_tupian_moren);
                            mGoodsCount.setText(TextUtils.isEmpty(brandVO.goodsCount) ? "" : "商品: " + brandVO.goodsCount);
                            // The header shows the company name and falls back to the brand name
                            // when the company name is empty.
                            mBrandName1.setText(TextUtils.isEmpty(brandVO.companyName) ? brandVO.brandName : brandVO.companyName);
                            mBrandName.setText(brandVO.brandName);
                            mTitle.setText(brandVO.title);
                            mContent.setText(brandVO.longTitle);
                            ImageLoaderUtil.displayImage(brandVO.img, mIvBanner, R.mipmap.icon_tupian_moren);
                        }
                        if (shopData != null) {

                        }
                        next = shopData.next;//是否有下一页
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);

                            // An empty first page shows the empty view, marks loading as finished
                            // and clears the adapter, and page stays at 1.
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
                            // On load-more the page counter rises even when the result is empty;
                            // loadMoreComplete(true) then marks the list as ended.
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
        // Relies on the clicked item view carrying its ShopDetailData as its tag.
        ShopData.ShopDetailData detailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(BrandGoodsActivity.this, ShopDetailActivity.class);
        intent.putExtra("goodNo", detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (MyApplication.getInstance().isLogin()) {
            getMsgData();
        }
    }

    /**
     * EventBus handler for posted objects; only EventBusPostData is acted on.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData postData = (EventBusPostData) object;
            if (postData == null) {
                return;
            }
            String comePage = postData.come;
            String goPage = postData.whatGo;
            // Closes this page when the event reports a move from ShopDetailActivity to
            // OrderFragment.
            if (comePage.equals("ShopDetailActivity") && goPage.equals("OrderFragment")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }
}
