/*
 * Shows a two-column grid of goods from the searchGoods.do endpoint, filtered by keyword, sort
 * order and category, with pull-to-refresh and paging. initViews wires the views and reads the
 * keyword and activeId from the intent. It then triggers the first load through selectItem, which
 * sets sortType and page before calling getDataList. getDataList builds the shared param map from
 * the search box, sortType, categoryNo and page; its callback either replaces the adapter's items
 * on a refresh or appends them on load more, updating page and next. Sort tabs, the category
 * popup, the keyboard search key and pull-to-refresh all restart at page 1, while scrolling to the
 * end fetches the next page only while next is true.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.GoodsSearchListAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;
import com.pelvino.www.jiankangtuishou.bean.CatListData;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.MessageData;
import com.pelvino.www.jiankangtuishou.bean.SearchOrderData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.SearchPopupCallback;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.ListPopupWindow;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页和 搜索页面
 */

public class HomeGoodsListActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener,View.OnClickListener,TextWatcher {

    private ImageView mIvBack;

    private WrapRecyclerView mListview;

    //搜索栏
    private EditText mEtSearchView;

    private ImageView mIvMsg;

    //消息红点
    private ImageView mHongdian;

    private PtrClassicFrameLayout mPtrFrame;

    private ImageView mImgEmpty;

    //商品列表
    private GoodsSearchListAdapter adapter;
    // 下一页标签
    private boolean next = false;
    //当前页码
    private int page = 1;

    private List<SearchOrderData.ListObjectBean> data;

    //搜索栏字段
    private String extra;
    private Map<String, String> param = new HashMap<>();

    //是否有新消息
    private ImageView mIvHongdian;

    private RelativeLayout mRlMsg;

    private String mUnitKey;

    //综合
    private TextView mTvAll;

    private LinearLayout mLlAll;

    //销量
    private TextView mTvSale;

    private LinearLayout mLlSale;

    //价格
    private TextView mTvPrice;

    private LinearLayout mLlPrice;

    //筛选
    private TextView mTvTime;

    private LinearLayout mLlTime;

    private ListPopupWindow mSearchPopupWindow;
    private CatListData mCatListData;
    private List<CatListData.CatDetailData> listObject;
    private String activeId;


    private ImageView  mIvAllImg;

    private ImageView  mIvSaleImg;

    private ImageView  mIvPriceImg;

    private ImageView  mIvTimeImg;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy; while registered, onEventMainThread
        // receives posted events.
        EventBus.getDefault().register(this);
        // The intent's keyword only pre-fills the search box, and every request reads the box
        // text, so later edits replace it. activeId is sent unchanged with every search and is
        // null when the intent has no such extra.
        extra = getIntent().getStringExtra("keyword");
        activeId = getIntent().getStringExtra("activeId");
        //返回按钮
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIvMsg = (ImageView) findViewById(R.id.iv_msg);
        mHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mEtSearchView = (EditText) findViewById(R.id.et_search_view);
        // mHongdian and mIvHongdian are bound to the same iv_hongdian view.
        mIvHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mLlAll = (LinearLayout) findViewById(R.id.ll_all);
        mTvSale = (TextView) findViewById(R.id.tv_sale);
        mLlSale = (LinearLayout) findViewById(R.id.ll_sale);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLlTime = (LinearLayout) findViewById(R.id.ll_time);
        mImgEmpty = (ImageView) findViewById(R.id.img_empty);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        mListview.setItemAnimator(new DefaultItemAnimator());
        mListview.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new GoodsSearchListAdapter(this);
        mListview.setAdapter(adapter);

        //搜索栏
        mEtSearchView.setText(extra);
        etext = mEtSearchView.getText();

