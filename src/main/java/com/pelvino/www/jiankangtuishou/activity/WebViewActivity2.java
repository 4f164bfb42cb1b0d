/*
 * Hosts a WebView that loads the "url" intent extra and intercepts link navigations, turning
 * recognized URLs into launches of other apps, in-app screens or a share board, and letting all
 * other links load in the page. initViews reads the "url", "from" and "type" extras, styles the
 * title bar by "from", configures the WebView and its clients, then loads the page. Share actions
 * post a request through ProtocolHelp; a successful response fills the shared field obj, which
 * initShareDialog or initShareDialog2 turn into mShareAction and mShareBoardConfig before the
 * board is opened. UMShareAPI is forwarded onSaveInstanceState, onActivityResult and onDestroy so
 * the share library can keep and release its state.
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
import com.pelvino.www.jiankangtuishou.base.BaseActivity3;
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

public class WebViewActivity2 extends BaseActivity3 {

    /**
     * Request parameters reused by shareUrl and checkTaoBaoAuth; each clears it first, so keys
     * such as itemId and type from an earlier request are not sent again.
     */
    private Map<String, String> param = new HashMap<>();
    private WebView webview;
    private TitleBar2 mTitle;
    private String url;
    private String from;
    private ShareAction mShareAction;
    private ShareBoardConfig mShareBoardConfig;
    /**
     * Set only by the checkTaoBaoAuth callback; shareUrl uses a local variable of the same name,
     * so its responses never reach this field.
     */
    private CheckTaoBaoAuthData mCheckTaoBaoAuthData;
    /**
     * Detail of the latest successful response. The dialog builders read it when building, and the
     * copy-button callbacks read it again at click time, so a newer response changes what an
     * already built board copies.
     */
    private CheckTaoBaoAuthData.CheckTaoBaoAuthDetail obj;
    /**
     * Created in onCreate and used by mOpenAppAction to post status callbacks.
     */
    private Handler mHandler;
    private LoadingDialog loadingDialog;
    /**
     * From the "type" extra; in checkTaoBaoAuth "2" picks checkTaoBaoAuth2.do and "1" picks
     * initShareDialog, while other values, null included, take the defaults.
     */
    private String type;
    private int web;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the share library store its pending state; onCreate reads it back with
        // fetchAuthResultWithBundle.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected int setLayoutView() {
        // The layout must provide R.id.webview and R.id.title, which initViews looks up and uses
        // without null checks.
        return R.layout.activity_webview;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores an auth result saved in onSaveInstanceState; every listener callback is empty,
        // so a restored result causes no visible change here.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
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
        // A Handler built without a Looper binds to the calling thread's looper, which in onCreate
        // is the main thread, so posts to it run on the UI thread.
        if (mHandler == null) {
            mHandler = new Handler();
        }

    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        url = getIntent().getStringExtra("url");
        from = getIntent().getStringExtra("from");
        type = getIntent().getStringExtra("type");
        webview = (WebView) findViewById(R.id.webview);
        mTitle = (TitleBar2) findViewById(R.id.title);
        // The constant-first equals lets a missing "from" extra fall to the last branch. "tuishou"
        // shows a red bar whose right icon starts shareUrl, "xieyi" shows a plain bar with a back
        // icon, and any other value hides the bar.
        if ("tuishou".equals(from)) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setCenterTitle("推手礼包");
            mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
            mTitle.setTextCenterColor(getResources().getColor(R.color.white));
            mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
            mTitle.setTxtRightIcon(R.mipmap.zhuanfa_witer);
            mTitle.setRightTxtListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
        // Set in every case, including when the bar is hidden, so the left button always closes
        // the screen.
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Mixed content modes exist from API 21; compatibility mode lets an HTTPS page load some
        // HTTP resources instead of blocking them all.
        if (Build.VERSION.SDK_INT >= 21){
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Pages rely on scripts and DOM storage, both off by default in a WebView.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // Both overrides only call super, so the default title and progress handling stays in
        // place.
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
                if (Utils.isInstalledApp(WebViewActivity2.this, "com.taobao.taobao")) {
                    // The inner check repeats the outer one, so it is always true here.
                    if (mUrl.contains("taobao://s.click.taobao.com")) {
                        if (Utils.isInstalledApp(WebViewActivity2.this, "com.taobao.taobao")) {
                            String substring_tkl = mUrl;
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(substring_tkl);
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    } else if (mUrl.contains("TKlink=")) {
                        String substring = mUrl.substring(mUrl.indexOf("TKlink="), mUrl.length());
                        String url = substring.substring(substring.indexOf("=") + 1, substring.length());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else if (mUrl.contains("https://mobile.yangkeduo.com")) {
                        if (Utils.isInstalledApp(WebViewActivity2.this, "com.xunmeng.pinduoduo")) {
                            String replace = mUrl.replace("https://mobile.yangkeduo.com", "pinduoduo://com.xunmeng.pinduoduo");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replace));
                            startActivity(intent);
                        } else {
                            // redirect stays true, so the page loads mUrl through this explicit
                            // call rather than through the default navigation.
                            webview.loadUrl(mUrl);
                        }
                    } else if (mUrl.contains("https://jingfen.jd.com")) {
                        if (Utils.isInstalledApp(WebViewActivity2.this, "com.jingdong.app.mall")) {
                            // Opens the link in the com.jingdong.app.mall app through Kepler,
                            // which reports the outcome to mOpenAppAction; finish closes this
                            // screen right away.
                            KeplerApiManager.getWebViewService().openAppWebViewPage(WebViewActivity2.this, mUrl, mKeplerAttachParameter, mOpenAppAction);
                            finish();
                        } else {
                            webview.loadUrl(mUrl);
                        }
                    } else if (mUrl.contains("wtloginmqq://ptlogin")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                        // Without an app that takes QQ login links the page stays as it is.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else if (mUrl.contains("https://s.click.taobao.com")) {
                        // intercepted without loading it in the page
                    } else if (mUrl.contains("option=back")) {
                        // A page signals "close" with option=back; the URL itself is never loaded.
                        WebViewActivity2.this.finish();
                    } else if (mUrl.contains("option=shopCart")) {
                        // The cart opens on top of this screen, which stays in the back stack.
                        startActivity(new Intent(WebViewActivity2.this, ShoppingCartActivity.class));
                    } else if (mUrl.contains("&obj=")) {
                        // A URL with an "&obj=" parameter reaches this branch. The value after
                        // the first "&obj=" up to the end of the URL is passed as parentNo, for
                        // example "...&obj=A12" gives "A12".
                        String mTkl = mUrl.substring(mUrl.indexOf("&obj="), mUrl.length());
                        // Because mTkl starts with "&obj=", its first "=" is always the one
                        // belonging to obj.
                        String tkl_share = mTkl.substring(mTkl.indexOf("=") + 1, mTkl.length());
                        Intent intent = new Intent(WebViewActivity2.this, SubmitOrderActivity.class);
                        intent.putExtra("parentNo", tkl_share);
                        startActivity(intent);
                        // Finishing here means that going back from the order screen skips this
                        // page.
                        finish();
                    } else if (mUrl.contains("option=share")) {
                        // The item id runs from "itemId=" to the next '&' or the end. For example,
                        // "...option=share&itemId=123&t=1" gives "123".
                        // A share link without an itemId has no item to share.
                        if (mUrl.contains("itemId=")) {
                            String substring = mUrl.substring(mUrl.indexOf("itemId="), mUrl.length());
                            String substring1 = substring.substring(substring.indexOf("=") + 1, substring.contains("&") ? substring.indexOf("&") : substring.length());
                            // The request is asynchronous; the share board opens only from its
                            // success callback.
                            checkTaoBaoAuth(substring1);
                        }
                    } else {
                        // Only URLs matching none of the patterns above reach here and load
                        // normally in the page.
                        redirect = false;
                    }
                } else {
                    // Same handling as above for when the com.taobao.taobao package is missing,
                    // without the two taobao link patterns and with option=back tested first.
                    if (mUrl.contains("option=back")) {
                        WebViewActivity2.this.finish();
                    } else if (mUrl.contains("TKlink=")) {
                        String substring = mUrl.substring(mUrl.indexOf("TKlink="), mUrl.length());
                        String url = substring.substring(substring.indexOf("=") + 1, substring.length());
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else if (mUrl.contains("https://mobile.yangkeduo.com")) {
                        if (Utils.isInstalledApp(WebViewActivity2.this, "com.xunmeng.pinduoduo")) {
                            String replace = mUrl.replace("https://mobile.yangkeduo.com", "pinduoduo://com.xunmeng.pinduoduo");
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(replace));
                            startActivity(intent);
                        } else {
                            webview.loadUrl(mUrl);
                        }
                    } else if (mUrl.contains("https://jingfen.jd.com")) {
                        if (Utils.isInstalledApp(WebViewActivity2.this, "com.jingdong.app.mall")) {
                            KeplerApiManager.getWebViewService().openAppWebViewPage(WebViewActivity2.this, mUrl, mKeplerAttachParameter, mOpenAppAction);
                            finish();
                        } else {
                            webview.loadUrl(mUrl);
                        }
                    } else if (mUrl.contains("wtloginmqq://ptlogin")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                        // Without an app that takes QQ login links the page stays as it is.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    } else if (mUrl.contains("option=shopCart")) {
                        startActivity(new Intent(WebViewActivity2.this, ShoppingCartActivity.class));
                    } else if (mUrl.contains("&obj=")) {
                        String mTkl = mUrl.substring(mUrl.indexOf("&obj="), mUrl.length());
                        String tkl_share = mTkl.substring(mTkl.indexOf("=") + 1, mTkl.length());
                        Intent intent = new Intent(WebViewActivity2.this, SubmitOrderActivity.class);
                        intent.putExtra("parentNo", tkl_share);
                        startActivity(intent);
                        finish();
                    } else if (mUrl.contains("option=share")) {
                        // A share link without an itemId has no item to share.
                        if (mUrl.contains("itemId=")) {
                            String substring = mUrl.substring(mUrl.indexOf("itemId="), mUrl.length());
                            String substring1 = substring.substring(substring.indexOf("=") + 1, substring.contains("&") ? substring.indexOf("&") : substring.length());
                            checkTaoBaoAuth(substring1);
                        }
                    } else {
                        redirect = false;
                    }
                }
                // Also returned as true after an action that finished the activity.
                return redirect;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load of any page whose certificate fails, with no message
                // shown to the user.
                handler.cancel();
            }
        });
        // Loaded only after both clients are set, so the first navigation already goes through the
        // interception above.
        webview.loadUrl(url);
    }

    /**
     * 分享配置
     */
    private void shareUrl() {
        // The POST to shareUrl.do is sent with an empty map; the loading dialog shown next is
        // dismissed in both callbacks.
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
                // This local shadows the field of the same name, so only obj is updated by this
                // response.
                CheckTaoBaoAuthData mCheckTaoBaoAuthData = (CheckTaoBaoAuthData) object;
                if (mCheckTaoBaoAuthData != null) {
                    obj = mCheckTaoBaoAuthData.obj;
                    if (obj != null) {
                        // The "2" variant builds the share from obj.url, title, icon and content.
                        initShareDialog2("2");
                        // Must follow initShareDialog2, which replaces both mShareAction and
                        // mShareBoardConfig.
                        mShareAction.open(mShareBoardConfig);
                    }
                }
            }
        });

    }

    /**
     * 检测淘宝授权
     */
    private void checkTaoBaoAuth(String itemId) {
        // Only itemId and type are sent; type may be null when the extra was missing.
        param.clear();
        param.put("itemId", itemId);
        param.put("type", type);
        String url;
        // Example: type "2" posts to checkTaoBaoAuth2.do; "1", null or any other value posts to
        // checkTaoBaoAuth.do.
        if ("2".equals(type)) {
            url = "checkTaoBaoAuth2.do";
        } else {
            url = "checkTaoBaoAuth.do";
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, url, ProtocolManager.HttpMethod.POST, CheckTaoBaoAuthData.class,
                new ProtocolHelp.HttpCallBack() {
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
                                // Type "1" gets the board with two copy buttons; every other type
                                // gets initShareDialog2("") built from the coupon fields with one
                                // copy button. So type "2" uses the second endpoint but the coupon
                                // dialog.
                                if ("1".equals(type)) {
                                    initShareDialog();
                                } else {
                                    initShareDialog2("");
                                }
                                // Opened only when both the response and obj are non-null, so the
                                // builders never see a null obj from this path.
                                mShareAction.open(mShareBoardConfig);
                            }
                        }
                    }
                });
    }

    /**
     * 配置分享界面
     */
    private void initShareDialog() {
        // The shared page is the coupon link, with the product image, title and coupon text as
        // thumbnail, title and description.
        UMWeb web = new UMWeb(obj.couponUrl);
        UMImage thumb = new UMImage(this, obj.proImg);
        web.setTitle(obj.proTitle);
        web.setThumb(thumb);
        web.setDescription(obj.couponInfo);
        mShareBoardConfig = new ShareBoardConfig();
        mShareBoardConfig.setIndicatorVisibility(false);
        // Shows two platform targets plus two custom buttons; the second argument of addButton is
        // the keyword that onclick compares to tell the buttons apart.
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                .addButton("umeng_socialize_text_copy_url_key", "umeng_sharebutton_copyurl",
                        "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .addButton("umeng_socialize_text_copy_url_key2", "umeng_sharebutton_copyurl2",
                        "taokouling", "taokouling")
                .withMedia(web)
                .withText(web.getTitle()).setCallback(mUMShareListener).setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == null) {          //自定义按钮
                            // The first custom button copies obj.couponUrl and the second copies
                            // obj.tkl; both read obj when clicked.
                            if (snsPlatform.mKeyword.equals("umeng_sharebutton_copyurl")) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(obj.couponUrl);
                                ToastUtils.showToast("复制成功！");
                            }
                            if (snsPlatform.mKeyword.equals("umeng_sharebutton_copyurl2")) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cmb.setText(obj.tkl);
                                ToastUtils.showToast("复制成功！");
                            }
                        } else {
                            // Before sharing, the target app's package is checked; if it is
                            // missing a toast explains why and the board closes instead of
                            // sharing.
                            if ((share_media.equals(SHARE_MEDIA.WEIXIN)) || (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE))) {
                                if (Utils.isInstalledApp(WebViewActivity2.this, "com.tencent.mm")) {
                                    // setPlatform picks the clicked target, and share sends the
                                    // media and text set when the action was built.
                                    mShareAction.setPlatform(share_media).share();
                                } else {
                                    ToastUtils.showToast("您未安装微信,无法分享！");
                                    mShareAction.close();
                                }
                            } else if ((share_media.equals(SHARE_MEDIA.QQ)) || (share_media.equals(SHARE_MEDIA.QZONE))) {
                                if (Utils.isInstalledApp(WebViewActivity2.this, "com.tencent.mobileqq")) {
                                    mShareAction.setPlatform(share_media).share();
                                } else {
                                    ToastUtils.showToast("您未安装QQ,无法分享！");
                                    mShareAction.close();
                                }
                            } else {
                                // Any other platform is shared without a package check.
                                mShareAction.setPlatform(share_media).share();
                            }
                        }
                    }
                });
    }

    /**
     * 配置分享界面
     */
    private void initShareDialog2(String from) {
        // The parameter hides the field of the same name. "2" builds from obj.url, title and
        // content, using the launcher icon when obj.icon is empty; any other value uses the coupon
        // fields like initShareDialog but offers one copy button.
        UMWeb web;
        if ("2".equals(from)) {
            web = new UMWeb(obj.url);
            UMImage thumb;
            if (TextUtils.isEmpty(obj.icon)) {
                // A UMImage from a resource id avoids building the thumbnail from an empty URL
                // string.
                thumb = new UMImage(this, R.mipmap.ic_launcher);
            } else {
                thumb = new UMImage(this, obj.icon);
            }
            web.setTitle(obj.title);
            web.setThumb(thumb);
            web.setDescription(obj.content);
        } else {
            web = new UMWeb(obj.couponUrl);
            UMImage thumb = new UMImage(this, obj.proImg);
            web.setTitle(obj.proTitle);
            web.setThumb(thumb);
            web.setDescription(obj.couponInfo);
        }
        mShareBoardConfig = new ShareBoardConfig();
        mShareBoardConfig.setIndicatorVisibility(false);
        mShareAction = new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN)
                .addButton("umeng_socialize_text_copy_url_key", "umeng_sharebutton_copyurl",
                        "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .withMedia(web)
                .withText(web.getTitle()).setCallback(mUMShareListener).setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == null) {          //自定义按钮
                            if (snsPlatform.mKeyword.equals("umeng_sharebutton_copyurl")) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                // The callback captures the same from value, so the copied link
                                // always matches the link being shared.
                                if ("2".equals(from)) {
                                    cmb.setText(obj.url);
                                } else {
                                    cmb.setText(obj.couponUrl);
                                }
                                ToastUtils.showToast("复制成功！");
                            }
                        } else {
                            if ((share_media.equals(SHARE_MEDIA.WEIXIN)) || (share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE))) {
                                if (Utils.isInstalledApp(WebViewActivity2.this, "com.tencent.mm")) {
                                    mShareAction.setPlatform(share_media).share();
                                } else {
                                    ToastUtils.showToast("您未安装微信,无法分享！");
                                    mShareAction.close();
                                }
                            } else if ((share_media.equals(SHARE_MEDIA.QQ)) || (share_media.equals(SHARE_MEDIA.QZONE))) {
                                if (Utils.isInstalledApp(WebViewActivity2.this, "com.tencent.mobileqq")) {
                                    mShareAction.setPlatform(share_media).share();
                                } else {
                                    ToastUtils.showToast("您未安装QQ,无法分享！");
                                    mShareAction.close();
                                }
                            } else {
                                mShareAction.setPlatform(share_media).share();
                            }
                        }
                    }
                });
    }

    @Override
    protected void setClickEvent() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results from the apps launched for sharing or auth so the library can complete
        // its callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Released after super.onDestroy so the library drops its reference to this activity.
        UMShareAPI.get(this).release();
    }

    /**
     * 京东联盟回调代码
     */
    private KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();
    /**
     * Receives the Kepler open status through mHandler; every status branch in the posted runnable
     * is empty, so no status changes anything on screen.
     */
    OpenAppAction mOpenAppAction = new OpenAppAction() {
        @Override
        public void onStatus(final int status, String url) {
            // Posting moves the handling onto mHandler's looper; mHandler exists by then because
            // Kepler is only called from the WebView client set up after onCreate.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (status == 1) {

                    }
                    if (status == 3) {
                    }
                    if (status == 4) {

                    }
                    if (status == 2) {
                    }
                    if (status == 0) {
                    }
                    if (status == 1) {
                    } else if (status == -1100) {

                    }
                }
            });

        }
    };


    /**
     * 友盟分享回调
     */
    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Shown when the library reports a completed share.
            ToastUtils.showToast("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Only the error path posts to the main looper before showing its toast; onResult and
            // onCancel call ToastUtils directly.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("分享失败！");
                }
            });
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            // Shown when the user backs out of the target app without sharing.
            ToastUtils.showToast("您已取消分享！");
        }
    };

}
