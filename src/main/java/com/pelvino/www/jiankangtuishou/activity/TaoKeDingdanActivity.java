/*
 * Shows order lists in four tabs, backed by TaokeDingdanFragment instances built with the codes
 * "0"–"3". The titles are added in the same order, so tab i shows title i and holds fragment code
 * i. initViews binds the title bar, tab strip and pager. initData then builds the pages, attaches
 * the adapter, links the tabs and selects a starting tab from index.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.OrderTabAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.fragment.TaokeDingdanFragment;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.util.ArrayList;
import java.util.List;

public class TaoKeDingdanActivity extends BaseActivity2 {
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private TitleBar2 mTitleBarOrder;
    private TabLayout mTabLayout;
    private ViewPager mVpContainer;
    /**
     * Starting tab code, "0" to "3".
     */
    private String index;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_order;
    }

    @Override
    protected void initViews() {
        mTitleBarOrder = findViewById(R.id.title_bar_order);
        mTitleBarOrder.setTextCenterColor(getResources().getColor(R.color.white));
        mTitleBarOrder.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitleBarOrder.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitleBarOrder.setCenterTitle("订单");
        mTitleBarOrder.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaoKeDingdanActivity.this.finish();
            }
        });
        mTabLayout = findViewById(R.id.tl_order);
        mVpContainer = (ViewPager) findViewById(R.id.vp_order_container);
    }
    @Override
    protected void initData() {
        // Fragment i receives String.valueOf(i), which matches the title added at the same
        // position below.
        for (int i = 0; i < 4; i++) {
            TaokeDingdanFragment fragment = new TaokeDingdanFragment(String.valueOf(i));
            fragments.add(fragment);
        }
        titles.add("全部");
        titles.add("淘宝");
        titles.add("京东");
        titles.add("拼多多");
        mVpContainer.setAdapter(new OrderTabAdapter(getSupportFragmentManager(), fragments, titles));
        // Tabs are created from the pages and titles of the adapter already set on the pager.
        mTabLayout.setupWithViewPager(mVpContainer);
        // Any other index, including null, leaves the pager on its default first page.
        if ("0".equals(index)) {
            mVpContainer.setCurrentItem(0);
            mTabLayout.getTabAt(0).select();
        } else if ("1".equals(index)) {
            mVpContainer.setCurrentItem(1);
            mTabLayout.getTabAt(1).select();
        } else if ("2".equals(index)) {
            mVpContainer.setCurrentItem(2);
            mTabLayout.getTabAt(2).select();
        } else if ("3".equals(index)) {
            mVpContainer.setCurrentItem(3);
            mTabLayout.getTabAt(3).select();
        }
    }

    @Override
    protected void setClickEvent() {

    }


}