        // Puts the cursor after the pre-filled keyword; etext keeps the box's Editable.
        Selection.setSelection(etext, etext.length());
        // Called when the list reaches its end. After any successful load, page already names the
        // next page, so getDataList(false) fetches it; when the server's last next flag was false,
        // the footer is simply closed.
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                if (next) {
                    getDataList(false);
                } else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);

        mIvAllImg = (ImageView) findViewById(R.id.iv_all_img);
        mIvSaleImg = (ImageView) findViewById(R.id.iv_sale_img);
        mIvPriceImg = (ImageView) findViewById(R.id.iv_price_img);
        mIvTimeImg = (ImageView) findViewById(R.id.iv_time_img);
        mLlAll.setOnClickListener(this);
        mLlSale.setOnClickListener(this);
        mLlPrice.setOnClickListener(this);
        mLlTime.setOnClickListener(this);
        // Starts the 综合 tab in state 1, so selectItem sends the first refresh with sortType ALL
        // and page 1; the first tap on 综合 then moves it to state 2.
        tag=1;
        selectItem(0,tag,""); //综合
        initData();
        // The category list must arrive before the 筛选 popup has items to show.
        getTypeData();//分类列表
        // The message request is only sent for a logged-in user, here and again in onResume.
        if (MyApplication.getInstance().isLogin()) {
            getData();//消息数
        }

        mEtSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key restarts paging at page 1 and replaces the list;
                // returning false leaves the event to the default handling as well.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //关闭软键盘
                    InputMethodManager imm = (InputMethodManager) mEtSearchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    page = 1;
                    getDataList(true);
                }
                return false;
            }
        });

    }


    /**
     * 筛选框列表
     */
    private void getTypeData() {
        param.clear();
        // getTypeData, getData and getDataList all clear and refill the same param map before
        // sending, so each request's parameters are built from scratch.
        ProtocolHelp.getInstance(this).protocolHelp(param, "cat/catList.do", ProtocolManager.HttpMethod.POST, CatListData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                // listObject stays null until this reply arrives; showPopupWindow binds whatever
                // it holds at that moment.
                mCatListData = (CatListData) object;
                listObject = mCatListData.listObject;
            }

            @Override
            public void fail(String desc) {
                Utils.showToast(desc);
            }
        });
    }

    /**
     * Pull-to-refresh resets paging to page 1, clears the list's finished state and marks it
     * loading before asking for a replacing load.
     */
    @Override
    protected void beginRefresh() {
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getDataList(true);
    }

    /**
     * 获取是否有新消息
     */
    private void getData() {
        param.clear();
        // Sent with an empty parameter map; a failure only shows the server's text as a toast.
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                MessageData data = (MessageData) object;
            }

            @Override
            public void fail(String desc) {
                Utils.showToast(desc);
            }
        });
    }

    //搜索栏输入内容
    private String mSearch;
    //排序方式
    private String sortType = "ALL";
    //筛选的分类编号
    private String categoryNo = "";
    //URL 编码后的搜索关键字
    private String mSearchEncode;


    /**
     * Loads one page for the current keyword, sortType and categoryNo; isRefresh true replaces the
     * grid with that page, and false appends it. The caller sets page first: 1 for any restart, or
     * the stored next page for load more.
     */
    private void getDataList(final boolean isRefresh) {
        // The 筛选 label turns red whenever its text is no longer 筛选, which happens after a category
        // is picked. It stays red after switching sort tabs because categoryNo is kept until
        // another category is picked.
        if ("筛选".equals(mTvTime.getText().toString())) {
            mTvTime.setTextColor(getResources().getColor(R.color.tab_text_color));
        } else {
            mTvTime.setTextColor(getResources().getColor(R.color.red_color));
        }
        mSearch = mEtSearchView.getText().toString();
        param.clear();

        // A blank box sends an empty keyWord; otherwise the text is URL-encoded as UTF-8, so for
        // example "a b" is sent as "a+b".
        if (TextUtils.isEmpty(mSearch)) {
            param.put("keyWord", "");

        } else {
            try {
                mSearchEncode = URLEncoder.encode(mSearch, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            param.put("keyWord", mSearchEncode);
        }
        // freeGood is always 1 here; categoryNo is empty until a category is chosen from the
        // popup.
        param.put("currentPage", Integer.toString(page));
        param.put("sortType", sortType);//升降序
        param.put("activeId",activeId);
        param.put("freeGood","1");

        param.put("categoryNo", categoryNo);
        if (isRefresh) {
            mListview.setIsLoadFinish(false);
        }
        // Captures the sort this request was made with, so the reply can be matched against the
        // sort that is current when it returns.
        final String requestSortType = sortType;
        ProtocolHelp.getInstance(this).protocolHelp(param, "searchGoods.do", ProtocolManager.HttpMethod.POST, SearchOrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                // The refresh or load-more indicator is closed before any other check, so even a
                // discarded reply does not leave it spinning.
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
                // A reply for a sort tab the user has already left is discarded, which keeps a
                // slow earlier reply from overwriting the newer list. Only sortType is compared.
                if (!requestSortType.equals(sortType)) {
                    return;
                }
                SearchOrderData shopData = (SearchOrderData) object;
                data = shopData.listObject;
                next = shopData.next;
                String totalItems = shopData.totalItems;
                // Example: a totalItems of 36 sets the hint to 搜索商品，共36款好物, while a missing count
                // leaves the previous hint in place.
                if (totalItems != null) {
                    mEtSearchView.setHint("搜索商品，共" + totalItems + "款好物");
                }
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);

                    // An empty first page shows the empty image, marks loading as finished and
                    // clears the adapter.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        // page now points to the next page to fetch, so after a refresh it becomes
                        // 2 (set, not counted up: the first load from initViews and the base's
                        // first beginRefresh both answer page 1).
                        page = 2;
                    }

                } else {
                    // Load more counts page up by one for each successful reply, even an empty
                    // one; for example, page 2 becomes 3 after the second page arrives.
                    page++;
                    // An empty page marks loading as finished; a non-empty one is appended to the
                    // items already shown.
                    if (data == null || data.size() == 0) {
                        mListview.loadMoreComplete(true);
                    } else {
                        mListview.loadMoreComplete();
                        adapter.add(data);
                    }
                }
            }

            @Override
            public void fail(String desc) {
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                } else {
                    mListview.loadMoreComplete();
                }
                // The server's no-results message is treated like an empty result; any other
                // failure only hides the empty image and leaves the current items in place.
                String no_search="未查到相关商品";
                if (no_search.equals(desc)){
                    showEmpty();
                    mListview.loadMoreComplete(true);
                    adapter.setItemLists(null);
                }else{
                    dismissEmpty();
                }
            }
        });

    }

    /**
     * showEmpty and dismissEmpty only toggle the empty-state image; callers clear the adapter
     * separately.
     */
    @Override
    protected void showEmpty() {
        mImgEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    protected void dismissEmpty() {
        mImgEmpty.setVisibility(View.GONE);
    }

    protected void initData() {
        // The message row opens MessageActivity for a logged-in user and LoginActivity otherwise.
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(HomeGoodsListActivity.this, MessageActivity.class));
                } else {
                    startActivity(new Intent(HomeGoodsListActivity.this, LoginActivity.class));
                }
            }
        });
    }

    private void submit() {
        // validate
        String searchView = mEtSearchView.getText().toString().trim();
        if (TextUtils.isEmpty(searchView)) {
            Toast.makeText(this, "搜索商品", Toast.LENGTH_SHORT).show();
            return;
        }

    }



    /**
     * Per-tab states for 综合, 销量 and 价格 (tag, tag1, tag2): 0 is inactive, 1 is descending and 2 is
     * ascending. tag3 belongs to 筛选 and is only ever set to 0.
     */
    private int tag;
    private int tag1;
    private int tag2;
    private int tag3;

    @Override
    public void onClick(View v) {
        // Tapping one sort tab resets the other tabs' states to 0, then moves its own state from 0
        // to 1, 1 to 2, or 2 back to 1. Example: three taps on 销量 from rest give SELL_DESC,
        // SELL_ASC, SELL_DESC, each reloading page 1.
        switch (v.getId()){
            case R.id.ll_all:
                tag1=0;
                tag2=0;
                tag3=0;
                if (tag==0){
                    tag=1;
                }else if (tag==1){
                    tag=2;
                }else if (tag==2){
                    tag=1;
                }
                selectItem(0,tag,"");
                break;
            case R.id.ll_sale:
                tag=0;
                tag2=0;
                tag3=0;
                if (tag1==0){
                    tag1=1;
                }else if (tag1==1){
                    tag1=2;
                }else if (tag1==2){
                    tag1=1;
                }

                selectItem(1,tag1,"");

                break;
            case R.id.ll_price:
                tag=0;
                tag1=0;
                tag3=0;
                if (tag2==0){
                    tag2=1;
                }else if (tag2==1){
                    tag2=2;
                }else if (tag2==2){
                    tag2=1;
                }
                selectItem(2,tag2,"");
                break;
            case R.id.ll_time:
                // The 筛选 tab only opens the category popup; loading waits for a choice in the
                // callback below.
                showPopupWindow();
                break;
        }
    }
    /**
     * A picked category's key becomes the filter and its label replaces the 筛选 text; selectItem
     * with position 3 then reloads page 1 with sortType ALL.
     */
    private SearchPopupCallback mSearchUnitPopupCallback = new SearchPopupCallback() {
        @Override
        public void select(String key, String val) {
            mUnitKey = key;
            mTvTime.setText(val);
            mTvTime.setSelected(true);
            selectItem(3, tag3, mUnitKey);
        }
    };



    /**
     * A new popup is built on each tap, filled from listObject and anchored below the 筛选 tab; the
     * latest one is kept in mSearchPopupWindow.
     */
    private void showPopupWindow() {
        ListPopupWindow popupWindow = new ListPopupWindow(this);
        this.mSearchPopupWindow = popupWindow;
        popupWindow.setOutsideTouchable(true);
        popupWindow.setCallback(mSearchUnitPopupCallback);
        popupWindow.bindData(listObject, false);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(mLlTime);
    }

    /**
     * Marks the tab at position 0 to 3 as selected, sets each sort arrow icon, and reloads from
     * page 1 for an active state. For 综合 both active states send sortType ALL and differ only in
     * the icon, while state 0 sends nothing. Position 3 ignores tag, resets sortType to ALL and
     * stores the key as categoryNo.
     */
    private void selectItem(int position, int tag ,String mUnitKey) {
        mLlAll.setSelected(position == 0);
        mLlSale.setSelected(position == 1);
        mLlPrice.setSelected(position == 2);
        mLlTime.setSelected(position == 3);
       if (position==0){
           if (tag==0){
               mIvAllImg.setImageResource(R.drawable.icon_quanhui);
           }else if (tag==1){
               sortType="ALL";
               page = 1;
               getDataList(true);
               mIvAllImg.setImageResource(R.drawable.icon_xiahong);
           }else{
               sortType="ALL";
               page = 1;
               getDataList(true);
               mIvAllImg.setImageResource(R.drawable.icon_shanghong);
           }
       }else{
           mIvAllImg.setImageResource(R.drawable.icon_quanhui);
       }
        if (position==1){
            if (tag==0){
                mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
            }else if (tag==1){
                sortType="SELL_DESC";
                page = 1;
                getDataList(true);
                mIvSaleImg.setImageResource(R.drawable.icon_xiahong);
            }else{
                sortType="SELL_ASC";
                page = 1;
                getDataList(true);
                mIvSaleImg.setImageResource(R.drawable.icon_shanghong);
            }
        }else{
            mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
        }

        if (position==2){
            if (tag==0){
                mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
            }else if (tag==1){
                sortType="PRICE_DESC";
                page = 1;
                getDataList(true);
                mIvPriceImg.setImageResource(R.drawable.icon_xiahong);
            }else{
                sortType="PRICE_ASC";
                page = 1;
                getDataList(true);
                mIvPriceImg.setImageResource(R.drawable.icon_shanghong);
            }
        }else{
            mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
        }
        if (position==3){
            sortType="ALL";
            page = 1;
            categoryNo=mUnitKey;
            getDataList(true);
        }
    }


    //进入商品详情
    @Override
    public void onItemClick(View view, int position) {
        // The bean is read from the clicked view's tag rather than by position, so each item view
        // must carry its ListObjectBean; its goodNo is passed to ShopDetailActivity.
        SearchOrderData.ListObjectBean listObjectBean = (SearchOrderData.ListObjectBean) view.getTag();
        Intent intent = new Intent(HomeGoodsListActivity.this, ShopDetailActivity.class);
        intent.putExtra("goodNo", listObjectBean.goodNo);
        startActivity(intent);
    }

    /**
     * Long presses are not consumed.
     */
    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }


    /**
     * Repeats the message request each time the screen returns to the foreground, for logged-in
     * users only.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }
    }




    private Editable etext;
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Closes this screen when ShopDetailActivity posts an EventBusPostData whose whatGo is
     * OrderFragment; other events are ignored.
     */
    public void onEventMainThread(Object o) {
        if (o instanceof EventBusPostData) {
            EventBusPostData postData = (EventBusPostData) o;
            if (postData != null && postData.come.equals("ShopDetailActivity") && postData.whatGo.equals("OrderFragment")) {
                finish();
            }
        }
    }

    /**
     * Unregisters from the event bus after the base class's teardown, pairing with the
     * registration in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
