/*
 * Placeholder customer screen that only supplies its layout; initViews and beginRefresh do
 * nothing, so a refresh loads no data.
 */
package com.pelvino.www.jiankangtuishou.activity;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity;

public class MyKehuActivity extends RefreshActivity {
    @Override
    protected int setLayoutView() {
        return R.layout.activity_my_kehu;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void beginRefresh() {

    }
}
