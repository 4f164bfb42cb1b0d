package com.pelvino.www.jiankangtuishou;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's Application: holds the session of the signed-in user (login flag, user id, cell,
 * account status, pay-password flag, invite cell and id, the last "open app" time) and keeps it in
 * SharedPreferences, so a login survives a restart. The last pay result is kept in memory only.
 */
public class MyApplication extends Application {

    private static final String SP_FILE = "app_session";
    private static final String KEY_LOGIN = "login";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_CELL = "cell";
    private static final String KEY_STATUS = "status";
    private static final String KEY_PAY_PWD = "payPwd";
    private static final String KEY_INVITE_CELL = "inviteCell";
    private static final String KEY_MY_INVITE_ID = "myInviteId";
    private static final String KEY_OPEN_APP = "openApp";

    private static MyApplication instance;

    private SharedPreferences sp;
    private String payResult;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    private SharedPreferences prefs() {
        if (sp == null) {
            sp = getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        }
        return sp;
    }

    private String getString(String key) {
        return prefs().getString(key, "");
    }

    /** Stores a string; null is stored as "". */
    private void putString(String key, String value) {
        prefs().edit().putString(key, value == null ? "" : value).apply();
    }

    public boolean isLogin() {
        return prefs().getBoolean(KEY_LOGIN, false);
    }

    public void setLogin(boolean login) {
        prefs().edit().putBoolean(KEY_LOGIN, login).apply();
    }

    /** The user id sent with every request; "" when none is set. */
    public String getUserId_2() {
        return getString(KEY_USER_ID);
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getCell() {
        return getString(KEY_CELL);
    }

    public void setCell(String cell) {
        putString(KEY_CELL, cell);
    }

    /** The account status the server gave at login ("OLD" shows the shop tab). */
    public String getStates() {
        return getString(KEY_STATUS);
    }

    public void setStatus(String status) {
        putString(KEY_STATUS, status);
    }

    public void setPayPwd(boolean payPwd) {
        prefs().edit().putBoolean(KEY_PAY_PWD, payPwd).apply();
    }

    public void setInviteCell(String inviteCell) {
        putString(KEY_INVITE_CELL, inviteCell);
    }

    public String getMyInviteId() {
        return getString(KEY_MY_INVITE_ID);
    }

    public void setMyInviteId(String myInviteId) {
        putString(KEY_MY_INVITE_ID, myInviteId);
    }

    /** Remembers what a payment was for ("zhifu" order payment, "chongzhi" top-up). */
    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    /** Stores the time of the last app-open reward ("" clears it). */
    public void saveOpenApp(String time) {
        putString(KEY_OPEN_APP, time);
    }
}
