/*
 * Shows a web page in a WebView, either as customer service or, when the "isHelp" extra is true,
 * as a help center with a bottom bar offering phone and QQ contact. In customer-service mode the
 * URL from the TAG extra carries three query values. These are split off and written as cookies
 * for the bare URL before it loads, so the first request already carries them. The title bar is
 * hidden for navigated pages except those whose URL contains index2.html. A Handler shows the bar
 * again when such a page is requested. Session cookies are removed when the activity is destroyed,
 * and the back key walks WebView history before closing the page.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 用于显示客服界面的
 */

public class KefuActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "KefuActivity";
    /**
     * Intent extra key. When true it selects help-center mode, which skips URL parsing and cookie
     * setup.
     */
    public static final String TAG_HELP = "isHelp";

    private TitleBar mTitleBar;
    private WebView mWebView;
    /**
     * Replaced in initData by the TAG extra, which may be null.
     */
    private String kefuUrl = "";

    private String shopName = "", cell = "", qq = "";

    private boolean isHelp;//判断是否是帮助中心的界面进入

    /**
     * Receives message 1, posted from shouldInterceptRequest, and shows the title bar here on the
     * main thread, since WebView calls that method off the UI thread. Other message codes are
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mTitleBar.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected int setLayoutView() {
        return R.layout.activity_ke_fu;
    }

    @Override
    protected void initViews() {
        // Read here rather than in initData because the title, the listeners and the bottom bar
        // all depend on it, and initData also relies on it being set already.
        isHelp = getIntent().getBooleanExtra(TAG_HELP, false);
        mTitleBar = (TitleBar) findViewById(R.id.title_ke_fu);
        mTitleBar.setCenterTitle(isHelp ? "帮助中心" : "客服中心");
        mTitleBar.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitleBar.setTextCenterColor(getResources().getColor(R.color.white));
        mWebView = (WebView) findViewById(R.id.wv_ke_fu);

        if (isHelp) {
            // Listeners are attached only in help mode. Otherwise the bar holding these rows is
            // GONE and cannot be tapped.
            findViewById(R.id.ll_tel).setOnClickListener(this);
            findViewById(R.id.ll_qq).setOnClickListener(this);
        }
        findViewById(R.id.ll_bottom_bar).setVisibility(isHelp ? View.VISIBLE : View.GONE);

    }

    @Override
    protected void initData() {
        kefuUrl = getIntent().getStringExtra(TAG);

        //获得三个参数
        if (!TextUtils.isEmpty(kefuUrl) && !isHelp) {
        // Expects "base?shopName=..&cell=..&qq=.." in that order, and each value is the text after
        // the first '='. For example, "base?shopName=A&cell=1&qq=2" gives kefuUrl "base", shopName
        // "A", cell "1" and qq "2".
        String[] data = kefuUrl.split("[?]")[1].split("[&]");
        kefuUrl = kefuUrl.split("[?]")[0];
        shopName = data[0].substring(data[0].indexOf("=") + 1, data[0].length());
        cell = data[1].substring(data[1].indexOf("=") + 1, data[1].length());
        qq = data[2].substring(data[2].indexOf("=") + 1, data[2].length());
    }

        mWebView.getSettings().setJavaScriptEnabled(true);

        // Must run before loadUrl so the cookies exist when the page is first requested. In help
        // mode it does nothing.
        setCookie(kefuUrl);

        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");// 设置默认编码
        mWebView.setWebViewClient(new WebViewClient() {

                                      @Override
                                      public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                          // Every link is loaded in this same WebView, and
                                          // returning true stops any other handler. The title bar
                                          // is shown only for URLs containing index2.html.
                                          if (url.contains("index2.html")) {
                                              mTitleBar.setVisibility(View.VISIBLE);
                                          } else {
                                              mTitleBar.setVisibility(View.GONE);
                                          }
                                          view.loadUrl(url);
                                          return true;
                                      }

                                      /**
                                       *  请求首页时若标题栏已隐藏 就通知显示标题栏
                                       * @param view
                                       * @param request
                                       * @return
                                       */
                                      @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                                      @Override
                                      public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                                          if (request.getUrl().toString().contains("index2.html")) {
                                              // Posts only while the bar is GONE, so repeated
                                              // requests for the index page do not queue redundant
                                              // messages.
                                              if (mTitleBar.getVisibility() == View.GONE) {
                                                  Message msg = new Message();
                                                  msg.what = 1;
                                                  mHandler.sendMessage(msg);
                                              }
                                          }
                                          return super.shouldInterceptRequest(view, request);
                                      }
                                  }

        );

        mWebView.loadUrl(kefuUrl);
    }

    @Override
    protected void setClickEvent() {
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the previous web page while history exists. Only at the first page does it
        // fall through and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // 清除session cookies (存活期为会话的cookies)
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();

        // Below Lollipop cookies are persisted through CookieSyncManager. From Lollipop on,
        // CookieManager.flush does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }

        super.onDestroy();
    }

    /**
     * 用于设置Cookie的方法
     *
     * @param mUrl
     */
    private void setCookie(String mUrl) {
        if (!isHelp) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            try {
                // Only shopName is URL-encoded, and cell and qq are written raw. If encoding
                // throws, only the shopName cookie is skipped.
                cookieManager.setCookie(mUrl, "shopName=" + URLEncoder.encode(shopName, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            cookieManager.setCookie(mUrl, "cell=" + cell);
            cookieManager.setCookie(mUrl, "shopQQ=" + qq);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
            // Logs the resulting cookie string for this URL at error level.
            Log.e(TAG, "setCookie: " + cookieManager.getCookie(mUrl));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qq:
                // If the QQ app is installed, a chat opens through its mqqwpa URL scheme.
                // Otherwise the number is copied to the clipboard and a toast confirms it.
                if (Utils.isInstalledApp(this, "com.tencent.mobileqq")) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789";//uin是发送过去的qq号码
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } else {
                    ToastUtils.showToast("QQ号123456789 复制成功");
                    ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cm.setPrimaryClip(ClipData.newPlainText(null, "123456789"));
                }
                break;
            case R.id.ll_tel:
                showTelDialog();
                break;
        }
    }

    /**
     * 用于显示拨打电话的方法
     */
    private void showTelDialog() {
        // The custom layout replaces the window content after show(), and its buttons are looked
        // up from that window. Pressing OK does not dismiss the dialog.
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        mDialog.setCancelable(true);
        mDialog.getWindow().setContentView(R.layout.dialog_tel_view);
        mDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and places no call,
                // so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0000-00000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }
}
