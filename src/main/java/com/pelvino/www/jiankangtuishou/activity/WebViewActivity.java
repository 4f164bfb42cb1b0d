/*
 * Shows web content chosen by the integer extra "web". 1 loads the help page from a base URL, 2
 * loads the "contactUs" URL, and 11 renders the "url" extra as an HTML string titled by "title".
 * The WebViewClient intercepts every non-null link, so pages never navigate in place. Each link
 * opens WebViewActivity2 with that URL instead.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

/**
 * 网页加载
 */

public class WebViewActivity extends BaseActivity {
    private TitleBar2 mTitle;
    private WebView webview;
    private String contactUs;
    /**
     * Mode code. Values other than 1, 2 and 11 load nothing and leave the center title unset.
     */
    private int web;
    private String title;
    /**
     * In mode 11 this holds HTML markup rather than an address.
     */
    private String url;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initViews() {
        web = getIntent().getIntExtra("web", 0);
        contactUs = getIntent().getStringExtra("contactUs");
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        mTitle = findViewById(R.id.title);
        webview = findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);//允许使用js
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels the WebView's own load, so every clicked link leaves this
                // screen for a new activity.
                boolean ret = false;
                if (url != null) {
                    Intent intent;
                    ret = true;
                    intent = new Intent(WebViewActivity.this, WebViewActivity2.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                return ret;
            }
        });
        if (web == 1) {
            // The base URL comes from the system property "page.url" or the built-in default, then
            // "help.html" is appended. The base must therefore end with a slash.
            webview.loadUrl(System.getProperty("page.url", "https://203.0.113.10:8085/YenCredit/html/") + "help.html");
            mTitle.setCenterTitle("帮助中心");
        } else if (web == 2) {
            webview.loadUrl(contactUs);
            mTitle.setCenterTitle("客服中心");
        }

        mTitle.setBackgroundColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.this.finish();
            }
        });

        webview.setVerticalScrollBarEnabled(false);//垂直不显示滚动条
        // These settings are applied after the loadUrl call for modes 1 and 2, but before the mode
        // 11 load below.
        WebSettings webSettings = webview.getSettings();//通过getSettings()方法来获取到WebView中WebSettings的实例
        webSettings.setJavaScriptEnabled(true);//启用JavaScript
        webSettings.setDefaultTextEncodingName("utf-8");

        // 设置可以支持缩放
        webSettings.setSupportZoom(true);

        // 不显示内置缩放工具
        webSettings.setBuiltInZoomControls(false);
        // 不使用宽视口
        webSettings.setUseWideViewPort(false);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条覆盖在内容区域内
        //注：将JavaScript支持设置为true,会有安全风险，如果WebView加载的不是自己的网页，这样做就容易产生漏洞。

        if(web == 11){
            // The HTML string is loaded as data with an empty base URL and history URL, so
            // relative links in it have no base to resolve against.
            webview.loadDataWithBaseURL("",url,"text/html",  "utf-8", "");
            mTitle.setCenterTitle(title);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {

    }
}
