/*
 * Brand search results screen. The "keyword" extra fills the search field, and a keyboard search
 * or a pull-to-refresh requests page 1 from searchBrands.do with the URL-encoded keyword.
 * Load-more asks for the following pages while the server reports next. One param map is shared
 * with the msgStatus.do call, which runs on create and on each resume for logged-in users; that
 * call clears the map, and getDataList puts currentPage and keyWord back each time. Tapping a
 * brand opens its goods for a logged-in user and the login screen otherwise.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.BrandSearchListAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.MessageData;
import com.pelvino.www.jiankangtuishou.bean.SearchBrandData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class SearchBrandResultActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private ImageView mIvBack;
    private EditText mEtSearchView;
    private RelativeLayout mRlMsg;
    private ImageView mIvHongdian;
    private ImageView mHongdian;
    private WrapRecyclerView mListview;
    private PtrClassicFrameLayout mPtrFrame;
    private BrandSearchListAdapter adapter;
    /**
     * Shared by getData and getDataList; getData empties it, and getDataList sets only currentPage
     * and keyWord.
     */
    private HashMap<String, String> param = new HashMap<>();
    /**
     * Holds only the latest page from the server, not the whole list.
     */
    private List<SearchBrandData.ListObjectBean> data;
    /**
     * The page the next request will ask for; reset to 1 for each new search or refresh.
     */
    private int page = 1;
    private boolean next = false;
    private String mSearch;
    /**
     * The keyword after URL encoding; this is what is sent as keyWord.
     */
    private String mSearchEncode;
    private String extra;
    private ImageView mImgEmpty;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_search_brand_result;
    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtSearchView = (EditText) findViewById(R.id.et_search_view);
        mIvHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mImgEmpty = (ImageView) findViewById(R.id.img_empty);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        // initData is called here directly, so the adapter, load-more listener and prefilled
        // keyword are in place before the search listener is set.
        initData();
        // Message status is only fetched for logged-in users.
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }

        mEtSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager manager = (InputMethodManager) mEtSearchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Only an empty field is skipped; text is not trimmed, so input of spaces is
                    // still searched.
                    if (!TextUtils.isEmpty(mEtSearchView.getText())) {
                        // Starts a new search the way beginRefresh does, but does not call
                        // setIsLoadingDatah(true).
                        page = 1;
                        mListview.setIsLoadFinish(false);
                        getDataList(true);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void beginRefresh() {
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDataList(true);
    }

    private void getData() {
        // Clearing means msgStatus.do is sent with no parameters.
        param.clear();
//        获取消息状态
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String errorMsg) {

                Utils.showToast(errorMsg);
            }

            @Override
            public void success(Object object) {
                MessageData data = (MessageData) object;
            }
        });
    }

    protected void initData() {
        //垂直
        mListview.setItemAnimator(new DefaultItemAnimator());
        mListview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BrandSearchListAdapter(this);
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next == true) {
                    getDataList(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);

        extra = getIntent().getStringExtra("keyword");
        // The field starts with the keyword from the launching intent.
        mEtSearchView.setText(extra);
        //光标的切换
        Editable etext = mEtSearchView.getText();
        // Puts the cursor after the prefilled text.
        Selection.setSelection(etext, etext.length());

        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message icon opens the message list for logged-in users and the login screen
                // otherwise.
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(SearchBrandResultActivity.this, MessageActivity.class));
                } else {
                    startActivity(new Intent(SearchBrandResultActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void getDataList(final boolean isRefresh) {
        // The keyword is read from the field on every request, so load-more after editing without
        // pressing search uses the new text.
        mSearch = mEtSearchView.getText().toString();
        try {
            // Encoded as UTF-8 form data, for example "red tea" becomes "red+tea".
            mSearchEncode = URLEncoder.encode(mSearch, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The page number is sent as text, for example "1".
        param.put("currentPage", "" + page);
        param.put("keyWord", mSearchEncode);
        ProtocolHelp.getInstance(this).protocolHelp(param, "searchBrands.do", ProtocolManager.HttpMethod.POST, SearchBrandData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object object) {
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }

                SearchBrandData shopData = (SearchBrandData) object;
                data = shopData.listObject;
                next = shopData.next;
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty image, stops load-more and clears the
                    // adapter; page stays at 1.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // page moves on only after a refresh that returned brands.
                        page++;
                    }
                } else {
                    // Load-more moves page on even when the reply is empty.
                    page++;
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        // Load-more appends brands after the ones shown, while a refresh replaces
                        // them through setItemLists.
                        adapter.add(data);
                    }
                }

            }
        });
    }

    private void submit() {
        String s = mEtSearchView.getText().toString().trim();
        if (TextUtils.isEmpty(s)) {
            Toast.makeText(this,
                    "搜索品牌", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The brand is read from the row's tag, not looked up by position.
        SearchBrandData.ListObjectBean mListObjectBean = (SearchBrandData.ListObjectBean) view.getTag();
        // Logged-out users go to login whatever row they tapped.
        if (MyApplication.getInstance().isLogin()) {
            if (mListObjectBean != null) {
                Intent intent = new Intent(this, BrandGoodsActivity.class);
                intent.putExtra("brandNo", mListObjectBean.brandNo);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message status is fetched again on each resume for a logged-in user.
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }
    }

    public void onEventMainThread(Object event) {
        if ((event instanceof EventBusPostData)) {
            EventBusPostData eventBusPostData = (EventBusPostData) event;
            // Closes this screen only for the event from ShopDetailActivity aimed at
            // OrderFragment.
            if (eventBusPostData != null && eventBusPostData.come.equals("ShopDetailActivity") && eventBusPostData.whatGo.equals("OrderFragment")) {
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
