package com.pelvino.www.jiankangtuishou.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvino.www.jiankangtuishou.bean.ShopData;

import java.util.List;

/**
 * Pager adapter of the activity special screen: page i shows fragments.get(i) and is titled with
 * the activeTitle of the i-th activeInfoVOList entry (empty when the server sent fewer entries).
 */
public class CommendTabAdapter extends FragmentPagerAdapter {

    private final List<Fragment> mFragments;
    private final List<ShopData.ActiveInfoData> mTitles;

    public CommendTabAdapter(FragmentManager fm, List<Fragment> fragments, List<ShopData.ActiveInfoData> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles != null && position < mTitles.size() && mTitles.get(position) != null
                && mTitles.get(position).activeTitle != null) {
            return mTitles.get(position).activeTitle;
        }
        return "";
    }
}
