/*
 * Handles phone registration. The user enters a phone number, an SMS code, a password and an
 * optional invite code. getCode asks "sendVerifyCode.do" for a code, signing the request with the
 * encoded phone number plus Const.stime, and starts a 60-second countdown on the code button only
 * when the server reports success. SignIn checks the invite code and posts "register.do" with the
 * encoded password and the analytics channel; on success it stores the login state in
 * MyApplication and SharedPreferences, opens MainActivity and closes this screen. The agreement
 * text is a link that loads the agreement from "queryConfig.do" and shows it in ContactUsActivity.
 * initData uses mBtnCode and tvDeal, so it relies on initViews having run first.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.AppVersionData;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.bean.LoginData;
import com.pelvino.www.jiankangtuishou.constants.Const;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.CountDownUtils;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.umeng.analytics.AnalyticsConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitle;
    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwd;
    private Button mBtnCode;
    private EditText mEtInviteID;
    private TextView mBtnFinish;
    private CountDownUtils mCduTime;
    private TextView tvDeal;
    //-------------发送请求---------------
    private Map<String, String> param = new HashMap();
    private int position = 0;
    private LoadingDialog loadingDialog;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_sign_first);
        mTitle.setCenterTitle("手机注册");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });
        mEtPhone = (EditText) findViewById(R.id.et_sign_phone);
        mEtCode = (EditText) findViewById(R.id.et_sign_code);
        tvDeal = (TextView) findViewById(R.id.tv_deal);
        mEtPwd = (EditText) findViewById(R.id.et_pwd);
        mEtInviteID = (EditText) findViewById(R.id.et_pwd_second);
        mBtnCode = (Button) findViewById(R.id.btn_sign_code);
        mBtnFinish = (TextView) findViewById(R.id.btn_sign_next);
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        // 60000 ms in total with 1000 ms ticks, bound to the code button; it is started only after
        // a successful send in getCode.
        mCduTime = new CountDownUtils(60000, 1000,mBtnCode);
        SpannableString ss = new SpannableString("注册代表您已经同意免多多用户协议");
        ClickableSpan cs = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                getDeal();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#cc2134"));
        // Both the colour and the click cover index 9 to the end, which leaves the leading
        // "注册代表您已经同意" plain. INCLUSIVE_EXCLUSIVE makes a character typed at the span's start join
        // the span, and one typed at its end stay outside.
        ss.setSpan(fcs, 9, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(cs, 9, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so
        // getDeal would never run.
        tvDeal.setMovementMethod(LinkMovementMethod.getInstance());
        // ARGB with a low alpha, giving a faint grey flash while the link is pressed.
        tvDeal.setHighlightColor(Color.parseColor("#36969696"));
        tvDeal.setText(ss);
    }
    /**
     * Requests the "PROCOTOL" config key and opens the first returned configValue in
     * ContactUsActivity under the title "用户注册协议".
     */
    private void getDeal() {
        loadingDialog.show();
        Map<String, String> map = new HashMap<String, String>();
        map.put("configKeys", "PROCOTOL");
        ProtocolHelp.getInstance(this).protocolHelp(map, "queryConfig.do", AppVersionData.class,
                ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        ToastUtils.showToastShort(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        AppVersionData appVersionData = (AppVersionData) object;

                        // A null or empty result only closes the dialog; no page is opened and no
                        // message is shown.
                        if (appVersionData != null && appVersionData.data != null && appVersionData.data.size() > 0) {
                            String value = appVersionData.data.get(0).configValue;
                            ContactUsActivity.show(SignActivity.this, value, "用户注册协议", true);

                        }
                    }
                });
    }
    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_code:
                // A code is requested only for a non-empty phone number that passes
                // Utils.checkMobilePhoneNumber.
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    Utils.showToast(this, "请输入手机号码");
                } else {
                    if (!Utils.checkMobilePhoneNumber(mEtPhone.getText().toString())) {
                        ToastUtils.showToast("请输入正确的手机号码");
                        return;
                    }
                    getCode();
                }
                break;

            case R.id.btn_sign_next:
                // Checks run in a fixed order: phone empty, code empty, password empty, phone
                // format, then password format. Only the first failure is shown, and a failing
                // password format also clears the password field.
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    Utils.showToast("请输入手机号码");
                } else if (TextUtils.isEmpty(mEtCode.getText().toString())) {
                    Utils.showToast("请输入验证码");
                } else if (TextUtils.isEmpty(mEtPwd.getText().toString())) {
                    Utils.showToast("请输入密码");
                } else if(!Utils.checkMobilePhoneNumber(mEtPhone.getText().toString())){
                    ToastUtils.showToast("请输入正确的手机号码");
                    return;
                } else if(!Utils.checkPassword(mEtPwd.getText().toString())){
                    mEtPwd.setText("");
                    ToastUtils.showToast("密码6-15位数字和字母组合");
                    return;
                }else {
                    SignIn();
                }
                break;
        }
    }

    public void SignIn() {
        // Both this length check and the invite-code check run before any request. The invite code
        // passes when empty or at least 5 characters long, so "1234" is rejected with the toast at
        // the end of this method while "" or "12345" goes through.
        if (mEtPwd.getText().toString().length() < 6) {
            Utils.showToast("密码不能低于6位");
        } else if (TextUtils.isEmpty(mEtInviteID.getText().toString()) || mEtInviteID.getText().toString().length() >= 5) {
            param.clear();
            param.put("cell", mEtPhone.getText().toString());
            param.put("checkCode", mEtCode.getText().toString());
            // Sent even when empty, which is the case with no inviter.
            param.put("proCell", mEtInviteID.getText().toString());
            String pwd = mEtPwd.getText().toString();
            // Channel name taken from the Umeng analytics configuration, sent so the server
            // records where the user registered from.
            String channel = AnalyticsConfig.getChannel(this);
            param.put("registerChannel", channel);
            try {
                // The password goes out only in the form AppSafeHelper.encode returns; the raw
                // text stays in the field.
                param.put("passwd", AppSafeHelper.encode(pwd));
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadingDialog.show();
            ProtocolHelp.getInstance(this).protocolHelp(param, "register.do", ProtocolManager.HttpMethod.POST,
                    LoginData.class, new ProtocolHelp.HttpCallBack() {

                        @Override
                        public void fail(String message) {
                            loadingDialog.dismiss();
                            Utils.showToast(SignActivity.this,message);
                        }

                        @Override
                        public void success(Object object) {
                            loadingDialog.dismiss();
                            LoginData data = (LoginData) object;
                            String userId = data.userId;
                            // Registration also logs the user in. The id, login flag, cleared
                            // status and phone number from the field go into MyApplication, and
                            // the password flags go into SharedPreferences.
                            MyApplication.getInstance().setUserId(userId);
                            MyApplication.getInstance().setLogin(true);
                            MyApplication.getInstance().setStatus("");
                            SPUtils.saveBoolean(SignActivity.this, "payPwd", data.payPwd);
                            SPUtils.saveBoolean(SignActivity.this, "loginPwd", data.loginPwd);
                            MyApplication.getInstance().setCell(mEtPhone.getText().toString());
                            // The invite cell and user number are stored only when the response
                            // carries them, so empty values never replace ones already held.
                            if (!TextUtils.isEmpty(data.inviteCell)) {
                                MyApplication.getInstance().setInviteCell(data.inviteCell);
                            }
                            if (!TextUtils.isEmpty(data.userNo)) {
                                MyApplication.getInstance().setMyInviteId(data.userNo);

                            }
                            // Overwrites the loginPwd value saved from the response a few lines
                            // above, so the stored flag is true after every successful
                            // registration.
                            SPUtils.saveBoolean(SignActivity.this, "loginPwd", true);
                            startActivity(new Intent(SignActivity.this, MainActivity.class));
                            // Finishing removes the registration screen, so Back from MainActivity
                            // does not return to it.
                            finish();
                        }
                    });

        } else {
            Utils.showToast("邀请码不能低于5位");
        }
    }

    public void getCode() {
        param.clear();
        param.put("cell", mEtPhone.getText().toString());
        // The "regist" type marks this as a registration code; the smsSign is the encoded phone
        // number followed by Const.stime.
        param.put("type", "regist");
        try {
            param.put("smsSign", AppSafeHelper.encode(mEtPhone.getText().toString() + Const.stime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "sendVerifyCode.do", ProtocolManager.HttpMethod.POST,
                BaseData.class, new ProtocolHelp.HttpCallBack() {

                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        BaseData data = (BaseData) object;
                        // When bizSucc is false the server's errMsg is shown and the countdown is
                        // not started.
                        if (data.bizSucc) {
                            mCduTime.start();
                            Utils.showToast(SignActivity.this, "发送成功");
                        } else {
                            Utils.showToast(SignActivity.this, data.errMsg);
                        }
                    }
                });
    }
}
