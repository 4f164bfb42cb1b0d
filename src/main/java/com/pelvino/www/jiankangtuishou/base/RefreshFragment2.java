package com.pelvino.www.jiankangtuishou.base;

/**
 * Pull-to-refresh fragment template with the same hooks as {@link RefreshFragment}:
 * setLayout(), initViews(), beginRefresh(), and the fields view and ptrFrame.
 */
public abstract class RefreshFragment2 extends RefreshFragment {
}
