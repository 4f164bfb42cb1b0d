/*
 * Builds a two-tab notification screen. A title bar's back control closes the activity, and two
 * TSTongZhiFragment pages are created with the arguments "0" and "1". Each page is paired by
 * position with a tab title. Those tabs drive a ViewPager through OrderTabAdapter, and the
 * TabLayout mirrors the pager.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.OrderTabAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.fragment.TSTongZhiFragment;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.util.ArrayList;

public class TSTongZhiActivity extends BaseActivity2{

    private TitleBar2 mTitleBarOrder;  //标题栏
    private TabLayout mTabLayout;   //选项卡
    private ViewPager mVpContainer;  //内容
    private ArrayList<Fragment> mFragments;     //装载数据的集合
    private OrderTabAdapter mTabAdapter;   //适配器，将fragment与标签放在一起
    private ArrayList<String> mTabTitles;
    private Intent bundle;
    private int index = -1;

    /**
     * Reuses the activity_order layout, so the title bar, tab layout and pager are found under its
     * ids.
     */
    protected int setLayoutView() {
        return R.layout.activity_order;
    }


    protected void initViews() {
        mTitleBarOrder = (TitleBar2) findViewById(R.id.title_bar_order);  //标题栏的管理
        mTitleBarOrder.setCenterTitle("推手通知");
        mTitleBarOrder.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitleBarOrder.setTextCenterColor(getResources().getColor(R.color.white));
        mTitleBarOrder.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitleBarOrder.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen; the fragments are torn down with it.
                TSTongZhiActivity.this.finish();
            }
        });


        mTabLayout = (TabLayout) findViewById(R.id.tl_order);
        mVpContainer = (ViewPager) findViewById(R.id.vp_order_container);
    }


    protected void initData() {
        mTabTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        // Creates one page per tab. The loop bound must stay equal to the number of titles added
        // below, because the adapter pairs fragments and titles by index (page "0" with the first
        // title, page "1" with the second).
        for (int i = 0; i < 2; i++) {
            TSTongZhiFragment fragment = new TSTongZhiFragment(String.valueOf(i));
            mFragments.add(fragment);
        }

        mTabTitles.add("我的推手");
        mTabTitles.add("推广收益");

        mVpContainer.setAdapter(new OrderTabAdapter(getSupportFragmentManager(), mFragments, mTabTitles));
        // Runs after setAdapter so the TabLayout can build its tabs from the adapter's titles and
        // keep tab selection and swipes in step.
        mTabLayout.setupWithViewPager(mVpContainer);

        if ("0".equals(index)) {
            mVpContainer.setCurrentItem(0);
            mTabLayout.getTabAt(0).select();
        } else if ("1".equals(index)) {
            mVpContainer.setCurrentItem(1);
            mTabLayout.getTabAt(1).select();
        }
    }



    protected void setClickEvent() {

    }

}
