/*
 * Lists every review of one product, identified by the goodNo intent extra, with pull-to-refresh
 * and paged load-more. beginRefresh resets page to 1 and calls comment(true). The list's load-more
 * listener calls comment(false) only while the last response's next flag is true. comment posts
 * goodNo and currentPage to showEvaluate.do, then replaces or appends adapter items, advances page
 * and switches load-more on or off.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.ShopCommentAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.CommentData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllCommentActivity extends RefreshActivity {
    private ImageView mIvImg;
    private ShopCommentAdapter adapter;
    private String goodNo;
    private WrapRecyclerView mListview;
    private TitleBar mTitle;
    private Map<String, String> param = new HashMap<String, String>();
    /**
     * The number sent as currentPage on the next request; it starts at 1 and each successful page
     * moves it forward.
     */
    private int page = 1;
    /**
     * Copied from the server on each success; it starts false, so load-more does nothing until a
     * response reports more pages.
     */
    private boolean next = false;
    private List<CommentData.CommentDetailData> datas;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_all_comment;
    }

    @Override
    protected void initViews() {
        goodNo = getIntent().getStringExtra("goodNo");
        ImageView mIvTitle = (ImageView) findViewById(R.id.iv_title);
        mIvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mListview.setLayoutManager(new GridLayoutManager(AllCommentActivity.this, 1));
        adapter = new ShopCommentAdapter(AllCommentActivity.this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // Without this check, scrolling to the bottom after the last page would request a
                // page the server has said does not exist.
                if (next) {
                    comment(false);
                }
            }
        });
    }

    @Override
    protected void beginRefresh() {
        // Resetting to page 1 and clearing the list's finished state lets a refresh start over
        // after the end was reached.
        this.page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        comment(true);
    }

    private void comment(final boolean isRefresh) {
        param.clear();
        param.put("goodNo", goodNo);
        param.put("currentPage", Integer.toString(page));
        ProtocolHelp.getInstance(AllCommentActivity.this).protocolHelp(param, "showEvaluate.do", ProtocolManager.HttpMethod.POST, CommentData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // On failure page is not advanced, so the next refresh or load-more asks
                        // for the same page again.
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
                        CommentData commentData = (CommentData) object;
                        datas = commentData.listObject;
                        next = commentData.next;
                        if (next == false) {
                            // The list's load-more switch simply mirrors next: false turns it off,
                            // true turns it on.
                            mListview.setCannleLoadMore(false);
                        } else {
                            mListview.setCannleLoadMore(true);
                        }
                        // Example: a refresh sends currentPage 1, gets items and sets page to 2; a
                        // load-more then sends 2 and sets page to 3. An empty first page shows the
                        // empty view and leaves page at 1.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            if (datas == null || datas.size() == 0) {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(datas);
                                page++;
                            }
                        } else {
                            // On load-more, page advances even for an empty reply, which only
                            // marks the list as finished.
                            page++;
                            if (datas == null || datas.size() == 0) {
                                mListview.loadMoreComplete(true);
                            } else {
                                mListview.loadMoreComplete();
                                adapter.add(datas);
                            }
                        }
                    }
                });


    }
}
