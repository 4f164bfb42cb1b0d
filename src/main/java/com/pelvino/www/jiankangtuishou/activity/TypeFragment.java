/*
 * Shows a two-column grid of goods for one category, loaded page by page from "catGoodsList.do".
 * Four sort headers (all, sales, price, time) change the order. A tap on a header moves that
 * header's counter through 1, 2, 1 and so on, while the other three counters go back to 0.
 * selectItem then turns the header and counter into a sortType, resets page and starts a refresh
 * request. getDatalist shares page, next, sortType and param between the refresh and load-more
 * paths. It drops any reply whose sort differs from the current one, so only the latest sort fills
 * the grid. Tapping an item opens the detail screen for its goodNo.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.GoodsListAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeFragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener, View.OnClickListener {
    private WrapRecyclerView mListview;
    private GoodsListAdapter adapter;
    private LinearLayout mLlAll;
    private LinearLayout mLlSale;
    private LinearLayout mLlPrice;
    private LinearLayout mLlTime;
    private ImageView mIvAllImg;
    private ImageView mIvSaleImg;
    private ImageView mIvPriceImg;
    private ImageView mIvTimeImg;
    /**
     * Set from each reply that is accepted; while it is false, load-more only closes the footer.
     */
    private boolean next = false;//将要下载的数据是否有下一页,true 有下一页，false 无下一页
    /**
     * Next page to request, counted from 1; each new sort resets it to 1.
     */
    private int page = 1;
    private Map<String, String> param = new HashMap<>();
    private List<ShopData.ShopDetailData> data;
    public List<LoopData.ItemData> items = new ArrayList<>();
    /**
     * tag, tag1, tag2 and tag3 hold the state of the all, sales, price and time headers. 0 means
     * not chosen, 1 means first tap (descending order, down icon) and 2 means second tap
     * (ascending order, up icon). For all, both 1 and 2 send "ALL"; only the icon changes.
     */
    private int tag = 0;
    private int tag1 = 0;
    private int tag2 = 0;
    private int tag3 = 0;
    /**
     * Sent as the sortType parameter. The default "ALL" matches the selectItem(0, 1) call made at
     * the end of initViews.
     */
    private String sortType = "ALL";
    /**
     * Stays null when the fragment has no arguments. It becomes "" when the arguments lack the
     * "categoryNo" key.
     */
    private String categoryNo;

    @Override
    protected int setLayout() {
        return R.layout.fragment_type;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryNo = bundle.getString("categoryNo", "");
        }
        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        // Two columns, so goods appear two per row.
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new GoodsListAdapter(getActivity());
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {//上拉记载更多
            @Override
            public void onLoadMore() {
                if (next) {//有下一页
                    getDatalist(false);
                } else if (!next) {//无下一页
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
        mLlAll = (LinearLayout) view.findViewById(R.id.ll_all);
        mLlSale = (LinearLayout) view.findViewById(R.id.ll_sale);
        mLlPrice = (LinearLayout) view.findViewById(R.id.ll_price);
        mLlTime = (LinearLayout) view.findViewById(R.id.ll_time);
        mIvAllImg = (ImageView) view.findViewById(R.id.iv_all_img);
        mIvSaleImg = (ImageView) view.findViewById(R.id.iv_sale_img);
        mIvPriceImg = (ImageView) view.findViewById(R.id.iv_price_img);
        mIvTimeImg = (ImageView) view.findViewById(R.id.iv_time_img);
        mLlAll.setOnClickListener(this);
        mLlSale.setOnClickListener(this);
        mLlPrice.setOnClickListener(this);
        mLlTime.setOnClickListener(this);
        // Marks all as chosen and, through selectItem, sends the first request with sortType
        // "ALL". The grid therefore loads without waiting for a pull.
        tag = 1;
        selectItem(0, tag);
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDatalist(true);
    }
    public void getDatalist(boolean isRefresh) {
        // All three parameters are rewritten on each call, so the request uses the current page,
        // sort and category.
        param.put("currentPage", Integer.toString(page));
        param.put("sortType", sortType);
        param.put("categoryNo", categoryNo);
        // A refresh re-enables load-more even when the previous sort had reached its last page.
        if (isRefresh) {
            mListview.setIsLoadFinish(false);
        }
        // Records the sort in effect when the request is sent, for the check in success.
        final String requestSortType = sortType;
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "catGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object obj) {
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
                // A reply that belongs to an older sort is dropped after its indicator is closed.
                // Example: tap price (PRICE_DESC sent), then tap sales before the reply arrives.
                // The PRICE_DESC reply finds sortType equal to SELL_DESC and returns here, leaving
                // data, next and page untouched.
                if (!requestSortType.equals(sortType)) {
                    return;
                }
                ShopData shopData = (ShopData) obj;
                data = shopData.listObject;
                next = shopData.next;
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty view, ends load-more with the true flag
                    // and clears the grid.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // Set to 2 rather than incremented because a refresh always asks for page
                        // 1.
                        page = 2;
                    }
                } else {
                    // On a load-more, page advances on every successful reply, including an empty
                    // one.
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
    public void onItemClick(View v, int p) {
        //适配器的点击事件
        ShopData.ShopDetailData data = (ShopData.ShopDetailData) v.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo", data.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int p) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Each case resets the other three counters, so a newly chosen header always starts at 1.
        // Repeated taps on the same header alternate between 2 and 1. Example, price tapped three
        // times: tag2 goes 0→1 (PRICE_DESC), 1→2 (PRICE_ASC), 2→1 (PRICE_DESC).
        switch (v.getId()) {
            case R.id.ll_all:
                tag1 = 0;
                tag2 = 0;
                tag3 = 0;
                if (tag == 0) {
                    tag = 1;
                } else if (tag == 1) {
                    tag = 2;
                } else if (tag == 2) {
                    tag = 1;
                }
                selectItem(0, tag);
                break;
            case R.id.ll_sale:
                tag = 0;
                tag2 = 0;
                tag3 = 0;
                if (tag1 == 0) {
                    tag1 = 1;
                } else if (tag1 == 1) {
                    tag1 = 2;
                } else if (tag1 == 2) {
                    tag1 = 1;
                }
                selectItem(1, tag1);
                break;
            case R.id.ll_price:
                tag = 0;
                tag1 = 0;
                tag3 = 0;
                if (tag2 == 0) {
                    tag2 = 1;
                } else if (tag2 == 1) {
                    tag2 = 2;
                } else if (tag2 == 2) {
                    tag2 = 1;
                }
                selectItem(2, tag2);
                break;
            case R.id.ll_time:
                tag = 0;
                tag1 = 0;
                tag2 = 0;
                if (tag3 == 0) {
                    tag3 = 1;
                } else if (tag3 == 1) {
                    tag3 = 2;
                } else if (tag3 == 2) {
                    tag3 = 1;
                }
                selectItem(3, tag3);
                break;
        }
    }

    /**
     * 选择条目
     *
     * @param position 0:全部 1：销量 2：价格 3：时间
     */
    private void selectItem(int position, int tag) {
        // Only the header at position is marked selected; the other three are cleared.
        mLlAll.setSelected(position == 0);
        mLlSale.setSelected(position == 1);
        mLlPrice.setSelected(position == 2);
        mLlTime.setSelected(position == 3);
        // Each block below handles one header. A header that is not at position gets the grey icon
        // and no request. onClick and initViews only ever pass a tag of 1 or 2, so every call
        // starts exactly one refresh request.
        if (position == 0) {
            if (tag == 0) {
                mIvAllImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                // sortType and page are set before getDatalist, which reads both when it builds
                // the request.
                sortType = "ALL";
                page = 1;
                getDatalist(true);
                mIvAllImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "ALL";
                page = 1;
                getDatalist(true);
                mIvAllImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            // Headers that were not tapped always show the neutral icon.
            mIvAllImg.setImageResource(R.drawable.icon_quanhui);
        }
        if (position == 1) {
            if (tag == 0) {
                mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                // For sales, price and time, tag 1 sends the _DESC sort with the down icon and tag
                // 2 sends the _ASC sort with the up icon.
                sortType = "SELL_DESC";
                page = 1;
                getDatalist(true);
                mIvSaleImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "SELL_ASC";
                page = 1;
                getDatalist(true);
                mIvSaleImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
        }
        if (position == 2) {
            if (tag == 0) {
                mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "PRICE_DESC";
                page = 1;
                getDatalist(true);
                mIvPriceImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "PRICE_ASC";
                page = 1;
                getDatalist(true);
                mIvPriceImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
        }
        if (position == 3) {
            if (tag == 0) {
                mIvTimeImg.setImageResource(R.drawable.icon_quanhui);
            } else if (tag == 1) {
                sortType = "LIMIT_DESC";
                page = 1;
                getDatalist(true);
                mIvTimeImg.setImageResource(R.drawable.icon_xiahong);
            } else {
                sortType = "LIMIT_ASC";
                page = 1;
                getDatalist(true);
                mIvTimeImg.setImageResource(R.drawable.icon_shanghong);
            }
        } else {
            mIvTimeImg.setImageResource(R.drawable.icon_quanhui);
        }
    }
}
