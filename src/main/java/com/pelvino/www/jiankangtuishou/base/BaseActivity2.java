package com.pelvino.www.jiankangtuishou.base;

/**
 * Screen template used by the tab host and the list/form screens; the same hooks as
 * {@link BaseActivity}: setLayoutView(), initViews(), initData(), setClickEvent().
 */
public abstract class BaseActivity2 extends BaseActivity {
}
