/*
 * Shows a web-hosted sign-in page in a WebView, under a title bar whose left item closes the
 * screen and whose right item opens the sign-in record list. Before the page loads, a userId
 * cookie is set for its URL from the application singleton. When the screen is destroyed, session
 * cookies are removed and the cookie store is written out. The URL is the page.url system
 * property, or a built-in base when it is unset, followed by "sign.html".
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 签到
 */
public class SignInActivity extends BaseActivity{
    private WebView webview;
    private TitleBar mTitle;

    private Map<String,String> param=new HashMap<String, String>();
    /**
     * Computed once when the activity object is created, so a later change to page.url only
     * affects new instances of this screen.
     */
    private String url= System.getProperty("page.url", "https://203.0.113.10:8081/freestatic/") + "sign.html";
    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);


    }

    @Override
    protected void initData() {
        mTitle.setCenterTitle("签到");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));

        mTitle.setTextRightColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitle.setRightTitle("签到记录");
        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SignInActivity.this,SignInDetailActivity.class));
            }
        });
        webview= (WebView) findViewById(R.id.webview);


        // Must run before loadUrl below, or the first request for the page is sent without the
        // userId cookie.
        setCookie(url);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不设置网页缓存

        // Returning true after loading the URL in this same view keeps followed links inside the
        // WebView instead of handing them to another app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webview.loadUrl(url);

    }

    @Override
    protected void setClickEvent() {

    }
    /**
     * The userId cookie is set without an expiry, which makes it a session cookie, so
     * removeSessionCookie clears it when the screen closes.
     */
    protected void onDestroy() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();
        // Below API 21 cookies are persisted through CookieSyncManager.sync. From 21 on,
        // CookieManager.flush does this.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
        super.onDestroy();
    }
    /**
     * createInstance is called first because the sync call below relies on a CookieSyncManager
     * existing on older API levels.
     */
    private void setCookie(String mUrl) {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(mUrl, "userId=" + MyApplication.getInstance().getUserId_2());
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

}
