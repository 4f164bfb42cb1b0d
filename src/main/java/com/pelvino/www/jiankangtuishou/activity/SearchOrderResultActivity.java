/*
 * Shows product search results in a two-column grid with paging, four sort and filter tabs, and a
 * message entry. Every product fetch goes through getDataList. It reads the search box, the shared
 * page counter, sortType and categoryNo, posts them to searchGoods.do, and then either replaces
 * the grid (refresh) or appends to it (load more). A tab tap passes through onClick, which cycles
 * that tab's tag, and then selectItem, which sets sortType, resets page to 1 and refetches. The
 * category popup fills categoryNo the same way. One param map is cleared and refilled by each of
 * the three requests.
 */
package com.pelvino.www.jiankangtuishou.activity;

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

public class SearchOrderResultActivity extends RefreshActivity implements BaseRecyclerAdapter.OnRecyclerViewListener, View.OnClickListener, TextWatcher {
    private WrapRecyclerView mListview;
    private GoodsSearchListAdapter adapter;
    private TextView mTvAll, mTvSale, mTvPrice, mTvTime;
    private LinearLayout mLlAll, mLlSale, mLlPrice, mLlTime;
    /**
     * activeId and freeGood come from the launching intent and are sent unchanged with every
     * search request.
     */
    private String activeId;
    private String freeGood;
    private ImageView mIvBack, mImgEmpty;
    private ImageView mIvMsg,mHongdian;
    private String extra;
    private EditText mEtSearchView;
    private Editable etext;
    /**
     * Holds the last URL-encoded keyword; if encoding threw, the previous value would be sent
     * again.
     */
    private String mSearchEncode;
    private ImageView mIvAllImg, mIvSaleImg, mIvPriceImg, mIvTimeImg;
    private PtrClassicFrameLayout mPtrFrame;
    private String mSearch;
    private ListPopupWindow mSearchPopupWindow;
    private ImageView mIvHongdian;
    private RelativeLayout mRlMsg;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_search_result;
    }

    @Override
    protected void initViews() {
        // The subscription lasts until onDestroy; while it is active, onEventMainThread can close
        // this screen.
        EventBus.getDefault().register(this);
        // The keyword extra prefills the search box, and every fetch reads the box rather than
        // this field.
        extra = getIntent().getStringExtra("keyword");
        activeId = getIntent().getStringExtra("activeId");
        freeGood = getIntent().getStringExtra("freeGood");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mIvMsg = (ImageView) findViewById(R.id.iv_msg);
        mHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mEtSearchView = (EditText) findViewById(R.id.et_search_view);
        mIvHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        // 全部
        mTvAll = (TextView) findViewById(R.id.tv_all);
        mLlAll = (LinearLayout) findViewById(R.id.ll_all);
        // 销量
        mTvSale = (TextView) findViewById(R.id.tv_sale);
        mLlSale = (LinearLayout) findViewById(R.id.ll_sale);
        // 价格
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mLlPrice = (LinearLayout) findViewById(R.id.ll_price);
        // 筛选
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mLlTime = (LinearLayout) findViewById(R.id.ll_time);

        mImgEmpty = (ImageView) findViewById(R.id.img_empty);
        mListview = (WrapRecyclerView) findViewById(R.id.listview);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_framelayout);
        mListview.setItemAnimator(new DefaultItemAnimator());
        mListview.setLayoutManager( new GridLayoutManager(this,2));

        adapter = new GoodsSearchListAdapter(this);
        mListview.setAdapter(adapter);
        mEtSearchView.setText(extra);
        // 调整光标
        etext = mEtSearchView.getText();
        // Moves the cursor to the end of the prefilled text, so a keyword "tea" puts the selection
        // at 3.
        Selection.setSelection(etext, etext.length());
        //监听加载更多
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // next is false until a search succeeds, so load more before any response, or
                // after a response reporting no further pages, only stops the footer spinner.
                if(next) {
                    getDataList(false);
                }else {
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
        // Starting tag at 1 sends the first selectItem into the ALL branch's case 1, which sets
        // sortType to ALL and page to 1 and makes the initial refresh fetch; the next tap on that
        // tab moves tag to 2.
        tag =1;
        selectItem(0,tag,"");
        initData();
        // The category list for the filter popup is fetched once, here; until it arrives,
        // listObject stays null.
        getTypeData();
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }
        mEtSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard. An empty box starts no search, and returning
                // false lets the editor go on with its own handling of the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager inputMethodManager = (InputMethodManager) mEtSearchView.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(SearchOrderResultActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if(!TextUtils.isEmpty(mEtSearchView.getText())){
                        page = 1;
                        getDataList(true);
                    }
                }
                return false;
            }
        });
    }

    /**
     * page is the 1-based number of the next page to request; refreshes set it back to 1 before
     * calling getDataList.
     */
    private int page = 1;
    /**
     * Shared by getTypeData, getData and getDataList, each of which clears it first so keys from
     * one request do not carry into another.
     */
    private Map<String, String> param = new HashMap<>();

    private void getTypeData() {
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "cat/catList.do", ProtocolManager.HttpMethod.POST, CatListData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }
            @Override
            public void success(Object object) {
                CatListData mCatListData = (CatListData) object;
                    listObject = mCatListData.listObject;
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
        // Message status is posted with an empty map; a failure only shows the server message as a
        // toast.
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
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
     * Copied from each successful search response and read by the load-more listener.
     */
    private boolean next = false;
    private void getDataList( final boolean isRefresh){
        // Tints the filter tab label red once a category label has replaced the text 筛选, otherwise
        // in the normal tab color.
        if(!"筛选".equals(mTvTime.getText().toString())){
            mTvTime.setTextColor(getResources().getColor(R.color.red_color));
        }else{
            mTvTime.setTextColor(getResources().getColor(R.color.tab_text_color));
        }
        mSearch = mEtSearchView.getText().toString();
        param.clear();
        try {
            // URL-encodes the box text as UTF-8, so "face mask" is sent as "face+mask".
            mSearchEncode = URLEncoder.encode(mSearch, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        param.put("keyWord", mSearchEncode);
        param.put("currentPage", Integer.toString(page));
        param.put("sortType", sortType);
        param.put("activeId", activeId);
        param.put("freeGood", freeGood);
        param.put("categoryNo", categoryNo);
        // A refresh clears the finished flag so the footer can load more pages again after an
        // earlier end.
        if (isRefresh) {
            mListview.setIsLoadFinish(false);
        }
        // Captures the sort at send time; success compares it with the current sortType and drops
        // the response if the user switched sorts meanwhile.
        final String requestSortType = sortType;
        ProtocolHelp.getInstance(this).protocolHelp(param, "searchGoods.do", ProtocolManager.HttpMethod.POST, SearchOrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                // Stops whichever indicator this request started, pull header or load-more footer.
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                } else {
                    mListview.loadMoreComplete();
                }
                // This server message counts as an empty result: show the empty image, mark that
                // no pages remain, and clear the grid. Any other failure keeps the current items
                // and hides the empty image.
                if ("未查到相关商品".equals(message)) {
                    showEmpty();
                    mListview.loadMoreComplete(true);
                    adapter.setItemLists(null);
                } else {
                    dismissEmpty();
                }
            }

            @Override
            public void success(Object object) {
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                } else {
                    mListview.loadMoreComplete();
                }
                if (!requestSortType.equals(sortType)) {
                    // A dropped response leaves next and page untouched, so paging follows the
                    // newer request.
                    return;
                }
                SearchOrderData shopData = (SearchOrderData) object;
                data = shopData.listObject;
                next = shopData.next;
                String totalItems = shopData.totalItems;
                // The hint shows the server total, so totalItems "35" puts 35 into the hint text.
                if(totalItems !=null){
                    mEtSearchView.setHint("搜索商品，共"+totalItems+"款好物");
                }
                if (isRefresh) {
                    mPtrFrame.refreshComplete();
                    mListview.setIsLoadingDatah(false);
                    // An empty first page shows the empty image and ends paging; otherwise the
                    // grid is replaced with the new items.
                    if (data == null || data.size() == 0) {
                        showEmpty();
                        mListview.loadMoreComplete(true);
                        adapter.setItemLists(null);
                    } else {
                        dismissEmpty();
                        adapter.setItemLists(data);
                        page = 2; // both first loads (initViews and the base's beginRefresh) answer page 1
                    }
                } else {
                    // page advances after every successful load more, even an empty one. After a
                    // refresh leaves page at 2, the first load more asks for page 2 and leaves
                    // page at 3.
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


    private List<SearchOrderData.ListObjectBean> data;
    private List<CatListData.CatDetailData> listObject;

    protected void showEmpty() {
        mImgEmpty.setVisibility(View.VISIBLE);
    }

    protected void dismissEmpty() {
        mImgEmpty.setVisibility(View.GONE);
    }

    protected void initData() {
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(MyApplication.getInstance().isLogin()){
                    startActivity(new Intent(SearchOrderResultActivity.this, MessageActivity.class));
                }
                else {
                    startActivity(new Intent(SearchOrderResultActivity.this,LoginActivity.class));
                }
            }
        });
    }

    private void submit() {
        // validate
        String view = mEtSearchView.getText().toString().trim();
        if (TextUtils.isEmpty(view)) {
            Toast.makeText(this, "搜索商品", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * Each tab has one tag: 0 means not chosen, 1 means the first state (descending arrow) and 2
     * means the second (ascending arrow). tag3 is only passed along, and the category branch of
     * selectItem ignores it.
     */
    private int tag = 0;// 第一个列表
    private int tag1 = 0;// 第二个列表
    private int tag2 = 0;// 第三个列表
    private int tag3 = 0;// 第四个列表
    private String sortType = "ALL";
    /**
     * Starts empty and is kept across sort taps until the popup picks another category.
     */
    private String categoryNo="";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_all:// 全部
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
                selectItem(0, tag,"");
                break;
            case R.id.ll_sale:// 销量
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
                selectItem(1, tag1,"");
                break;
            case R.id.ll_price:// 价格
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
                selectItem(2, tag2,"");
                break;
            case R.id.ll_time:// 筛选
            {
                showPopupWindow();
            }
            break;
            default:
                break;
        }
    }

    private void showPopupWindow() {

        // A new popup is built on each tap, anchored below the filter tab and bound to the list
        // from getTypeData.
        ListPopupWindow unitPopupWindow = new ListPopupWindow(this);
        mSearchPopupWindow = unitPopupWindow;
        unitPopupWindow.setOutsideTouchable(true);
        unitPopupWindow.setCallback(mSearchUnitPopupCallback);
        unitPopupWindow.bindData(listObject, false);
        unitPopupWindow.setFocusable(true);
        unitPopupWindow.showAsDropDown(mLlTime);
    }

    private SearchPopupCallback mSearchUnitPopupCallback = new SearchPopupCallback(){
        @Override
        public void select(String key, String label) {
            // The label replaces the filter tab text, which getDataList then tints, and the key
            // becomes categoryNo through position 3 of selectItem.
            mTvTime.setText(label);
            mTvTime.setSelected(true);
            selectItem(3, tag3,key);
        }
    };

    /**
     * Marks exactly one of the four tab containers as selected and resets the arrows of the
     * unchosen sort tabs to grey. For the chosen sort tab, tag 0 only resets its arrow, while tags
     * 1 and 2 set sortType, reset page and refresh the list.
     */
    private void selectItem(int position, int tag,String mUnitKey) {
        mLlAll.setSelected(position == 0);
        mLlSale.setSelected(position == 1);
        mLlPrice.setSelected(position == 2);
        mLlTime.setSelected(position == 3);
        //切换列表
        if (position == 0) {// 全部-1
            // Both ALL states send the same sortType; only the arrow icon differs.
            switch (tag) {
                case 0:
                    mIvAllImg.setImageResource(R.drawable.icon_quanhui);
                    break;
                case 1:
                    sortType = "ALL";
                    page = 1;
                    getDataList(true);
                    mIvAllImg.setImageResource(R.drawable.icon_xiahong);
                    break;
                case 2:
                    sortType = "ALL";
                    page = 1;
                    getDataList(true);
                    mIvAllImg.setImageResource(R.drawable.icon_shanghong);
                    break;
            }
        } else {
            mIvAllImg.setImageResource(R.drawable.icon_quanhui);
        }
        if (position == 1) {// 销量-2
            switch (tag) {
                case 0:
                    mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
                    break;
                case 1:
                    sortType = "SELL_DESC";
                    page = 1;
                    getDataList(true);
                    mIvSaleImg.setImageResource(R.drawable.icon_xiahong);
                    break;
                case 2:
                    sortType = "SELL_ASC";
                    page = 1;
                    getDataList(true);
                    mIvSaleImg.setImageResource(R.drawable.icon_shanghong);
                    break;
            }
        } else {
            mIvSaleImg.setImageResource(R.drawable.icon_quanhui);
        }
        if (position == 2) {// 价格-3
            switch (tag) {
                case 0:
                    mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
                    break;
                case 1:
                    sortType = "PRICE_DESC";
                    page = 1;
                    getDataList(true);
                    mIvPriceImg.setImageResource(R.drawable.icon_xiahong);
                    break;
                case 2:
                    sortType = "PRICE_ASC";
                    page = 1;
                    getDataList(true);
                    mIvPriceImg.setImageResource(R.drawable.icon_shanghong);
                    break;
            }
        } else {
            mIvPriceImg.setImageResource(R.drawable.icon_quanhui);
        }
        if (position == 3) {// 分类-4
            // A category pick resets sortType to ALL, and because the sort value changes, any
            // search still in flight under another sort is dropped on arrival.
            sortType = "ALL";
            page = 1;
            categoryNo = mUnitKey;
            getDataList(true);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked product's bean is read from the view's tag, and its goodNo is what the
        // detail screen receives.
        SearchOrderData.ListObjectBean detailData = (SearchOrderData.ListObjectBean) view.getTag();
        Intent intent = new Intent(this, ShopDetailActivity.class);
        intent.putExtra("goodNo", detailData.goodNo);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Message status is requested again on every return to this screen, but only when logged
        // in.
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    public void onEventMainThread(Object o) {
        if (o instanceof EventBusPostData) {
            EventBusPostData data = (EventBusPostData) o;
            // Only an event from ShopDetailActivity aimed at OrderFragment closes this screen;
            // other posted objects are ignored.
            if (data != null && data.come.equals("ShopDetailActivity") && data.whatGo.equals("OrderFragment")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so that events stop after the screen is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
