package com.pelvino.www.jiankangtuishou.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment template: onCreateView inflates setLayout() into {@link #view}, then calls
 * initViews(), initData() and setClickEvent(), and returns the view.
 */
public abstract class BaseFragment extends Fragment {

    /** The fragment's root view, set in onCreateView. */
    protected View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(setLayout(), container, false);
        initViews();
        initData();
        setClickEvent();
        return view;
    }

    /** The layout resource of the fragment. */
    protected abstract int setLayout();

    /** Finds the views in {@link #view}. */
    protected abstract void initViews();

    /** Fills the views and starts the first requests. */
    protected abstract void initData();

    /** Sets the click listeners. */
    protected abstract void setClickEvent();
}
