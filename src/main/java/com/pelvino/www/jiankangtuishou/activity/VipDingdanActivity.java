/*
 * Lists VIP orders under status tabs in two families: "libao" with five tabs and "taoke" with
 * four. Each family has its own ViewPager, and one TabLayout is rebound to whichever pager is
 * showing. Two buttons at the top switch family; each switch restyles the buttons, rebuilds the
 * shared fragments list and installs a new adapter. Every page is a VipDingdanFragment built from
 * its position, the family in from, and the caller's "from" extra kept in from1.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.OrderTabAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.fragment.VipDingdanFragment;

import java.util.ArrayList;
import java.util.List;

public class VipDingdanActivity extends BaseActivity2 implements View.OnClickListener {


    private TabLayout mTabLayout;
    private ViewPager mVpContainer;
    /**
     * Pages and labels share positions: fragment i is built with String.valueOf(i) and appears
     * under titles.get(i), so the two lists must be the same size.
     */
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * from is the family passed to each fragment ("libao" or "taoke"). index, when it holds "0" to
     * "4", picks the tab to open. from1 is passed through unchanged.
     */
    private String from, index, from1;
    /**
     * Pager for the four-tab taoke family; initData(int) shows one pager and hides the other.
     */
    private ViewPager mVpContainer2;
    private ImageView iv_back;
    private TextView tv_libao;
    private TextView tv_taoke;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_vip_dingdan;
    }

    @Override
    protected void initViews() {
        // Read before any fragment is built, since every fragment receives it.
        from1 = getIntent().getStringExtra("from");
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_libao = (TextView) findViewById(R.id.tv_libao);
        tv_taoke = (TextView) findViewById(R.id.tv_taoke);
        mTabLayout = findViewById(R.id.tl_order);
        mVpContainer = findViewById(R.id.vp_order_container);
        mVpContainer2 = (ViewPager) findViewById(R.id.vp_order_container2);
        tv_libao.setOnClickListener(this);
        tv_taoke.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Starts with the libao family on the first pager: five fragments for positions 0 to 4,
        // matching the five titles below.
        from = "libao";
        for (int i = 0; i < 5; i++) {
            VipDingdanFragment rechargeFragment = new VipDingdanFragment(String.valueOf(i),from,from1);
            fragments.add(rechargeFragment);
        }
        titles.clear();
        titles.add("全部");
        titles.add("待发货");
        titles.add("已发货");
        titles.add("交易成功");
        titles.add("交易取消");
        mVpContainer.removeAllViews();
        mVpContainer.setAdapter(new OrderTabAdapter(getSupportFragmentManager(), fragments, titles));
        // ViewPager raises a limit below 1 to 1, so neighbouring pages are still created.
        mVpContainer.setOffscreenPageLimit(0);
        // Rebuilds the tabs from the pager's adapter, so titles must be filled before this call.
        mTabLayout.setupWithViewPager(mVpContainer);

        // An index of "0" to "4" moves both the pager and the tab. Any other value, including
        // null, leaves the first tab selected.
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
        } else if ("4".equals(index)) {
            mVpContainer.setCurrentItem(4);
            mTabLayout.getTabAt(4).select();
        }

    }

    @Override
    protected void setClickEvent() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_libao:
                titles.clear();
                titles.add("全部");
                titles.add("待发货");
                titles.add("已发货");
                titles.add("交易成功");
                titles.add("交易取消");
                tv_libao.setBackgroundResource(R.drawable.button_rect_read_bg);
                tv_libao.setTextColor(getResources().getColor(R.color.white));
                tv_taoke.setBackgroundResource(R.drawable.button_rect_read_bg2);
                tv_taoke.setTextColor(getResources().getColor(R.color.text_black));
                from = "libao";
                // The title count decides the pager: five labels keep the first pager and four
                // switch to the second.
                initData(titles.size());
                break;
            case R.id.tv_taoke:
                titles.clear();
                titles.add("全部");
                titles.add("已付款");
                titles.add("已结算");
                titles.add("已失效");
                tv_libao.setBackgroundResource(R.drawable.button_rect_read_bg2);
                tv_libao.setTextColor(getResources().getColor(R.color.text_black));
                tv_taoke.setBackgroundResource(R.drawable.button_rect_read_bg);
                tv_taoke.setTextColor(getResources().getColor(R.color.white));
                from = "taoke";
                initData(titles.size());
                break;
        }
    }

    /**
     * Rebuilds the pages for the current from and titles. A titSize of 4 selects mVpContainer2,
     * and any other size selects mVpContainer; the chosen pager is shown and the other hidden.
     * fragments is then refilled with titSize new pages, and a new OrderTabAdapter is bound with
     * the tabs. Example: tapping tv_taoke gives titSize 4, so four taoke fragments go into
     * mVpContainer2.
     */
    private void initData(int titSize) {
        if (titSize == 4) {
            mVpContainer2.setVisibility(View.VISIBLE);
            mVpContainer.setVisibility(View.GONE);
            fragments.clear();
            for (int i = 0; i < titSize; i++) {
                VipDingdanFragment rechargeFragment = new VipDingdanFragment(String.valueOf(i), from,from1);
                fragments.add(rechargeFragment);
            }
            mVpContainer2.removeAllViews();
            mVpContainer2.setAdapter(new OrderTabAdapter(getSupportFragmentManager(), fragments, titles));
            mVpContainer2.setOffscreenPageLimit(0);
            mTabLayout.setupWithViewPager(mVpContainer2);

            // Only "0" to "3" are checked here, matching the four taoke tabs.
            if ("0".equals(index)) {
                mVpContainer2.setCurrentItem(0);
                mTabLayout.getTabAt(0).select();
            } else if ("1".equals(index)) {
                mVpContainer2.setCurrentItem(1);
                mTabLayout.getTabAt(1).select();
            } else if ("2".equals(index)) {
                mVpContainer2.setCurrentItem(2);
                mTabLayout.getTabAt(2).select();
            } else if ("3".equals(index)) {
                mVpContainer2.setCurrentItem(3);
                mTabLayout.getTabAt(3).select();
            }
        } else {
            mVpContainer.setVisibility(View.VISIBLE);
            mVpContainer2.setVisibility(View.GONE);
            fragments.clear();
            for (int i = 0; i < titSize; i++) {
                VipDingdanFragment rechargeFragment = new VipDingdanFragment(String.valueOf(i), from,from1);
                fragments.add(rechargeFragment);
            }
            mVpContainer.removeAllViews();
            mVpContainer.setAdapter(new OrderTabAdapter(getSupportFragmentManager(), fragments, titles));
            mVpContainer.setOffscreenPageLimit(0);
            mTabLayout.setupWithViewPager(mVpContainer);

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
            } else if ("4".equals(index)) {
                mVpContainer.setCurrentItem(4);
                mTabLayout.getTabAt(4).select();
            }
        }
    }
}
