/*
 * Shows a web page under a red title bar. show() puts a title, a URL and a flag into the intent.
 * initViews loads that URL with that title when the flag is set; otherwise it shows a fixed
 * contact page built from the page.url system property or its default base.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

public class ContactUsActivity extends BaseActivity {

    private TitleBar mTitle;
    private WebView mWebView;

    /**
     * Starts the screen; url and name are used only when isShowMethod is true.
     */
    public static void show(Context context, String url, String name, boolean isShowMethod) {
        Intent intent = new Intent(context, ContactUsActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("isShowMethod", isShowMethod);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutView() {
        return R.layout.activity_contact_us;
    }

    @Override
    protected void initViews() {
        // Defaults to false, so an intent without the extra shows the fixed contact page.
        boolean isShowMethod = getIntent().getBooleanExtra("isShowMethod", false);
        mTitle = (TitleBar) findViewById(R.id.title_contact_us);
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUsActivity.this.finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.wv_contact_us);
        if (isShowMethod) {
            String title = getIntent().getStringExtra("title");
            String url = getIntent().getStringExtra("url");
            mTitle.setCenterTitle(title);
            mWebView.loadUrl(url);
        } else {
            mTitle.setCenterTitle("联系我们");
            // "contactUs.html" is appended directly to the base, so any page.url value must end
            // with a slash.
            mWebView.loadUrl(System.getProperty("page.url", "https://203.0.113.10:8080/freestatic/") + "contactUs.html");
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {

    }
}
