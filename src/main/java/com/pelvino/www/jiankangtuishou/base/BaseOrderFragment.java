/*
 * Order-list fragment base that calls beginRefresh each time it becomes visible to the user, but
 * only once its view exists. The isCreateView flag, set in onCreateView, provides this gate,
 * because setUserVisibleHint can arrive before the view is built. Here the layout, view setup and
 * refresh steps are all empty.
 */
package com.pelvino.www.jiankangtuishou.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseOrderFragment extends RefreshFragment {

    public boolean isCreateView = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isCreateView = true;

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int setLayout() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void beginRefresh() {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && isCreateView) {
            beginRefresh();
        }
    }
}
