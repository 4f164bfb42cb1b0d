package com.pelvino.www.jiankangtuishou.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

/**
 * Pull-to-refresh fragment template. onCreateView inflates setLayout() into {@link #view}, finds
 * the refresh frame ({@code ptr_framelayout}, else {@code swipe_refresh_layout}) and the empty
 * image ({@code img_empty}), makes a pull call beginRefresh(), calls initViews(), then
 * beginRefresh() once for the first load, and returns the view.
 */
public abstract class RefreshFragment extends Fragment {

    /** The fragment's root view, set in onCreateView. */
    protected View view;
    /** The pull-to-refresh frame, or null when the layout has none. */
    protected PtrClassicFrameLayout ptrFrame;
    /** The image shown when a list is empty, or null when the layout has none. */
    protected ImageView imgEmpty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(setLayout(), container, false);
        ptrFrame = RefreshActivity.RefreshViews.findPtrFrame(view);
        imgEmpty = RefreshActivity.RefreshViews.findEmptyImage(view);
        RefreshActivity.RefreshViews.setRefreshHandler(ptrFrame, new Runnable() {
            @Override
            public void run() {
                beginRefresh();
            }
        });
        initViews();
        beginRefresh();
        return view;
    }

    /** The layout resource of the fragment. */
    protected abstract int setLayout();

    /** Finds the views in {@link #view}. */
    protected abstract void initViews();

    /** Loads the first page; called on the first load and on every pull. */
    protected abstract void beginRefresh();

    /** Shows the empty image. */
    protected void showEmpty() {
        if (imgEmpty != null) {
            imgEmpty.setVisibility(View.VISIBLE);
        }
    }

    /** Hides the empty image. */
    protected void dismissEmpty() {
        if (imgEmpty != null) {
            imgEmpty.setVisibility(View.GONE);
        }
    }
}
