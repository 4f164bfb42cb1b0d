/*
 * Shows a paged, pull-to-refresh list of message entries fetched from one of two endpoints, chosen
 * by the type string given at construction. A base-class refresh resets the page counter and
 * requests page 1 with isRefresh true. Reaching the list end requests the next page with isRefresh
 * false, but only while the last response said more pages exist. Both paths share the page, next
 * and param fields, and the callback decides whether to replace the adapter's items or append to
 * them.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.GridLayoutManager;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.TSTongZhiAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment;
import com.pelvino.www.jiankangtuishou.bean.ProfitMsgData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class TSTongZhiFragment extends RefreshFragment {
    private WrapRecyclerView mListview;
    private TSTongZhiAdapter adapter;
    private List<ProfitMsgData.ProfitMsgDetail> data;
    private ProfitMsgData mProfitMsgData;
    private Map<String, String> param = new HashMap<>();
    /**
     * Copied from the latest response; while false, load-more is answered by ending the footer's
     * loading state without any request.
     */
    private boolean next = false;
    /**
     * Next page to request: reset to 1 by a refresh and advanced by the response handler.
     */
    private int page = 1;
    /**
     * "0" selects pyramidMsg.do; any other value, null included, selects profitMsg.do.
     */
    private final String type;
    private String url;

    public TSTongZhiFragment(String mType) {
        this.type = mType;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initViews() {
        mListview = (WrapRecyclerView) view.findViewById(R.id.rv_all_orders);
        adapter = new TSTongZhiAdapter(getContext());
        mListview.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getData(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Resets paging and puts the list into its loading state before asking for page 1, so the
     * reply replaces the items instead of appending.
     */
    @Override
    protected void beginRefresh() {
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getData(true);
    }

    public void getData(final boolean isRefresh) {
        // Only the currentPage key is ever put, so reusing the map just overwrites the previous
        // page number.
        param.put("currentPage", Integer.toString(page));
        if ("0".equals(type)) {
            url = "pyramidMsg.do";
        } else {
            url = "profitMsg.do";
        }

        ProtocolHelp.getInstance(getContext()).protocolHelp(param, url, ProtocolManager.HttpMethod.POST,
                ProfitMsgData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // Failure only releases the indicator its path started; page and the shown
                        // items stay, so the next attempt asks for the same page.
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
                        // The list and next flag from the reply overwrite the fields on every
                        // success, refresh and load-more alike.
                        ProfitMsgData mProfitMsgData = (ProfitMsgData) object;
                        data = mProfitMsgData.listObject;
                        next = mProfitMsgData.next;
                        adapter.setType(type);
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            // A non-empty first page replaces the items and moves page to 2; an
                            // empty one shows the empty view, clears the adapter and marks loading
                            // finished.
                            if (data != null && data.size() != 0) {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                page++;
                            } else {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            }
                        } else {
                            // page advances even when the returned list is empty; e.g. after a
                            // refresh leaves page at 2, a load-more asks for 2 and sets page to 3.
                            page++;
                            if (data != null && data.size() != 0) {
                                mListview.loadMoreComplete();
                                adapter.add(data);
                            } else {
                                mListview.loadMoreComplete(true);
                            }
                        }
                    }
                });
    }
}
