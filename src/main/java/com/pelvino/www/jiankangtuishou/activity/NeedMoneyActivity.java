/*
 * Shows a promotion web page in a WebView and lets the user share an invite link through a Umeng
 * share board. The board has the WEIXIN and WEIXIN_CIRCLE targets and a copy-link button. Both
 * URLs come from the PROMOTION and SHARE_2_YOU intent extras; if either is empty, getConfigInfo
 * fetches both, then loads the page and rebuilds the share action. initShareDialog turns
 * SHARE_2_YOU into the full invite link and builds mShareAction, which both share buttons open.
 * The title bar and share text are visible only on rank.html pages, toggled by navigation directly
 * or through mHandler from request interception.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.AppVersionData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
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

public class NeedMoneyActivity extends BaseActivity {

    private WebView mWebView;
    private TitleBar mTitle;
    private TextView mTvShare;
    private ShareAction mShareAction;
    private ShareBoardConfig mShareBoardConfig;
    /**
     * Base URL of the promotion page, taken from the intent extra or from the config query, and
     * loaded with the user id appended.
     */
    private String PROMOTION = "";
    /**
     * Base URL of the invite link; after initShareDialog it holds the full link, with the invite
     * id, used both for sharing and for copying.
     */
    private String SHARE_2_YOU = "";

    @Override
    protected int setLayoutView() {
        return R.layout.activity_need_money;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title);
        mWebView = (WebView) findViewById(R.id.wv_share);
        mTvShare = (TextView) findViewById(R.id.tv_share);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets Umeng keep pending authorization state across recreation; onCreate hands the saved
        // bundle back through fetchAuthResultWithBundle.
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores an authorization result that may have been pending when the activity was
        // recreated; the listener ignores every outcome.
        UMShareAPI.get(this).fetchAuthResultWithBundle(this, savedInstanceState, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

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
        // Runtime permissions exist only from API 23, so the request is made there with request
        // code 123; older versions grant at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.SET_DEBUG_APP,
                    Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.GET_ACCOUNTS,Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(this, mPermissionList, 123);
        }
    }

    @Override
    protected void initData() {
        PROMOTION = getIntent().getStringExtra("PROMOTION");
        SHARE_2_YOU = getIntent().getStringExtra("SHARE_2_YOU");
        // If either extra is empty, both URLs are fetched from the server, while the rest of setup
        // still runs now.
        if (TextUtils.isEmpty(PROMOTION) || TextUtils.isEmpty(SHARE_2_YOU)) getConfigInfo();
        mTitle.setCenterTitle("推广有奖");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setTxtRightIcon(R.mipmap.icon_fenxiang_white);
        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes any open board before opening it again; mShareAction is assigned at the
                // end of initData on the main thread, so it is set before a tap can be delivered.
                mShareAction.close();
                mShareAction.open(mShareBoardConfig);
            }
        });

        // JavaScript is enabled and caching is off, so every load fetches the page fresh.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Navigation stays inside this WebView; a URL containing rank.html shows the title
                // bar and share text, and any other URL hides them.
                if (url.contains("rank.html")){mTitle.setVisibility(View.VISIBLE);mTvShare.setVisibility(View.VISIBLE);}
                else {mTitle.setVisibility(View.GONE);mTvShare.setVisibility(View.GONE);}
                view.loadUrl(url);
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // This callback runs on a WebView background thread, so rather than touching views
                // it posts message 1 to mHandler, which shows the title bar and share text on the
                // main thread. It also covers rank.html loads that never pass through
                // shouldOverrideUrlLoading.
                if (request.getUrl().toString().contains("rank.html"))
                    if (mTitle.getVisibility() == View.GONE) {
                        Message message = new Message();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }

                return super.shouldInterceptRequest(view, request);
            }
        });
        // The user id is added as the first query parameter, e.g. PROMOTION + "?userId=42".
        // Without both extras, the page is loaded (and the share rebuilt) when queryConfig.do answers.
        if (!TextUtils.isEmpty(PROMOTION) && !TextUtils.isEmpty(SHARE_2_YOU))
        mWebView.loadUrl(PROMOTION + "?userId=" + MyApplication.getInstance().getUserId_2());
        initShareDialog();
    }

    @Override
    protected void setClickEvent() {
        mTvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mShareAction.open(mShareBoardConfig);
            }
        });
    }

    private UMShareListener mUMShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            ToastUtils.showToast("分享成功！");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            // Posted to the main looper so the toast is shown on the UI thread whatever thread
            // reports the error.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.showToast("分享失败！");
                }
            });
            if (throwable != null) Log.e("imtianx", "onError: -----------" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            ToastUtils.showToast("您已取消分享！");
        }
    };

    private void initShareDialog() {
        try {
            // Appends the invite id, e.g. base + "?proCell=" + id. Each call appends to the
            // current value, and getConfigInfo overwrites SHARE_2_YOU first, so the fetched link
            // gets a single suffix.
            SHARE_2_YOU = SHARE_2_YOU + "?proCell=" + MyApplication.getInstance().getMyInviteId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        UMWeb umWeb = new UMWeb(SHARE_2_YOU);
        UMImage thumb = new UMImage(this, R.drawable.share_logo);
        umWeb.setTitle("免多多app：你签到，我免单！");
        umWeb.setThumb(thumb);
        umWeb.setDescription("您的好友购买了免单产品，只需签到七天，快来试试吧。");
        mShareBoardConfig = new ShareBoardConfig();
        mShareBoardConfig.setIndicatorVisibility(false);
        // The second addButton argument is the keyword that the click callback tests to recognise
        // the copy-link button.
        mShareAction = new ShareAction(this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("umeng_socialize_text_copy_url_key", "umeng_sharebutton_copyurl", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .withMedia(umWeb)
                .withText(umWeb.getTitle())
                .setCallback(mUMShareListener)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // Custom buttons arrive with a null SHARE_MEDIA, so the keyword picks out
                        // the copy-link button; the copied text is the link with the invite id.
                        if (share_media == null) {
                            if (snsPlatform.mKeyword.equals("umeng_sharebutton_copyurl")) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(SHARE_2_YOU);
                                ToastUtils.showToast("复制成功！");
                            }
                        } else {
                            // Before sharing, checks by package name that the target client is
                            // installed; if it is not, shows a toast, closes the board and shares
                            // nothing.
                            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE))
                                if (!Utils.isInstalledApp(NeedMoneyActivity.this, "com.tencent.mm")) {
                                    ToastUtils.showToast("您未安装微信,无法分享！");
                                    mShareAction.close();
                                    return;
                                }
                            if (share_media.equals(SHARE_MEDIA.QQ) || share_media.equals(SHARE_MEDIA.QZONE))
                                if (!Utils.isInstalledApp(NeedMoneyActivity.this, "com.tencent.mobileqq")) {
                                    ToastUtils.showToast("您未安装QQ,无法分享！");
                                    mShareAction.close();
                                    return;
                                }
                            Log.e("imtianx", "onclick: ---------------------------" + umWeb.toString());
                            // Shares the web media to the chosen platform; the outcome is reported
                            // to mUMShareListener.
                            mShareAction.setPlatform(share_media).share();
                        }
                    }
                });
    }

    //获取配置信息
    private void getConfigInfo() {
        Map<String, String> map = new HashMap<>();
        // Both keys are asked for in one call; success reads entry 0 as SHARE_2_YOU and entry 1 as
        // PROMOTION, so the response must keep that order.
        map.put("configKeys", "SHARE_2_YOU,PROMOTION");
        ProtocolHelp.getInstance(this).protocolHelp(map, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToastShort(message);
            }

            @Override
            public void success(Object object) {
                AppVersionData data = (AppVersionData) object;
                // With a null response or fewer than two entries, nothing is loaded and the share
                // action stays as already built.
                if (data != null && data.data != null && data.data.size() > 1) {
                    SHARE_2_YOU = data.data.get(0).configValue;
                    PROMOTION = data.data.get(1).configValue;
                    mWebView.loadUrl(PROMOTION + "?userId=" + MyApplication.getInstance().getUserId_2());
                    initShareDialog();
                }
            }
        });
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; shouldInterceptRequest sends it when a rank.html request
            // is seen while the title bar is hidden.
            if (msg.what == 1) {
                mTitle.setVisibility(View.VISIBLE);
                mTvShare.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so Umeng can complete auth or share flows that return to this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the page history first and leaves the activity only when the WebView has no
        // earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Umeng resources held for this activity.
        UMShareAPI.get(this).release();
    }
}
