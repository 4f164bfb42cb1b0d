/*
 * Shows the help page in a WebView under a red title bar whose left icon closes the screen.
 * initViews sets up the title bar and finds the WebView, and initData loads the page.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.view.View;
import android.webkit.WebView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

public class HelpCenterActivity extends BaseActivity implements View.OnClickListener {



    private WebView mWebView;
    private TitleBar mTitle;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_help_center;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_help_center);
        mTitle.setCenterTitle("帮助中心");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mWebView = (WebView) findViewById(R.id.wv_help_center);


    }

    @Override
    protected void initData() {
        // The base address comes from the "page.url" system property, or the built-in default when
        // that property is not set, and "help.html" is appended to it, so the base must end with a
        // slash.
        mWebView.loadUrl(System.getProperty("page.url", "https://203.0.113.10:8080/freestatic/") + "help.html");
        mWebView.getSettings().setJavaScriptEnabled(true);
    }



    @Override
    protected void setClickEvent() {
        mWebView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {

    }
}
