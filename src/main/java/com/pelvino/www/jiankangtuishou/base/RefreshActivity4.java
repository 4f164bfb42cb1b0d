package com.pelvino.www.jiankangtuishou.base;

/**
 * Pull-to-refresh screen template with the same hooks as {@link RefreshActivity}:
 * setLayoutView(), initViews(), beginRefresh(), and the field ptrFrame.
 */
public abstract class RefreshActivity4 extends RefreshActivity {
}
