package com.pelvino.www.jiankangtuishou.base;

/**
 * Screen template used by the web screen; the same hooks as {@link BaseActivity}:
 * setLayoutView(), initViews(), initData(), setClickEvent().
 */
public abstract class BaseActivity3 extends BaseActivity {
}
