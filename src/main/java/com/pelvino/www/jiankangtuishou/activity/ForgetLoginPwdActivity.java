/*
 * Resets a login password through a phone verification code. The code button checks the phone
 * number and calls getCode, which asks the server to send a code and starts the button's countdown
 * only when sending succeeds. The finish button calls modifyPwd, which validates all four fields
 * and posts the encoded new password with the phone and code. After a successful reset the login
 * screen opens and this one closes.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.bean.UserBean;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.CountDownUtils;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记登录密码
 */

public class ForgetLoginPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCode;
    private EditText mEtPwdFirst;
    private EditText mEtPwdSecond;
    private TextView mBtnFinish;
    private Button mBtnCode;
    private TitleBar mTitle;

    /**
     * Runs on mBtnCode and is started only by getCode's success callback, so a failed send leaves
     * the countdown not running.
     */
    private CountDownUtils mCduTime;

    /**
     * Shared by getCode and modifyPwd; getCode clears it before filling, while modifyPwd only adds
     * or replaces keys.
     */
    private Map<String, String> param = new HashMap<>();
    @Override
    protected int setLayoutView() {
        return R.layout.activity_forget_login_pwd;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_forget_login_pwd);
        mTitle.setCenterTitle("忘记密码");
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtPhone = (EditText) findViewById(R.id.et_forget_login_pwd_phone);
        mEtCode = (EditText) findViewById(R.id.et_forget_login_pwd_code);
        mEtPwdFirst = (EditText) findViewById(R.id.et_forget_login_pwd_first);
        mEtPwdSecond = (EditText) findViewById(R.id.et_forget_login_pwd_second);
        mBtnFinish = (TextView) findViewById(R.id.btn_forget_login_pwd_finish);
        mBtnCode = (Button) findViewById(R.id.btn_forget_login_pwd_code);
    }

    @Override
    protected void initData() {
        //验证码按钮倒计时60秒，每秒更新
        mCduTime = new CountDownUtils(60 * 1000, 1000, mBtnCode);
    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id; any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_forget_login_pwd_code:

                // An empty number is reported before the format check, so each tap shows at most
                // one prompt. No code is requested until the number passes
                // Utils.checkMobilePhoneNumber.
                if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
                    Utils.showToast(this, "请输入手机号码");
                } else if (!Utils.checkMobilePhoneNumber(mEtPhone.getText().toString())){
                    ToastUtils.showToast("请输入正确的手机号码");
                } else {
                    getCode();
                }

                break;

            case R.id.btn_forget_login_pwd_finish:

                modifyPwd();

                break;

            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: each field filled, phone format,
     * both passwords equal, both passing Utils.checkPassword, then at least six characters. Only
     * when all of them pass is the request sent.
     */
    public void modifyPwd() {

        if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
            Utils.showToast("请输入手机号码");
        } else if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            Utils.showToast("请输入验证码");
        } else if (TextUtils.isEmpty(mEtPwdFirst.getText().toString())) {
            Utils.showToast("请输入密码");
        } else if (TextUtils.isEmpty(mEtPwdSecond.getText().toString())) {
            Utils.showToast("请再次输入密码");
        } else if (!Utils.checkMobilePhoneNumber(mEtPhone.getText().toString())){
            ToastUtils.showToast("请输入正确的手机号码");
        } else if (!mEtPwdSecond.getText().toString().equals(mEtPwdFirst.getText().toString())) {
            Utils.showToast("请输入相同密码");
        } else if (!Utils.checkPassword(mEtPwdFirst.getText().toString()) || !Utils.checkPassword(mEtPwdSecond.getText().toString())) {
            // Failing the password rule clears both password fields so the user retypes them
            // together; other failures keep the input.
            mEtPwdFirst.setText("");
            mEtPwdSecond.setText("");
            ToastUtils.showToast("密码6-15位数字和字母组合");
        }
        else if (mEtPwdFirst.getText().toString().length() < 6 || mEtPwdSecond.getText().toString().length() < 6) {
            Utils.showToast("密码不能低于6位");
        } else {
            String PwdFirst = mEtPwdFirst.getText().toString().trim();
            String PwdSecond = mEtPwdSecond.getText().toString().trim();

            param.put("reqType", "3");

            // The new password and its repeat are sent encoded by AppSafeHelper, each under its
            // own key.
            try {
                param.put("passwd", AppSafeHelper.encode(PwdFirst));
                param.put("repasswd", AppSafeHelper.encode(PwdSecond));
            } catch (Exception e) {
                e.printStackTrace();
            }

            param.put("cell", mEtPhone.getText().toString().trim());
            param.put("checkCode", mEtCode.getText().toString().trim());


            ProtocolHelp.getInstance(this).protocolHelp(param, "loginPwdSet.do", ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
                @Override
                public void fail(String message) {
                    Utils.showToast(ForgetLoginPwdActivity.this, message);
                }

                // On success the user is sent to LoginActivity and this screen finishes, so going
                // back does not return to the reset form.
                @Override
                public void success(Object object) {
                    Utils.showToast("重置密码成功！");
                    startActivity(new Intent(ForgetLoginPwdActivity.this, LoginActivity.class));
                    finish();
                }
            });
        }
    }

    /**
     * Clears the map, then posts the untrimmed phone number with type "forgetPass" to
     * sendVerifyCode.do. The reply, parsed as BaseData, is used only to tell success from failure.
     */
    public void getCode() {
        param.clear();
        param.put("cell", mEtPhone.getText().toString());
        param.put("type", "forgetPass");
        ProtocolHelp.getInstance(this).protocolHelp(param, "sendVerifyCode.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(ForgetLoginPwdActivity.this, message);
            }

            @Override
            public void success(Object object) {
                Utils.showToast(ForgetLoginPwdActivity.this, "发送成功");
                mCduTime.start();
            }
        });
    }

}
