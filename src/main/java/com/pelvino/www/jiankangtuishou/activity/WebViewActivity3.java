/*
 * Shows a web page named by the "url" extra and intercepts its navigations, turning certain link
 * patterns into app launches, native screens or share requests. initViews reads the intent extras,
 * styles the title bar from the "from" extra, configures the WebView and its clients, then loads
 * the page. Each share flow first sends a POST request (shareUrl or checkTaoBaoAuth) whose
 * response fills the shared field obj. initShareDialog or initShareDialog2 then builds
 * mShareAction and mShareBoardConfig from obj, and only after that does the caller open the board.
 * The Umeng share API receives the saved state, activity results and destroy events from this
 * activity.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.CheckTaoBaoAuthData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity3 extends BaseActivity2 {

    private TitleBar2 mTitle;
    private WebView webview;
    /**
     * Request parameter map shared by shareUrl and checkTaoBaoAuth; each clears it before use so
     * keys from an earlier request are not sent again.
     */
    private Map<String, String> param = new HashMap<>();
    private LoadingDialog loadingDialog;
    private String url;
    /**
     * Value of the "from" extra; "tuishou" and "xieyi" each get their own title bar style, and any
     * other value, including null, hides the bar.
     */
    private String from;
    /**
     * Value of the "type" extra; it is sent to the server and also picks the check endpoint and
     * the share dialog variant in checkTaoBaoAuth.
     */
    private String type;
    private CheckTaoBaoAuthData mCheckTaoBaoAuthData;
    /**
     * Detail from the latest successful response. The share builders and the board's click
     * callbacks read it, so a newer response changes what a still-open board copies.
     */
    private CheckTaoBaoAuthData.CheckTaoBaoAuthDetail obj;
    private ShareAction mShareAction;
    private ShareBoardConfig mShareBoardConfig;
    private int web;
    /**
     * Created in onCreate and used to post Kepler status callbacks to the thread that created it.
     */
    private Handler mHandler;
    /**
     * Default attach parameters passed with every Kepler openAppWebViewPage call made by the link
     * handler.
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, String url) {
            // Status handling is posted through mHandler rather than run on the calling thread;
            // none of the status branches below takes any action.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 1) {
                    }
                    if (status == 3 || status == 4) {
                    }
                    if (status == 2 || status == 0) {
                    }
                    if (status == -1100) {
                    }
                }
            });
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded after super so the share SDK can store its own state in the same bundle.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the share SDK pick up an auth result kept in savedInstanceState; every listener
        // method ignores the outcome.
        UMShareAPI.get(this).fetchAuthResultWithBundle(WebViewActivity3.this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {

            }
        });

        // The null guard creates the handler only once per instance.
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        // All three extras may be missing, so url, from and type can be null; null "from" takes
        // the hidden-bar branch.
        url = getIntent().getStringExtra("url");
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        webview = findViewById(R.id.webview);
        mTitle = findViewById(R.id.title);
        // Only the "tuishou" style adds a right-hand button, and that button starts the
        // server-driven share in shareUrl.
        if ("tuishou".equals(from)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setCenterTitle("推手礼包");
            mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
            mTitle.setTextCenterColor(getResources().getColor(R.color.white));
            mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
            mTitle.setTxtRightIcon(R.mipmap.zhuanfa_witer);
            mTitle.setRightTxtListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareUrl();
                }
            });
        } else if ("xieyi".equals(from)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setCenterTitle("用户协议");
            mTitle.setTxtLeftIcon(R.mipmap.back);
        } else {
            mTitle.setVisibility(View.GONE);
        }
        // The left button finishes the activity in every branch, including the one where the bar
        // is hidden.
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setMixedContentMode exists only from API 21; compatibility mode lets a secure page load
        // some insecure sub-resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Scripts and DOM storage are enabled so the loaded pages can run their own code and keep
        // local data.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);

        // Both overrides only call super, so the page title and load progress are not shown
        // anywhere.
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String mUrl) {
                boolean redirect = true;

                if (Utils.isInstalledApp(WebViewActivity3.this, "com.taobao.taobao")) {
                    if (mUrl.contains("taobao://s.click.taobao.com")) {

                        if (Utils.isInstalledApp(WebViewActivity3.this, "com.taobao.taobao")) {
                            //网页端调转淘宝or天猫
                            Intent intent = new Intent();
                            // The custom-scheme link is given unchanged to a VIEW intent, so the
                            // installed app opens it directly.
                            intent.setAction("android.intent.action.VIEW");
                            Uri uri = Uri.parse(mUrl);
                            intent.setData(uri);
                            startActivity(intent);
                        }
                    } else if (mUrl.contains("TKlink=")) {
                        String substring = mUrl.substring(mUrl.indexOf("TKlink="), mUrl.length());
                        String url = substring.substring(substring.indexOf("=") + 1, substring.length());
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        startActivity(intent);
                    } else if (mUrl.contains("https://mobile.yangkeduo.com")) {
                        if (Utils.isInstalledApp(WebViewActivity3.this, "com.xunmeng.pinduoduo")) {
                            // Only the https prefix is swapped for the app's custom scheme, so the
                            // path and query carry over unchanged, e.g. ".../goods.html?id=5"
                            // keeps "/goods.html?id=5".
                            String replace = mUrl.replace("https://mobile.yangkeduo.com", "pinduoduo://com.xunmeng.pinduoduo");
                            Intent intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse(replace));
                            startActivity(intent);
                        } else {
                            // When that app is absent the same URL is loaded here, and returning
                            // true keeps the WebView from loading it a second time.
                            webview.loadUrl(mUrl);
                        }
                    } else if (mUrl.contains("https://jingfen.jd.com")) {
                        if (Utils.isInstalledApp(WebViewActivity3.this, "com.jingdong.app.mall")) {
                            // Kepler opens the page inside the installed app, and the activity
                            // then finishes so back does not return to this page.
                            KeplerApiManager.getWebViewService().openAppWebViewPage(WebViewActivity3.this, mUrl, mKeplerAttachParameter, mOpenAppAction);
                            finish();
                        } else {
                            webview.loadUrl(mUrl);
                        }
                    } else if (mUrl.contains("wtloginmqq://ptlogin")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mUrl));
                        // Without an app that takes QQ login links the page stays as it is.
                        try {
                            // The catch leaves the current page in place when no activity accepts
                            // the intent.
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else if (mUrl.contains("https://s.click.taobao.com")) {

                    } else if (mUrl.contains("option=back")) {
                        finish();
                    } else if (mUrl.contains("option=shopCart")) {
                        startActivity(new Intent(WebViewActivity3.this, ShoppingCartActivity.class));
                    } else if (mUrl.contains("&obj=")) {
                        // The order number is everything after "&obj=". For "...?a=1&obj=P123" the
                        // substring is "&obj=P123", its "=" is at index 4, and parentNo is "P123".
                        String substring = mUrl.substring(mUrl.indexOf("&obj="), mUrl.length());
                        String parentNo = substring.substring(substring.indexOf("=") + 1, substring.length());
                        Intent intent = new Intent(WebViewActivity3.this, SubmitOrderActivity.class);
                        intent.putExtra("parentNo", parentNo);
                        startActivity(intent);
                        // Finishing after the order screen opens removes this page from the back
                        // stack.
                        finish();
                    } else if (mUrl.contains("option=share")) {
                        // A share link without an itemId has no item to share.
                        if (mUrl.contains("itemId=")) {
                            String substring = mUrl.substring(mUrl.indexOf("itemId="), mUrl.length());
                            // The id ends at the next "&" or at the end of the URL. For
                            // "...&itemId=42&x=1" the substring is "itemId=42&x=1", "=" is at 6
                            // and "&" is at 9, so itemId is "42".
                            String itemId = substring.substring(substring.indexOf("=") + 1, substring.contains("&") ? substring.indexOf("&") : substring.length());
                            checkTaoBaoAuth(itemId);
                        }
                    } else {
                        // Returning false lets the WebView load the URL itself.
                        redirect = false;
                    }
                } else {
                    // The app-absent branch repeats most of the patterns above but checks
                    // "option=back" first.
                    if (mUrl.contains("option=back")) {
                        finish();
                    } else if (mUrl.contains("TKlink=")) {
                        String substring = mUrl.substring(mUrl.indexOf("TKlink="), mUrl.length());
                        String url = substring.substring(substring.indexOf("=") + 1, substring.length());
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        startActivity(intent);
                    } else if (mUrl.contains("https://mobile.yangkeduo.com")) {
                        if (Utils.isInstalledApp(WebViewActivity3.this, "com.xunmeng.pinduoduo")) {
                            String replace = mUrl.replace("https://mobile.yangkeduo.com", "pinduoduo://com.xunmeng.pinduoduo");
                            Intent intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse(replace));
                            startActivity(intent);
                        } else {
                            webview.loadUrl(mUrl);
                        }
                    } else if (mUrl.contains("https://jingfen.jd.com")) {
                        if (Utils.isInstalledApp(WebViewActivity3.this, "com.jingdong.app.mall")) {
                            // As in the installed branch, the page opens through Kepler and this
                            // activity finishes.
                            KeplerApiManager.getWebViewService().openAppWebViewPage(WebViewActivity3.this, mUrl, mKeplerAttachParameter, mOpenAppAction);
                            finish();
                        } else {
                            webview.loadUrl(mUrl);
                        }
                    } else if (mUrl.contains("wtloginmqq://ptlogin")) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(mUrl));
                        // Without an app that takes QQ login links the page stays as it is.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else if (mUrl.contains("option=shopCart")) {
                        startActivity(new Intent(WebViewActivity3.this, ShoppingCartActivity.class));
                    } else if (mUrl.contains("&obj=")) {
                        String substring = mUrl.substring(mUrl.indexOf("&obj="), mUrl.length());
                        String parentNo = substring.substring(substring.indexOf("=") + 1, substring.length());
                        Intent intent = new Intent(WebViewActivity3.this, SubmitOrderActivity.class);
                        intent.putExtra("parentNo", parentNo);
                        startActivity(intent);
                        finish();
                    } else if (mUrl.contains("option=share")) {
                        // A share link without an itemId has no item to share.
                        if (mUrl.contains("itemId=")) {
                            String substring = mUrl.substring(mUrl.indexOf("itemId="), mUrl.length());
                            String itemId = substring.substring(substring.indexOf("=") + 1, substring.contains("&") ? substring.indexOf("&") : substring.length());
                            checkTaoBaoAuth(itemId);
                        }
                    } else {
                        // Unmatched links load normally in the WebView here as well.
                        redirect = false;
                    }
                }

                return redirect;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops loading any page whose certificate check failed, with no prompt
                // to the user.
                handler.cancel();
            }
        });
        // The first load does not pass through shouldOverrideUrlLoading; only later navigations
        // started by the page do.
        webview.loadUrl(url);
    }

    /**
     * Posts to "shareUrl.do" with an empty parameter map behind a loading dialog, which is
     * dismissed on both outcomes. On success with a non-null obj it builds the "2"-mode board and
     * opens it. A null response or a null obj shows nothing.
     */
    private void shareUrl() {
        param.clear();
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "shareUrl.do", ProtocolManager.HttpMethod.POST, CheckTaoBaoAuthData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                // The response is kept in a local variable, so the mCheckTaoBaoAuthData field
                // still holds whatever checkTaoBaoAuth last stored.
                CheckTaoBaoAuthData mCheckTaoBaoAuthData = (CheckTaoBaoAuthData) object;
                if (mCheckTaoBaoAuthData != null) {
                    obj = mCheckTaoBaoAuthData.obj;
                    if (obj != null) {
                        initShareDialog2("2");
                        mShareAction.open(mShareBoardConfig);
                    }
                }
            }
        });
    }

    /**
     * Sends the item id and type. Type "2" goes to checkTaoBaoAuth2.do and any other value,
     * including null, goes to checkTaoBaoAuth.do. No loading dialog is shown, and a failure only
     * shows the server message.
     */
    private void checkTaoBaoAuth(String itemId) {
        param.clear();
        param.put("itemId", itemId);
        param.put("type", type);
        String url;
        if ("2".equals(type)) {
            url = "checkTaoBaoAuth2.do";
        } else {
            url = "checkTaoBaoAuth.do";
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, url, ProtocolManager.HttpMethod.POST, CheckTaoBaoAuthData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                mCheckTaoBaoAuthData = (CheckTaoBaoAuthData) object;
                if (mCheckTaoBaoAuthData != null) {
                    obj = mCheckTaoBaoAuthData.obj;
                    if (obj != null) {
                        // Type "1" gets the board with two copy buttons. Any other type gets
                        // initShareDialog2 with an empty mode, which also uses the coupon fields
                        // but has a single copy button.
                        if ("1".equals(type)) {
                            initShareDialog();
                        } else {
                            initShareDialog2("");
                        }
                        mShareAction.open(mShareBoardConfig);
                    }
                }
            }
        });
    }

    /**
     * Builds a web share from obj's coupon URL, title, image and coupon text. The board shows two
     * WeChat targets and two custom buttons, and the click callback tells the buttons apart by
     * their keyword.
     */
    private void initShareDialog() {

        UMWeb umWeb = new UMWeb(obj.couponUrl);
        UMImage proImg = new UMImage(this, obj.proImg);
        umWeb.setTitle(obj.proTitle);
        umWeb.setThumb(proImg);
        umWeb.setDescription(obj.couponInfo);
        mShareBoardConfig = new ShareBoardConfig();
        mShareBoardConfig.setIndicatorVisibility(false);

        mShareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                .addButton("umeng_socialize_text_copy_url_key", "umeng_sharebutton_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .addButton("umeng_socialize_text_copy_url_key2", "umeng_sharebutton_copyurl2", "taokouling", "taokouling")
                .withMedia(umWeb)
                .withText(umWeb.getTitle())
                .setCallback(mUMShareListener)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        // A null share_media means a custom button was pressed. The first keyword
                        // copies the coupon URL and the second copies obj.tkl.
                        if (share_media == null) {
                            if (snsPlatform.mKeyword.equals("umeng_sharebutton_copyurl")) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(obj.couponUrl);
                                ToastUtils.showToast("复制成功！");
                            }
                            if (snsPlatform.mKeyword.equals("umeng_sharebutton_copyurl2")) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(obj.tkl);
                                ToastUtils.showToast("复制成功！");
                            }
                        } else {
                            // Before sharing, the target app's package is checked. If it is
                            // missing the user sees a toast and the board closes instead of
                            // sharing.
                            if ((share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE))
                                    && !(Utils.isInstalledApp(WebViewActivity3.this, "com.tencent.mm"))) {
                                ToastUtils.showToast("您未安装微信,无法分享！");
                                mShareAction.close();
                            } else if ((share_media.equals(SHARE_MEDIA.QQ) || share_media.equals(SHARE_MEDIA.QZONE))
                                    && !(Utils.isInstalledApp(WebViewActivity3.this, "com.tencent.mobileqq"))) {
                                ToastUtils.showToast("您未安装QQ,无法分享！");
                                mShareAction.close();
                            } else {
                                mShareAction.setPlatform(share_media).share();
                            }
                        }
                    }
                });

    }

    /**
     * In mode "2" the share uses obj's url, title, content and icon, and falls back to the
     * launcher icon when icon is empty. Any other mode uses the coupon fields. The parameter hides
     * the field of the same name, and the click callback captures it so the copy button copies the
     * matching URL.
     */
    private void initShareDialog2(final String from) {
        UMWeb umWeb;
        if ("2".equals(from)) {
            umWeb = new UMWeb(obj.url);
            UMImage proImg;
            if (TextUtils.isEmpty(obj.icon)) {
                proImg = new UMImage(this, R.mipmap.ic_launcher);
            } else {
                proImg = new UMImage(this, obj.icon);
            }
            umWeb.setTitle(obj.title);
            umWeb.setThumb(proImg);
            umWeb.setDescription(obj.content);
        } else {
            umWeb = new UMWeb(obj.couponUrl);
            UMImage proImg = new UMImage(this, obj.proImg);
            umWeb.setTitle(obj.proTitle);
            umWeb.setThumb(proImg);
            umWeb.setDescription(obj.couponInfo);
        }
        mShareBoardConfig = new ShareBoardConfig();
        mShareBoardConfig.setIndicatorVisibility(false);
        mShareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                .addButton("umeng_socialize_text_copy_url_key", "umeng_sharebutton_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .withMedia(umWeb)
                .withText(umWeb.getTitle())
                .setCallback(mUMShareListener)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                        if (share_media == null) {
                            if (snsPlatform.mKeyword.equals("umeng_sharebutton_copyurl")) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                if ("2".equals(from)) {
                                    cm.setText(obj.url);
                                } else {
                                    cm.setText(obj.couponUrl);
                                }
                                ToastUtils.showToast("复制成功！");
                            }
                        } else {
                            if ((share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE))
                                    && !(Utils.isInstalledApp(WebViewActivity3.this, "com.tencent.mm"))) {
                                ToastUtils.showToast("您未安装微信,无法分享！");
                                mShareAction.close();
                            } else if ((share_media.equals(SHARE_MEDIA.QQ) || share_media.equals(SHARE_MEDIA.QZONE))
                                    && !(Utils.isInstalledApp(WebViewActivity3.this, "com.tencent.mobileqq"))) {
                                ToastUtils.showToast("您未安装QQ,无法分享！");
                                mShareAction.close();
                            } else {
                                mShareAction.setPlatform(share_media).share();
                            }
                        }
                    }
                });

    }

    /**
     * Shared by both share builders. Only onError posts its toast to the main looper; the other
     * results toast directly.
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtils.showToast("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("分享失败！");
                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.showToast("您已取消分享！");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from apps opened for sharing reach the share SDK only through this forwarding.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calling release after super frees the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {

    }

    @Override
    protected int setLayoutView() {
        // The layout must contain the webview and title views that initViews looks up.
        return R.layout.activity_webview;
    }
}
