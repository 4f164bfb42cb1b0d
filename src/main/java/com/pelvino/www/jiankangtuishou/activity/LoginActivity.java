/*
 * Runs the app's entry login screen, which always starts logged out because initData wipes the
 * session held in the MyApplication singleton and the stored payPwd and loginPwd flags. From there
 * the user picks one of three paths: WeChat authorization, the SMS-code login in LoginActivity2,
 * or the user agreement page in a web view. WeChat authorization completes asynchronously in
 * authListener, which copies the profile into fields and calls getData to post weixinLogin.do. The
 * server reply decides the next step: an account without a phone number goes to LoginActivity2 to
 * bind one, and any other account gets a filled session and opens MainActivity.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.LoginData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBtnLogin;
    private RelativeLayout mRlBack;
    private int flag;
    private LinearLayout ll_login_weixin;
    private LoadingDialog loadingDialog;
    private Map<String, String> param = new HashMap<>();
    /**
     * unionid, iconurl and screen_name are written only by authListener.onComplete. They are read
     * both by getData and when forwarding to LoginActivity2, so they hold the latest authorization
     * only.
     */
    private String unionid;
    private String iconurl;
    private String screen_name;
    private String plantform;
    private TextView xieyi;//注册协议


    @Override
    protected int setLayoutView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        flag = getIntent().getIntExtra("flag", 0);
        mBtnLogin = findViewById(R.id.btn_login);
        xieyi = findViewById(R.id.xieyi);
        ll_login_weixin=findViewById(R.id.ll_login_weixin);
        mRlBack=findViewById(R.id.rl_back);
        // Back goes explicitly to MainActivity and finishes this screen instead of just popping
        // the back stack.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this,MainActivity.class));
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initData() {
        // Clears every session value up front, so a login that fails or is abandoned leaves the
        // user logged out, not half logged in.
        MyApplication instance = MyApplication.getInstance();
        instance.setUserId("");
        instance.setLogin(false);
        instance.setPayPwd(false);
        instance.setCell("");
        instance.setStatus("");
        instance.setInviteCell("");
        instance.setMyInviteId("");
        // The persisted flags are reset as well, to keep them consistent with the cleared
        // in-memory state.
        SPUtils.saveBoolean(this, "payPwd", false);
        SPUtils.saveBoolean(this, "loginPwd", false);
    }

    @Override
    protected void setClickEvent() {
        mBtnLogin.setOnClickListener(this);
        ll_login_weixin.setOnClickListener(this);
        xieyi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_login_weixin:
                // Authorization is attempted only when WeChat is installed; otherwise the user
                // only sees a toast.
                boolean installApp = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
                if (installApp) {
                    //存储授权信息
                    UMShareConfig config = new UMShareConfig();
                    //获取用户信息时需要授权
                    config.isNeedAuthOnGetUserInfo(true);
                    // The config asks for authorization before the profile is fetched, and it must
                    // be set before getPlatformInfo so that call uses it.
                    UMShareAPI.get(this).setShareConfig(config);
                    // This returns at once; the outcome arrives later in authListener, which is
                    // defined as a field below.
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    Utils.showToast("该应用未安装");
                }
                break;
            case R.id.btn_login:
                startActivity(new Intent(this,LoginActivity2.class));
                break;
            case R.id.xieyi:
                Intent toXiey = new Intent(this, WebViewActivity3.class);
                // The page URL is the "page.url" system property, or the fallback base when it is
                // unset, with "user.html" appended; "from"="xieyi" tells the web view which page
                // opened it.
                toXiey.putExtra("url",System.getProperty("page.url", "https://203.0.113.10:8082/images/") + "user.html");
                toXiey.putExtra("from","xieyi");
                startActivity(toXiey);
                break;
            default:break;
        }
    }

    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Profile values are looked up by the keys "unionid", "screen_name" and "iconurl"; a
            // missing key gives null, and that null is passed on unchanged to getData.
            plantform = platform.toString();
            unionid = data.get("unionid");
            screen_name = data.get("screen_name");
            iconurl = data.get("iconurl");
            getData();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Utils.showToast("失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Utils.showToast("取消了");
        }
    };
    /**
     * 微信登录
     */
    private void getData() {
        // param is a shared field, so it is cleared first to keep values from an earlier request
        // out of this one.
        param.clear();
        param.put("wxId", unionid);
        param.put("nickName", screen_name);
        param.put("imgUrl", iconurl);
        ProtocolHelp.getInstance(this).protocolHelp(param, "weixinLogin.do", ProtocolManager.HttpMethod.POST, LoginData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }
            @Override
            public void success(Object object) {
                LoginData data = (LoginData) object;
                // A null reply does nothing, and the user stays on this screen.
                if (data != null) {
                    // An empty cellNo means the WeChat account has no phone yet: only userId is
                    // stored and login stays false. LoginActivity2 then runs in "weixin" mode and
                    // binds a phone using the forwarded wxId, nickName and imgUrl.
                    if (TextUtils.isEmpty(data.cellNo)) {
                        MyApplication.getInstance().setUserId(data.userId);
                        Intent intent = new Intent(LoginActivity.this, LoginActivity2.class);
                        intent.putExtra("data",data);
                        intent.putExtra("from","weixin");
                        intent.putExtra("wxId", unionid);
                        intent.putExtra("nickName",screen_name);
                        intent.putExtra("imgUrl",iconurl);
                        startActivity(intent);
                        finish();
                    } else {
                        String userId = data.userId;
                        MyApplication myApp = MyApplication.getInstance();
                        myApp.setUserId(userId);
                        myApp.setLogin(true);
                        myApp.setPayPwd(data.payPwd);
                        myApp.setCell(data.cellNo);
                        myApp.setStatus(data.status);
                        SPUtils.saveBoolean(LoginActivity.this, "payPwd", data.payPwd);
                        SPUtils.saveString(LoginActivity.this, "nickName", data.nickname);
                        SPUtils.saveBoolean(LoginActivity.this, "loginPwd", data.loginPwd);
                        // The stored sex is "" when the field is empty or null, "男" for "M", and
                        // "女" for any other value, for example "F".
                        SPUtils.saveString(LoginActivity.this, "sex", TextUtils.isEmpty(data.sex) ? "" : "M".equals(data.sex) ? "男" : "女");
                        // inviteCell and userNo are applied only when non-empty; because initData
                        // cleared them, they otherwise stay "".
                        if (!TextUtils.isEmpty(data.inviteCell)) {
                            myApp.setInviteCell(data.inviteCell);
                        }
                        if (!TextUtils.isEmpty(data.userNo)) {
                            myApp.setMyInviteId(data.userNo);
                        }
                        Utils.showToast("登录成功");
                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        finish();
                    }
                }
            }
        });
    }
}
