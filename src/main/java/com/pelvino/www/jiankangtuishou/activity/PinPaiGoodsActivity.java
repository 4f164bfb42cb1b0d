/*
 * Sets up a brand goods screen with a title bar, a banner view, a single-column list and a
 * two-column list. Tapping the layout toggle row switches which list is visible. The type field
 * records the mode ("0" single column, "1" two columns), and the toggle icon follows it.
 * Pull-to-refresh here only scrolls back to the top and sends no request.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianAdapter;
import com.pelvino.www.jiankangtuishou.adapter.TuiJianMorenAdapter;
import com.pelvino.www.jiankangtuishou.base.CusConvenientBanner;
import com.pelvino.www.jiankangtuishou.base.CusPtrClassicFrameLayout;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity2;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyScrollview;
import com.pelvino.www.jiankangtuishou.view.MyWRview;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

/**
 *
 * 品牌商品
 * */
public class PinPaiGoodsActivity extends RefreshActivity2 implements View.OnClickListener {

    private TitleBar title;
    private MyWRview listview;
    private MyWRview listview2;
    private TuiJianMorenAdapter adapter;
    private TuiJianAdapter adapter2;
    private CusPtrClassicFrameLayout mPtrFrame;
    private CusConvenientBanner ad_loopview;
    private LinearLayout ll_all;
    private LinearLayout ll_sale;
    private LinearLayout ll_count;
    private LinearLayout ll_type;
    private TextView tv_all;
    private TextView tv_sale;
    private TextView tv_count;
    private ImageView iv_all_img;
    private ImageView iv_sale_img;
    private ImageView iv_count_img;
    private ImageView iv_type_img;
    /**
     * Layout mode: "0" means listview is the visible list, "1" means listview2 is.
     */
    private String type;
    private MyScrollview scrollView;
    private LoadingDialog loadingDialog;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_pinpai_goods;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        mPtrFrame = (CusPtrClassicFrameLayout) findViewById(R.id.swipe_refresh_layout);
        scrollView = (MyScrollview) findViewById(R.id.scrollView);
        title = (TitleBar) findViewById(R.id.title);
        title.setCenterTitle("品牌商品");
        title.setTxtLeftIcon(R.mipmap.back);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ad_loopview = (CusConvenientBanner) findViewById(R.id.ad_loopview);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_sale = (LinearLayout) findViewById(R.id.ll_sale);
        ll_count = (LinearLayout) findViewById(R.id.ll_count);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_sale = (TextView) findViewById(R.id.tv_sale);
        tv_count = (TextView) findViewById(R.id.tv_count);
        iv_all_img = (ImageView) findViewById(R.id.iv_all_img);
        iv_sale_img = (ImageView) findViewById(R.id.iv_sale_img);
        iv_count_img = (ImageView) findViewById(R.id.iv_count_img);
        iv_type_img = (ImageView) findViewById(R.id.iv_type_img);
        listview = (MyWRview) findViewById(R.id.listview);
        listview2 = (MyWRview) findViewById(R.id.listview2);
        // One column for the row-style list, paired with TuiJianMorenAdapter.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        listview.setLayoutManager(gridLayoutManager);
        adapter = new TuiJianMorenAdapter(this);
        listview.setAdapter(adapter);
        // Two columns for the grid list, paired with TuiJianAdapter.
        GridLayoutManager gridLayoutManager2 = new GridLayoutManager(this, 2);
        listview2.setLayoutManager(gridLayoutManager2);
        adapter2 = new TuiJianAdapter(this);
        listview2.setAdapter(adapter2);

        // Only ll_type is wired to onClick; the sort rows, labels and their images are looked up
        // but get no listener in this class.
        ll_type.setOnClickListener(this);
        // Starts in mode "0", so the first tap shows listview2, hides listview and sets mode "1".
        type = "0";
    }

    @Override
    protected void beginRefresh() {
        // Only resets the scroll position; this override loads no data.
        scrollView.scrollTo(0, 0);
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Only R.id.ll_type is handled; any other clicked id does nothing.
        switch (v.getId()){
            case R.id.ll_type: //单列双列展示
                // Each tap flips the mode: "0" shows listview2 with the home_type2 icon and sets
                // "1"; "1" shows listview with home_type1 and sets "0".
                if ("0".equals(type)) {
                    iv_type_img.setImageResource(R.mipmap.home_type2);
                    listview.setVisibility(View.GONE);
                    listview2.setVisibility(View.VISIBLE);
                    type = "1";
                } else {
                    iv_type_img.setImageResource(R.mipmap.home_type1);
                    listview.setVisibility(View.VISIBLE);
                    listview2.setVisibility(View.GONE);
                    type = "0";
                }
                break;
        }
    }
}
