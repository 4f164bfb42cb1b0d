/*
 * Shows a paged, pull-to-refresh list of orders from myTkOrderList.do, filtered by the type string
 * given at construction. A base-class refresh resets the page to 1 and fetches with isRefresh
 * true. Reaching the list end fetches the next page only if the last response set next. A loading
 * dialog covers each request and is dismissed in both callbacks, and a failure also shows the
 * returned message as a toast.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.GridLayoutManager;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.TaokeDingdanAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment;
import com.pelvino.www.jiankangtuishou.bean.MyTkOrderList;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class TaokeDingdanFragment extends RefreshFragment {
    private WrapRecyclerView mRecyclerView;
    private TaokeDingdanAdapter mAdapter;
    private List<MyTkOrderList.MyTkOrderListDetail> datas;
    /**
     * Copied from each response; while false, load-more just ends the footer's loading state
     * without a request.
     */
    private boolean next = false;
    private int page = 1;
    /**
     * Tab index "0" to "3", turned into the request's type value in getAllOrderList.
     */
    String mType;
    private Map<String, String> param = new HashMap<>();
    private LoadingDialog loadingDialog;

    public TaokeDingdanFragment(String type) {
        this.mType = type;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getContext());
        mRecyclerView = (WrapRecyclerView) view.findViewById(R.id.rv_all_orders);
        mAdapter = new TaokeDingdanAdapter(getContext());
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getAllOrderList(false);
                } else {
                    mRecyclerView.loadMoreComplete();
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        // Resets paging and the list's loading flags before requesting page 1, so the reply
        // replaces the items rather than appending.
        page = 1;
        mRecyclerView.setIsLoadFinish(false);
        mRecyclerView.setIsLoadingDatah(true);
        getAllOrderList(true);
    }

    private void getAllOrderList(final boolean isRefresh) {
        // Cleared on each call so the request carries only pageNum and, when mType matches, type.
        param.clear();
        param.put("pageNum", "" + page);
        // "0" sends ALL and "1" to "3" send the index minus one, e.g. "2" sends "1"; any other
        // value sends no type key at all.
        if ("0".equals(mType)) {
            param.put("type", "ALL");
        } else if ("1".equals(mType)) {
            param.put("type", "0");
        } else if ("2".equals(mType)) {
            param.put("type", "1");
        } else if ("3".equals(mType)) {
            param.put("type", "2");
        }

        loadingDialog.show();
        // This overload takes the response class before the HTTP method.
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, "myTkOrderList.do", MyTkOrderList.class, ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // Failure releases whichever indicator this path started and leaves page
                // unchanged, so the next attempt asks for the same page.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mRecyclerView.setIsLoadingDatah(false);
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                loadingDialog.dismiss();
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    mRecyclerView.setIsLoadingDatah(false);
                } else {
                    mRecyclerView.loadMoreComplete();
                }
                // The reply's list and next flag overwrite the fields on every success, refresh
                // and load-more alike.
                MyTkOrderList mMyTkOrderList = (MyTkOrderList) object;
                datas = mMyTkOrderList.listObject;
                next = mMyTkOrderList.next;
                // A refresh with items replaces the list and moves page to 2; an empty first page
                // shows the empty view, clears the adapter and marks loading finished so no footer
                // load follows.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    if (datas != null && datas.size() != 0) {
                        dismissEmpty();
                        mAdapter.setItemLists(datas);
                        page++;
                    } else {
                        showEmpty();
                        mRecyclerView.loadMoreComplete(true);
                        mAdapter.setItemLists(null);
                    }
                } else {
                    // page advances even if this page comes back empty; e.g. with page at 2, a
                    // load-more requests 2 and sets page to 3.
                    page++;
                    if (datas != null && datas.size() != 0) {
                        mRecyclerView.loadMoreComplete();
                        mAdapter.add(datas);
                    } else {
                        // An empty extra page marks the list fully loaded and leaves the items
                        // already shown.
                        mRecyclerView.loadMoreComplete(true);
                    }
                }
            }

        });
    }
}
