/*
 * Shows a paged, searchable, pull-to-refresh order list whose endpoint and status filter come from
 * three strings given at construction. The scope string picks one of four endpoint families and
 * the source string picks its libao or taoke variant, giving eight endpoints, while the type
 * string becomes the status value. A tap on the search text view stores the typed text and starts
 * a refresh, and that text then goes with each page request until the next search. Replies from
 * each endpoint are parsed as OrderGiftListData, and the handler either replaces or appends the
 * adapter's items.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.annotation.SuppressLint;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.VipDingdanAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment;
import com.pelvino.www.jiankangtuishou.bean.OrderGiftListData;
import com.pelvino.www.jiankangtuishou.bean.OrderGiftListDetail;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class VipDingdanFragment extends RefreshFragment {
    private WrapRecyclerView listview;
    private VipDingdanAdapter adapter;
    private List<OrderGiftListDetail> data;
    /**
     * Copied from each response; while false, load-more only ends the footer's loading state and
     * sends nothing.
     */
    private boolean next = false;
    /**
     * Next page to request: reset to 1 by a refresh and advanced by the response handler.
     */
    private int page = 1;
    private Map<String, String> param = new HashMap<>();
    private LoadingDialog loadingDialog;
    /**
     * Tab index turned into the status parameter; libao lists map "0" to "4", taoke lists "0" to
     * "3".
     */
    String mType;
    /**
     * "libao" or "taoke"; chooses the endpoint within a family and is handed to the adapter on
     * each success.
     */
    String mFrom;
    /**
     * "tuiguang", "guanli", "jinri" or "yue"; chooses the endpoint family and is also handed to
     * the adapter.
     */
    String mFrom1;
    /**
     * Set anew on each request when both strings match a branch; with any other pair it keeps its
     * previous value, null on the first call.
     */
    private String url;
    private EditText et_sousuo;
    private TextView tv_sousuo;

    public VipDingdanFragment(String type, String from, String from1) {
        this.mType = type;
        this.mFrom = from;
        this.mFrom1 = from1;
    }

    @Override
    protected int setLayout() {
        return R.layout.fragment_all_orders2;
    }

    /**
     * Last submitted search text; it changes only when the search view is tapped, not while
     * typing.
     */
    private String searchValue = "";

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getContext());
        tv_sousuo = (TextView) view.findViewById(R.id.tv_sousuo);
        et_sousuo = (EditText) view.findViewById(R.id.et_sousuo);
        listview = (WrapRecyclerView) view.findViewById(R.id.rv_all_orders);
        adapter = new VipDingdanAdapter(getContext());
        listview.setLayoutManager(new GridLayoutManager(getContext(), 1));
        listview.setAdapter(adapter);
        // Load-more reuses the stored search text and mType, so later pages stay within the same
        // filtered result.
        listview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getAllOrderList(false);
                } else {
                    listview.loadMoreComplete();
                }
            }
        });
        // Reads the box text at tap time and restarts from page 1, so a new search replaces the
        // list instead of appending to it.
        tv_sousuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchValue = et_sousuo.getText().toString();
                beginRefresh();
            }
        });
    }

    /**
     * Serves both the base class's pull-to-refresh and the search tap; it resets paging and
     * loading flags before asking for page 1.
     */
    @Override
    protected void beginRefresh() {
        page = 1;
        listview.setIsLoadFinish(false);
        listview.setIsLoadingDatah(true);
        getAllOrderList(true);
    }

    private void getAllOrderList(final boolean isRefresh) {
        // Cleared each time so only pageNum, status and searchValue are sent.
        param.clear();
        param.put("pageNum", "" + page);
        // Each family maps mType the same way: for libao, "0" to "4" give ALL, PAY_SUCCESS,
        // IN_DISTRIBUTION, CONFIRM_RECEIPT and CANCELED; for taoke, "0" to "3" give ALL, "12", "3"
        // and "13". An mType outside those ranges sends no status key. E.g. scope "jinri", source
        // "taoke" and type "2" request todayTkOrderList.do with status "3".
        if ("tuiguang".equals(mFrom1)) {
            if ("libao".equals(mFrom)) {
                url = "orderGiftList.do";
                if ("0".equals(mType)) {
                    param.put("status", "ALL");
                } else if ("1".equals(mType)) {
                    param.put("status", "PAY_SUCCESS");
                } else if ("2".equals(mType)) {
                    param.put("status", "IN_DISTRIBUTION");
                } else if ("3".equals(mType)) {
                    param.put("status", "CONFIRM_RECEIPT");
                } else if ("4".equals(mType)) {
                    param.put("status", "CANCELED");
                }
            } else if ("taoke".equals(mFrom)) {
                url = "tkOrderList.do";
                if ("0".equals(mType)) {
                    param.put("status", "ALL");
                } else if ("1".equals(mType)) {
                    param.put("status", "12");
                } else if ("2".equals(mType)) {
                    param.put("status", "3");
                } else if ("3".equals(mType)) {
                    param.put("status", "13");
                }
            }
        } else if ("guanli".equals(mFrom1)) {
            if ("libao".equals(mFrom)) {
                url = "manageOrder.do";
                if ("0".equals(mType)) {
                    param.put("status", "ALL");
                } else if ("1".equals(mType)) {
                    param.put("status", "PAY_SUCCESS");
                } else if ("2".equals(mType)) {
                    param.put("status", "IN_DISTRIBUTION");
                } else if ("3".equals(mType)) {
                    param.put("status", "CONFIRM_RECEIPT");
                } else if ("4".equals(mType)) {
                    param.put("status", "CANCELED");
                }
            } else if ("taoke".equals(mFrom)) {
                url = "manageTkOrder.do";
                if ("0".equals(mType)) {
                    param.put("status", "ALL");
                } else if ("1".equals(mType)) {
                    param.put("status", "12");
                } else if ("2".equals(mType)) {
                    param.put("status", "3");
                } else if ("3".equals(mType)) {
                    param.put("status", "13");
                }
            }
        } else if ("jinri".equals(mFrom1)) {
            if ("libao".equals(mFrom)) {
                url = "todayOrderList.do";
                if ("0".equals(mType)) {
                    param.put("status", "ALL");
                } else if ("1".equals(mType)) {
                    param.put("status", "PAY_SUCCESS");
                } else if ("2".equals(mType)) {
                    param.put("status", "IN_DISTRIBUTION");
                } else if ("3".equals(mType)) {
                    param.put("status", "CONFIRM_RECEIPT");
                } else if ("4".equals(mType)) {
                    param.put("status", "CANCELED");
                }
            } else if ("taoke".equals(mFrom)) {
                url = "todayTkOrderList.do";
                if ("0".equals(mType)) {
                    param.put("status", "ALL");
                } else if ("1".equals(mType)) {
                    param.put("status", "12");
                } else if ("2".equals(mType)) {
                    param.put("status", "3");
                } else if ("3".equals(mType)) {
                    param.put("status", "13");
                }
            }
        } else if ("yue".equals(mFrom1)) {
            if ("libao".equals(mFrom)) {
                url = "monthOrderList.do";
                if ("0".equals(mType)) {
                    param.put("status", "ALL");
                } else if ("1".equals(mType)) {
                    param.put("status", "PAY_SUCCESS");
                } else if ("2".equals(mType)) {
                    param.put("status", "IN_DISTRIBUTION");
                } else if ("3".equals(mType)) {
                    param.put("status", "CONFIRM_RECEIPT");
                } else if ("4".equals(mType)) {
                    param.put("status", "CANCELED");
                }
            } else if ("taoke".equals(mFrom)) {
                url = "monthTkOrderList.do";
                if ("0".equals(mType)) {
                    param.put("status", "ALL");
                } else if ("1".equals(mType)) {
                    param.put("status", "12");
                } else if ("2".equals(mType)) {
                    param.put("status", "3");
                } else if ("3".equals(mType)) {
                    param.put("status", "13");
                }
            }
        }
        // A null or empty search is sent as an empty string, so the searchValue key is present in
        // every request.
        if (TextUtils.isEmpty(searchValue)) {
            param.put("searchValue", "");
        } else {
            param.put("searchValue", searchValue);
        }

        loadingDialog.show();
        // The call reads url here, so it uses whatever the branches above left in that field.
        ProtocolHelp.getInstance(getContext()).protocolHelp(param, url, ProtocolManager.HttpMethod.POST, OrderGiftListData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // Failure only releases the dialog and the indicator this path started; no message
                // is shown and page is unchanged, so the next attempt repeats the page.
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
                // The reply's list and next flag overwrite the fields on every success, refresh
                // and load-more alike.
                OrderGiftListData mOrderGiftListData = (OrderGiftListData) object;
                data = mOrderGiftListData.listObject;
                next = mOrderGiftListData.next;
                // The adapter receives the source and scope before the items are set, on every
                // successful reply.
                adapter.setData(mFrom);
                adapter.setFrom1(mFrom1);
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                    listview.setIsLoadingDatah(false);
                    // A non-empty first page replaces the items and moves page to 2; an empty one
                    // shows the empty view, clears the adapter and marks loading finished so the
                    // footer stops asking.
                    if (data != null && data.size() != 0) {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        page++;
                    } else {
                        showEmpty();
                        listview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    }
                } else {
                    // page advances even when this page is empty; e.g. after a refresh leaves page
                    // at 2, a load-more asks for 2 and sets page to 3.
                    page++;
                    if (data != null && data.size() != 0) {
                        listview.loadMoreComplete();
                        adapter.add(data);
                    } else {
                        // An empty extra page marks the list as fully loaded while the items
                        // already shown stay.
                        listview.loadMoreComplete(true);
                    }
                }
            }
        });
    }
}
