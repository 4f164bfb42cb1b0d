/*
 * Activity under BaseActivity that returns 0 as its layout and leaves its view, data and click
 * setup steps empty.
 */
package com.pelvino.www.jiankangtuishou.alipay;

import com.pelvino.www.jiankangtuishou.base.BaseActivity;

public class PayResultActivity extends BaseActivity {


    @Override
    protected int setLayoutView() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {

    }
}
