/*
 * Shows a paged, sortable product list for one source code (the "type" extra), or for a category
 * or search term passed in the intent, plus a row of hot-keyword tags. A pull refresh, or any
 * sort, keyword or layout change, resets to page 1 and calls getDatalist. getDatalist picks an
 * endpoint and parameters from searchValue, mType, keyword and cid, posts them with the current
 * sort and page, and feeds the result to the adapter that matches type. Reaching the bottom of the
 * scroll view loads the next page while the last response said more exist. The fields sort, page,
 * next and keyword, and the shared param map, carry state between these calls. Hot keywords are
 * fetched only from beginRefresh.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianAdapter2;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianMorenAdapter;
import com.pelvino.www.jiankangtuishou.base.CusPtrClassicFrameLayout;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity4;
import com.pelvino.www.jiankangtuishou.bean.HotKeywordsData;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponData;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyScrollview;
import com.pelvino.www.jiankangtuishou.view.MyWRview;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click handler for the sort, layout and search controls and the popup options,
 * and as the scroll listener that drives paging.
 */
public class TaoKeActivity2 extends RefreshActivity4 implements View.OnClickListener,MyScrollview.IScrollChangedListener{
    private TitleBar2 title;
    private ImageView iv_type_img,iv_all_img, iv_sale_img,iv_jingdong,iv_pinduoduo,iv_count_img;
    private LinearLayout ll_type,ll_all, ll_sale, ll_count,ll_taobao,ll_item;
    private TextView tv_all, tv_sale, tv_count,tv_fanyong,tv_sousuo;
    private MyWRview listview;
    private String categoryName;
    private TuiJianMorenAdapter adapter;
    private TuiJianAdapter2 adapter2;
    private MyScrollview scrollView;
    private String type;  //0:列表    1:网格
    private String searchValue;
    private String cid;
    private String mType;   //1:淘宝    2:京东   3:拼多多
    private CusPtrClassicFrameLayout mPtrFrame;
    private LoadingDialog loadingDialog;
    private EditText et_sousuo;
    /**
     * Search word that was typed or tapped as a hot tag. It is sent only when searchValue is empty
     * and mType is set.
     */
    private String keyword;
    private String url;
    private TagFlowLayout tfl_search;
    /**
     * Copied from each list response. onScrolledToBottom requests another page only while it is
     * true.
     */
    private boolean next=false;
    /**
     * Next page number to request. Each reload sets it to 1, and successful loads advance it.
     */
    private int page=1;
    /**
     * Reused by both requests. getDatalist and hotKeywords each clear it before filling it.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * False while the sort popup is open and no option has been chosen. Every onClick sets it to
     * true, which keeps the popup's dismiss listener from reloading.
     */
    private boolean zonghePicked;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_taoke2;
    }

    @Override
    protected void initViews() {
        loadingDialog=new LoadingDialog(this);
        categoryName=getIntent().getStringExtra("categoryName");
        searchValue=getIntent().getStringExtra("searchValue");
        cid =getIntent().getStringExtra("cid");
        mType=getIntent().getStringExtra("type");
      title= (TitleBar2) findViewById(R.id.title);
      title.setTextCenterColor(getResources().getColor(R.color.white));
      title.setBackgroundColor(getResources().getColor(R.color.red_color));
        title.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaoKeActivity2.this.finish();
            }
        });
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_sale = (LinearLayout) findViewById(R.id.ll_sale);
        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        ll_type=findViewById(R.id.ll_type);
        ll_item=findViewById(R.id.ll_item);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        tv_count = (TextView) findViewById(R.id.tv_count);
        iv_all_img = (ImageView) findViewById(R.id.iv_all_img);
        iv_sale_img = (ImageView) findViewById(R.id.iv_sale_img);
        iv_count_img = (ImageView) findViewById(R.id.iv_count_img);
        iv_type_img=findViewById(R.id.iv_type_img);
        listview=findViewById(R.id.listview);
        mPtrFrame = (CusPtrClassicFrameLayout)findViewById(R.id.swipe_refresh_layout);
        scrollView=findViewById(R.id.scrollView);
        tv_fanyong=findViewById(R.id.tv_fanyong);
        ll_taobao=findViewById(R.id.ll_taobao);
        iv_pinduoduo=findViewById(R.id.iv_pinduoduo);
        iv_jingdong=findViewById(R.id.iv_jingdong);
        et_sousuo=findViewById(R.id.et_sousuo);
        tv_sousuo=findViewById(R.id.tv_sousuo);
        tfl_search=findViewById(R.id.tfl_search);
        if ("1".equals(mType)){
            title.setCenterTitle("淘宝");
            ll_taobao.setVisibility(View.VISIBLE);
            iv_pinduoduo.setVisibility(View.GONE);
            iv_jingdong.setVisibility(View.GONE);
        }else if ("2".equals(mType)){
            title.setCenterTitle("京东");
            ll_taobao.setVisibility(View.GONE);
            iv_pinduoduo.setVisibility(View.GONE);
            iv_jingdong.setVisibility(View.VISIBLE);
        }else  if ("3".equals(mType)){
            title.setCenterTitle("拼多多");
            ll_taobao.setVisibility(View.GONE);
            iv_pinduoduo.setVisibility(View.VISIBLE);
            iv_jingdong.setVisibility(View.GONE);
        }else {
            title.setCenterTitle("淘客");
        }

        // The layout always starts as the one-column list with TuiJianMorenAdapter. Tapping
        // ll_type switches to the two-column grid.
        type="0";
        if ("0".equals(type)){
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
            listview.setLayoutManager(gridLayoutManager);
            adapter = new TuiJianMorenAdapter(this);
            listview.setAdapter(adapter);
        }else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            listview.setLayoutManager(gridLayoutManager);
            adapter2 = new TuiJianAdapter2(this);
            listview.setAdapter(adapter2);
        }

        ll_type.setOnClickListener(this);
        ll_all.setOnClickListener(this);
        ll_sale.setOnClickListener(this);
        ll_count.setOnClickListener(this);
        tv_sousuo.setOnClickListener(this);
        scrollView.setScrollViewListener(this);
        // Each notch check pushes ll_item down by a top margin in pixels. If more than one check
        // matches, the later one overwrites the earlier margin.
        if(NotchUtil.hasNotchInHuawei(this)){
//        设置华为设备的顶部高度
            int[] size=NotchUtil.getNotchSizeAtHuawei(this);
            // Element 1 of the returned size array is taken as the notch height.
            int height=size[1];
            if(height>0){
                LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                lp.setMargins(0,height,0,0);
            }
        }
        if(NotchUtil.hasNotchInMi(this)){
//        设置小米设备的顶部高度
            int height=NotchUtil.getmiStatusBarHeight(this);
            if(height>0){
                LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                lp.setMargins(0,height,0,0);
            }
        }
        if(NotchUtil.hasNotchInOppo(this)){
//        设置Oppo设备的顶部高度
            LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            lp.setMargins(0,40,0,0);
        }
        if(NotchUtil.hasNotchInVivo(this)){
//        设置Vivo设备的顶部高度
            LinearLayout.LayoutParams lp= (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            lp.setMargins(0,30,0,0);
        }
    }

    /**
     * Pull-to-refresh entry. It restarts at page 1 and marks the list as loading and not finished,
     * then reloads both the goods and the hot keywords.
     */
    @Override
    protected void  beginRefresh() {
        page=1;
        listview.setIsLoadFinish(false);
        listview.setIsLoadingDatah(true);
        getDatalist(true);
        hotKeywords();
    }
    /**
     * Same reset as beginRefresh but without refetching hot keywords. Search, sort-option and tag
     * changes use it.
     */
    public void  beginRefresh2() {
        page=1;
        listview.setIsLoadFinish(false);
        listview.setIsLoadingDatah(true);
        getDatalist(true);

    }
    /**
     * With isRefresh true, the adapter's items are replaced and completion is reported to the pull
     * frame. With false, the page is appended and the load-more footer is ended.
     */
    public void getDatalist(final boolean isRefresh){
        param.clear();

        // Example routes: searchValue null, mType "2" and keyword "" give type=2 with
        // localTkGoods.do; the same with keyword "tea" gives localSearchByType.do with
        // keywords=tea. A non-empty searchValue always goes to localSearch.do and ignores mType,
        // keyword and cid.
        if (TextUtils.isEmpty(searchValue)){//主页进入，搜索进入
            if(TextUtils.isEmpty(mType)){   //首页进入
                param.put("cid",cid);   //分类id
                url= "localTkGoodsByLowCat.do";
            }else if(TextUtils.isEmpty(keyword)){   //搜索进入，关键字为空
                    if(TextUtils.isEmpty(mType)){   //从首页进入
                        param.put("type","1");  //淘宝
                    }else {
                        param.put("type",mType);
                    }
                url= "localTkGoods.do";
            }else {         //搜索进入，有关键字
                if(TextUtils.isEmpty(mType)){   //从首页进入
                    param.put("type","1");  //淘宝
                }else {
                    param.put("type",mType);
                }
                param.put("keywords",keyword);
                url="localSearchByType.do";
            }
        }else {                //关键字搜索进入
            param.put("keywords",searchValue);
            url="localSearch.do";
        }
        // sort and pageNum are put on every route, and an empty sort is put as an empty string.
        param.put("sort",sort); //排序
        param.put("pageNum",page+"");
        // The dialog is dismissed in both the fail and the success callback.
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param,url, ProtocolManager.HttpMethod.POST, SearchFroCouponData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                if(isRefresh){    ptrFrame.refreshComplete();  }else{
                    listview.loadMoreComplete();
                }
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                if(isRefresh){    ptrFrame.refreshComplete();  }else{
                    listview.loadMoreComplete();
                }
                SearchFroCouponData couponData = (SearchFroCouponData) object;
                List<SearchFroCouponDetailData> data=couponData.obj;

                next=couponData.next;

                // The source code goes to whichever adapter is current, as chosen by type.
                if ("0".equals(type)){
                    adapter.setFrom(mType);
                }else {
                    adapter2.setFrom(mType);
                }

                if(isRefresh){
                    ptrFrame.refreshComplete();
                    listview.setIsLoadingDatah(false);
                    // A null or empty first page shows the empty view and clears the adapter by
                    // passing null. page advances only when items came back.
                    if(data!=null&&data.size()!=0){
                        dismissEmpty();
                        if ("0".equals(type)){
                            adapter.setItemLists(data);
                        }else {
                            adapter2.setItemLists(data);
                        }
                        // After the first page arrives page becomes 2, the number the next
                        // load-more sends.
                        page++;
                    }else{
                        showEmpty();
                        if ("0".equals(type)){
                            adapter.setItemLists(null);
                        }else {
                            adapter2.setItemLists(null);
                        }
                    }

                }else{
                    // On load-more, page advances on every successful response, even when the
                    // returned list is empty.
                    page++;
                    if(data!=null&&data.size()!=0){
                        if ("0".equals(type)){
                            adapter.add(data);
                        }else {
                            adapter2.add(data);
                        }

                    }else{
                        // An empty page ends the footer with the true flag instead of appending
                        // anything.
                        listview.loadMoreComplete(true);
                    }
                }
            }
        });
    }

    /**
     * 热词
     */
    private void hotKeywords() {

        // Sends only type, taken from mType as received in the intent.
        param.clear();
        param.put("type",mType);
        ProtocolHelp.getInstance(this).protocolHelp(param,"hotKeywords.do", ProtocolManager.HttpMethod.POST, HotKeywordsData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                HotKeywordsData data= (HotKeywordsData) object;
                if (data!=null){
                  HotKeywordsData.HotKeywordsDetail obj=data.obj;
                  if (obj!=null){
                      tv_fanyong.setText("最高返佣"+obj.rate);
                      List<String > list=obj.keywords;
                      if (list!=null&&list.size()>0){
                          // Keeps at most the first eight keywords. subList returns a view of the
                          // original list.
                          if (list.size()>8){
                              list=list.subList(0,8);
                          }
                          tfl_search.setAdapter(new HotKeyAdapter(list));
                      }
                  }
                }

            }
        });

    }
    @Override
    public void onClick(View view) {
        // Set before the switch, so that an option click counts as picked by the time dismiss()
        // fires the popup's listener.
        zonghePicked=true;
        switch (view.getId()){
            case R.id.tv_sousuo:
                keyword=et_sousuo.getText().toString();
              beginRefresh2();
                break;

            case R.id.ll_all:
                // Clears the sort and resets both arrows, then opens the popup. Closing it
                // without picking an option reloads with the default sort.
                sort="";
                iv_sale_img.setImageResource(R.mipmap.icon_quanhui);
                iv_count_img.setImageResource(R.mipmap.icon_quanhui);
                showZonghe();
                break;
            // The price toggle goes empty → priceDesc, priceDesc → priceAsc, and anything else
            // (priceAsc, or a sales or coupon sort) → priceDesc. The sales arrow is reset so that
            // only one arrow shows a direction.
            case R.id.ll_sale:
                if(TextUtils.isEmpty(sort)){
                    sort="priceDesc";
                    iv_sale_img.setImageResource(R.mipmap.lan_xia_icon);
                }else if("priceDesc".equals(sort)){
                    sort="priceAsc";
                    iv_sale_img.setImageResource(R.mipmap.lan_shang_icon);
                }else {
                    sort="priceDesc";
                    iv_sale_img.setImageResource(R.mipmap.lan_xia_icon);
                }
                iv_count_img.setImageResource(R.mipmap.icon_quanhui);
                beginRefresh2();
                break;

            // Same cycle as price, using salesDesc and salesAsc. For example, starting from
            // priceAsc, one tap gives salesDesc and the price arrow resets.
            case R.id.ll_count:
                if(TextUtils.isEmpty(sort)){
                    sort="salesDesc";
                    iv_count_img.setImageResource(R.mipmap.lan_xia_icon);
                }else if("salesDesc".equals(sort)){
                    sort="salesAsc";
                    iv_count_img.setImageResource(R.mipmap.lan_shang_icon);
                }else {
                    sort="salesDesc";
                    iv_count_img.setImageResource(R.mipmap.lan_xia_icon);
                }
                iv_sale_img.setImageResource(R.mipmap.icon_quanhui);
                beginRefresh2();
                break;
            // Swaps the layout manager and builds a new adapter, so the current items are dropped
            // and page 1 is loaded into the new one. Unlike beginRefresh2, it leaves the list's
            // finish and loading flags as they were.
            case R.id.ll_type:
                if ("0".equals(type)){
                    iv_type_img.setImageResource(R.mipmap.home_type2);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
                    listview.setLayoutManager(gridLayoutManager);
                    adapter2 = new TuiJianAdapter2(this);
                    listview.setAdapter(adapter2);
                    type="1";
                    page=1;
                    getDatalist(true);
                }else {
                    iv_type_img.setImageResource(R.mipmap.home_type1);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
                    listview.setLayoutManager(gridLayoutManager);
                    adapter = new TuiJianMorenAdapter(this);
                    listview.setAdapter(adapter);
                    type="0";
                    page=1;
                    getDatalist(true);
                }

                break;
            // Each popup option dismisses first, and the listener sees zonghePicked already true
            // and does nothing. The option then sets its sort and reloads once. tv_zonghepaixu1
            // restores the default empty sort.
            case R.id.tv_zonghepaixu1:
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                sort="";
                beginRefresh2();

            break;
            case R.id.tv_zonghepaixu2:
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }

                sort="couponDesc";
                beginRefresh2();

                break;
            case R.id.tv_zonghepaixu3:
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                sort="couponAsc";
                beginRefresh2();

                break;
            case R.id.tv_zonghepaixu4:
                if (popupWindow.isShowing()){
                    popupWindow.dismiss();
                }
                sort="commissionDesc";
                beginRefresh2();

                break;
        }
    }
    /**
     * Recreated by each showZonghe call. The option cases and the back-key handler read it.
     */
    PopupWindow popupWindow;
    /**
     * Sort key sent with every list request, where empty means the default order. Values set here
     * are priceDesc/Asc, salesDesc/Asc, couponDesc/Asc and commissionDesc.
     */
    String sort="";
    /**
     * Inflates the option view, routes its four options back to onClick, and shows it below
     * ll_all.
     */
    private void showZonghe() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_zonghe, null);
        view.findViewById(R.id.tv_zonghepaixu1).setOnClickListener(this);
        view.findViewById(R.id.tv_zonghepaixu2).setOnClickListener(this);
        view.findViewById(R.id.tv_zonghepaixu3).setOnClickListener(this);
        view.findViewById(R.id.tv_zonghepaixu4).setOnClickListener(this);
        zonghePicked=false;

        // -1 and -2 are the LayoutParams values for a MATCH_PARENT width and a WRAP_CONTENT
        // height.
        popupWindow = new PopupWindow(view, -1, -2);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        //设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        //刷新状态
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!zonghePicked){
                    beginRefresh2();
                }
            }
        });
        // Returns true for every key, so the view consumes all key events. Only Back dismisses the
        // popup, and only while it is showing.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return true;
            }
        });

                popupWindow.showAsDropDown(ll_all);

    }
    public void setBackgroundAlpha(float bgAlpha) {
     WindowManager.LayoutParams lp = getWindow().getAttributes();
      lp.alpha = bgAlpha; //0.0-1.0
         getWindow().setAttributes(lp);
    }

    @Override
    public void onScrolledToTop() {

    }

    /**
     * next comes from the last list response. When it is false, the footer is closed without
     * sending a request.
     */
    @Override
    public void onScrolledToBottom() {
        if(next){
            getDatalist(false);
        }else{
            listview.loadMoreComplete();
        }
    }

    /**
     * Builds one tag view per keyword. Tapping a tag behaves like a search with that word.
     */
    public class HotKeyAdapter extends TagAdapter<String> {

        public HotKeyAdapter(List datas) {
            super(datas);
        }

        public HotKeyAdapter(String[] datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, final String s) {
            TextView tv = (TextView) LayoutInflater.from(TaoKeActivity2.this).inflate(R.layout.item_search_keyword2, null, false);
            tv.setText(s);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Also fills the search box, so a later tap on the search button resends the
                    // same word.
                    keyword=s;
                    et_sousuo.setText(keyword);
                    beginRefresh2();
                }
            });
            return tv;
        }
    }

}
