/*
 * Shows one product category as a two-column grid that fills page by page from a paged POST
 * request. newInstance stores the category number in the arguments, and initViews reads it back
 * and wires up the list, the adapter and the load-more listener. beginRefresh resets the page
 * counter before fetching page one. getDataList shares the page counter, the reused parameter map
 * and the has-next flag with the load-more listener, so a refresh replaces the adapter's items
 * while each later page is appended. Tapping an item opens the product detail screen for the item
 * held in that cell's view tag.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ShopDetailActivity;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.GoodsListChoiceAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品分类----表格列表
 * 使用网络请求用来加载数据
 *
 */
public class ChoiceListFragment extends RefreshFragment implements BaseRecyclerAdapter.OnRecyclerViewListener, View.OnClickListener {
    /**
     * Bundle key under which newInstance stores the category number and initViews reads it back;
     * it is the same name as the request parameter.
     */
    private static final String TYPE = "categoryNo";
    private String categoryNo;
    private WrapRecyclerView mListView;
    private GoodsListChoiceAdapter adapter;
    private List<ShopData.ShopDetailData> data;
    public List<LoopData.ItemData> items = new ArrayList<>();
    /**
     * Next page to request; it starts at 1 and advances after replies, e.g. a refresh that returns
     * items moves it to 2.
     */
    private int page = 1; //网络请求页码
    /**
     * One map is reused for every request; each call overwrites the same five keys before sending.
     */
    private Map<String, String> param = new HashMap<>(); //网络请求参数
    /**
     * Copied from each reply; while false, a load-more gesture only ends the loading footer and
     * sends no request.
     */
    private boolean next = false; //是否有下一页
    /**
     * Factory used instead of the constructor, since the category travels in the arguments bundle
     * that initViews reads.
     */
    public static ChoiceListFragment newInstance(String type) {
        ChoiceListFragment mFragment = new ChoiceListFragment();
        Bundle mBundle = new Bundle();
        mBundle.putString(TYPE, type);
        mFragment.setArguments(mBundle);
        return mFragment;
    }
    @Override
    protected int setLayout() {
        return R.layout.fragment_choice_list;
    }
    @Override
    protected void initViews() {
        // Without arguments categoryNo stays null.
        if (getArguments() != null) categoryNo = getArguments().getString(TYPE);
        mListView = (WrapRecyclerView) view.findViewById(R.id.listview);
        mListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        adapter = new GoodsListChoiceAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Fetch only when the previous reply said another page exists.
                if (next)
                    getDataList(false);
                else
                    mListView.loadMoreComplete();
            }
        });
        adapter.setOnRecyclerViewListener(this);
    }

    @Override
    protected void beginRefresh() {
        // Restart paging from the first page, clearing the list's finished state and marking it as
        // loading before the request goes out.
        page = 1;
        mListView.setIsLoadFinish(false);
        mListView.setIsLoadingDatah(true);
        getDataList(true);
    }

    /**
     * isRefresh chooses between two outcomes: true replaces the adapter contents and manages the
     * empty view, false appends to them and only touches the load-more footer.
     */
    public void getDataList(final boolean isRefresh) {
        param.put("currentPage", Integer.toString(page));
        param.put("sortType", "ALL");
        param.put("activeId", "0");
        param.put("freeGood", "0");
        param.put("categoryNo", categoryNo);
        //单例类的使用
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "catGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // On failure the page counter and items are left as they were, so the same page is
                // requested next time.
                if (isRefresh) ptrFrame.refreshComplete();
                else mListView.loadMoreComplete();
                mListView.setIsLoadingDatah(false);
            }
            @Override
            public void success(Object object) {
                if (isRefresh) ptrFrame.refreshComplete();
                else mListView.loadMoreComplete();
                ShopData shopData = (ShopData) object;
                if (!TextUtils.isEmpty(shopData.info)) {
                }
                data = shopData.listObject;
                next = shopData.next;
                // A refresh reply with no items shows the empty view, ends load-more and clears
                // the adapter; otherwise it hides the empty view, replaces the items and moves to
                // the next page.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mListView.setIsLoadingDatah(false);
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListView.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        page++;
                    }
                } else {
                    // During load-more the counter advances whether or not the page held items.
                    page++;
                    if (data == null || data.size() == 0) {
                        mListView.loadMoreComplete(true);
                    } else {
                        mListView.loadMoreComplete();
                        adapter.add(data);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }
    @Override
    public void onItemClick(View view, int position) {
        // The clicked cell's tag holds its item; its goodNo is passed to the detail screen under
        // the key "goodNo".
        ShopData.ShopDetailData detailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("goodNo",detailData.goodNo);
        startActivity(intent);
    }
    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long presses unhandled.
        return false;
    }

}
