/*
 * Shows a favorites screen as two swipeable tabs, each backed by its own SoucangFragment.
 * initViews styles the title bar and looks up the tab strip and pager. initData then builds the
 * fragments and titles, attaches them to the pager through OrderTabAdapter and links the tab strip
 * to the pager.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.OrderTabAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.fragment.SoucangFragment;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListActivity extends BaseActivity2 {

    private String index;
    private TitleBar2 mTitleBarOrder;
    private TabLayout mTabLayout;
    private ViewPager mVpContainer;
    /**
     * Parallel to fragments: the title at each index labels the fragment at the same index, so the
     * two lists must grow together.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_order;
    }

    @Override
    protected void initViews() {
        mTitleBarOrder = (TitleBar2) findViewById(R.id.title_bar_order);
        mTitleBarOrder.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitleBarOrder.setCenterTitle("我的收藏");
        mTitleBarOrder.setTextCenterColor(getResources().getColor(R.color.white));
        mTitleBarOrder.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitleBarOrder.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTabLayout = (TabLayout) findViewById(R.id.tl_order);
        mVpContainer = (ViewPager) findViewById(R.id.vp_order_container);
    }

    @Override
    protected void initData() {

        // Each fragment gets its page index as a string, "0" or "1", in the same order as the
        // titles added below.
        for (int i = 0; i < 2; i++) {
            SoucangFragment mFragment = new SoucangFragment(String.valueOf(i));
            fragments.add(mFragment);
        }
        titles.add("礼包");
        titles.add("淘客");
        mVpContainer.setAdapter(new OrderTabAdapter(getSupportFragmentManager(), fragments, titles));
        // Linking after setAdapter lets the tab strip build its tabs from the adapter's pages.
        mTabLayout.setupWithViewPager(mVpContainer);

        // Only "0" and "1" pick a starting tab; any other value, including null, leaves the pager
        // on its first page.
        if ("0".equals(index)) {
            mVpContainer.setCurrentItem(0);
            mTabLayout.getTabAt(0).select();
        } else if ("1".equals(index)) {
            mVpContainer.setCurrentItem(1);
            mTabLayout.getTabAt(1).select();
        }
    }

    @Override
    protected void setClickEvent() {

    }
}
