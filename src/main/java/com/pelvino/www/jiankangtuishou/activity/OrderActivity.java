/*
 * Shows the user's orders in five swipeable pages linked to a TabLayout, and picks the starting
 * tab from the "index" intent extra. initViews binds the views and registers with EventBus.
 * initData builds the tab titles and fragments and attaches the adapter. While the activity is
 * registered, EventBusPostData events whose come and whatGo fields match known pairs switch the
 * current tab; onDestroy unregisters.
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
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.fragment.order.AllOrdersFragment;
import com.pelvino.www.jiankangtuishou.fragment.order.WillEvaluateFragment;
import com.pelvino.www.jiankangtuishou.fragment.order.WillPayFragment;
import com.pelvino.www.jiankangtuishou.fragment.order.WillReceiveFragment;
import com.pelvino.www.jiankangtuishou.fragment.order.WillSendFragment;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class OrderActivity extends BaseActivity2 {

    private Intent bundle;
    /**
     * -1 means no tab was requested; values 1 to 5 select tabs 0 to 4.
     */
    private int index = -1;
    private TabLayout mTabLayout;
    private ViewPager mVpContainer;
    private TitleBar2 mTitleBarOrder;
    private OrderTabAdapter mTabAdapter;
    private List<Fragment> mFragments;
    private List<String> mTabTitles;

    private AllOrdersFragment mAllOrdersFragment;
    private WillPayFragment mWillPayFragment;
    private WillSendFragment mWillSendFragment;
    private WillReceiveFragment mWillReceiveFragment;
    private WillEvaluateFragment mEvaluateFragment;

    @Override
    protected void initData() {
        mTabTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
        mTabTitles.add("全部");
        mTabTitles.add("待付款");
        mTabTitles.add("待发货");
        mTabTitles.add("待收货");
        mTabTitles.add("交易成功");
        // All five pages are AllOrdersFragment instances, each given its position as a string from
        // "0" to "4"; titles and fragments are added in the same order.
        for (int i = 0; i < 5; i++) {
            AllOrdersFragment fragment = new AllOrdersFragment(String.valueOf(i));
            mFragments.add(fragment);
        }
        bundle = getIntent();
        if (bundle != null) index = bundle.getIntExtra("index", -1);
        mTabAdapter = new OrderTabAdapter(getSupportFragmentManager(), mFragments, mTabTitles);
        mVpContainer.setAdapter(mTabAdapter);
        // Selects the tab one lower than the extra, e.g. index 3 selects tab 2 (待发货); -1 or any
        // other value leaves the pager on its first tab.
        if (index == 1) {
            toOrderFragment();
        } else if (index == 2) {
            mVpContainer.setCurrentItem(1);
        } else if (index == 3) {
            mVpContainer.setCurrentItem(2);
        } else if (index == 4) {
            mVpContainer.setCurrentItem(3);
        } else if (index == 5) {
            mVpContainer.setCurrentItem(4);
        }
        // Keeps one page on each side of the current one alive.
        mVpContainer.setOffscreenPageLimit(1);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Builds the tabs from the adapter's pages and keeps tab and page selection in step.
        mTabLayout.setupWithViewPager(mVpContainer);
        mVpContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * With five pages, ViewPager clamps 5 to the last index, 4, which is the 交易成功 tab.
     */
    private void toApplyFreeFragment() {
        mVpContainer.setCurrentItem(5);
    }

    private void toOrderFragment() {
        mVpContainer.setCurrentItem(0);
    }

    /**
     * Creates any missing status fragment; if at least one was new, appends mAllOrdersFragment and
     * the four status fragments to mFragments in tab order.
     */
    private void initFragments() {
        boolean isFirst = false;
        if (mWillPayFragment == null) {
            mWillPayFragment = new WillPayFragment();
            isFirst = true;
        }
        if (mWillSendFragment == null) {
            mWillSendFragment = new WillSendFragment();
            isFirst = true;
        }
        if (mWillReceiveFragment == null) {
            mWillReceiveFragment = new WillReceiveFragment();
            isFirst = true;
        }
        if (mEvaluateFragment == null) {
            mEvaluateFragment = new WillEvaluateFragment();
            isFirst = true;
        }
        if (isFirst) {
            mFragments.add(mAllOrdersFragment);
            mFragments.add(mWillPayFragment);
            mFragments.add(mWillSendFragment);
            mFragments.add(mWillReceiveFragment);
            mFragments.add(mEvaluateFragment);
        }
    }

    @Override
    protected void setClickEvent() {
    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_order;
    }

    @Override
    protected void initViews() {
        // Registration lets events posted while this screen exists reach onEventMainThread; it
        // must be paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        mTitleBarOrder = (TitleBar2) findViewById(R.id.title_bar_order);
        mTitleBarOrder.setCenterTitle("我的礼包");
        mTitleBarOrder.setTxtLeftIcon(R.mipmap.icon_fanhui_white);//返回后退按钮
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

    /**
     * EventBus calls this on the main thread for each posted event, and only EventBusPostData is
     * handled. The checks are independent ifs, so every matching come/whatGo pair is applied in
     * turn; e.g. come "confirmReceipt" with whatGo "EvaluateFragment" selects tab 4.
     */
    public void onEventMainThread(Object obj) {
        if (obj instanceof EventBusPostData) {
            EventBusPostData data = (EventBusPostData) obj;
            if (data != null) {
                if (data.come.equals("WithdrawDepositSuccessActivity") && data.whatGo.equals("OrderFragment")) {
                    toOrderFragment();
                }
                if (data.come.equals("WithdrawDepositSuccessActivity") && data.whatGo.equals("OrderFragment2")) {
                    mVpContainer.setCurrentItem(0);
                }
                if (data.come.equals("UserCenterActivity") && data.whatGo.equals("OrderFragment")) {
                    toApplyFreeFragment();
                }
                if (data.come.equals("ApplyFreeActivity") && data.whatGo.equals("OrderFragment")) {
                    toOrderFragment();
                }
                if (data.come.equals("OrderDetailActivity") && data.whatGo.equals("WillReturnFragment")) {
                    // Index 5 is past the last of the five pages, so ViewPager clamps it to 4.
                    mVpContainer.setCurrentItem(5);
                }
                if (data.come.equals("confirmReceipt") && data.whatGo.equals("EvaluateFragment")) {
                    mVpContainer.setCurrentItem(4);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
