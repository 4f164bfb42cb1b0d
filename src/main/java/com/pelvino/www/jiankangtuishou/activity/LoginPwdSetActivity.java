/*
 * Sets the first login password for the phone number passed in the intent, then logs the user in
 * with the reply. The finish button runs local checks, after which PwdSet posts the encoded
 * password twice, together with the cell, to register.do. On success the returned LoginData is
 * copied into the application singleton and shared preferences, MainActivity is started and this
 * screen finishes. On failure the server message is shown and the screen stays open.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.LoginData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class LoginPwdSetActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitle;

    private EditText mEtSetFirst;
    private EditText mEtSetSecond;
    private Button mBtnFinish;

    private String cell;
    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_login_pwd_set;
    }

    @Override
    protected void initViews() {
        // A missing "cell" extra leaves this null, and that null is both sent with the request and
        // later stored in the singleton.
        cell = getIntent().getStringExtra("cell");
        mTitle = findViewById(R.id.title_login_pwd_set);
        mTitle.setCenterTitle("登录密码设置");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtSetFirst = findViewById(R.id.et_login_pwd_set_first);
        mEtSetSecond = findViewById(R.id.et_login_pwd_set_second);
        mBtnFinish = findViewById(R.id.btn_login_pwd_set_finish);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_pwd_set_finish:
                // Checks stop at the first failure: empty fields, then Utils.checkPassword on
                // both, then at least 6 characters each, then equality. For example, "abc123" and
                // "abc124" pass the first three steps only if checkPassword accepts them, and then
                // stop with the mismatch toast.
                if (!TextUtils.isEmpty(mEtSetFirst.getText().toString()) &&
                        !TextUtils.isEmpty(mEtSetSecond.getText().toString())) {
                    if (!Utils.checkPassword(mEtSetFirst.getText().toString()) ||
                            !Utils.checkPassword(mEtSetSecond.getText().toString())) {
                        // If either value is rejected, both fields are cleared.
                        mEtSetFirst.setText("");
                        mEtSetSecond.setText("");
                        ToastUtils.showToast("密码6-15位数字和字母组合");
                    } else {

                        if (mEtSetFirst.getText().toString().length() >= 6 &&
                                mEtSetSecond.getText().toString().length() >= 6) {
                            if (!mEtSetFirst.getText().toString().equals(
                                    mEtSetSecond.getText().toString())) {
                                Utils.showToast(LoginPwdSetActivity.this, "请输入两次相同的密码");
                            } else {
                                PwdSet();
                            }
                        } else {
                            Utils.showToast(LoginPwdSetActivity.this, "密码不能低于6位");
                        }

                    }

                } else {
                    Utils.showToast(LoginPwdSetActivity.this, "输入项不能为空");
                }
                break;
            default:
                break;
        }
    }

    public void PwdSet() {
        // Only the first field is read, because onClick has already shown it equals the second, so
        // the same text is encoded for both passwd and repasswd. Unlike the modify screen, the
        // text is not trimmed.
        String SetFirst = mEtSetFirst.getText().toString();
        param.put("cell", cell);
        // An encoding exception is only printed, and the request is still sent without the
        // password keys that failed.
        try {
            param.put("passwd", AppSafeHelper.encode(SetFirst));
            param.put("repasswd", AppSafeHelper.encode(SetFirst));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, "register.do", ProtocolManager.HttpMethod.POST, LoginData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(LoginPwdSetActivity.this, message);
            }

            @Override
            public void success(Object object) {
                // The cast relies on ProtocolHelp returning an instance of the LoginData class
                // passed in the call above.
                LoginData data = (LoginData) object;
                String userId = data.userId;
                MyApplication.getInstance().setUserId(userId);
                MyApplication.getInstance().setLogin(true);
                MyApplication.getInstance().setStatus(data.status);
                SPUtils.saveBoolean(LoginPwdSetActivity.this, "payPwd", data.payPwd);
                // The server's loginPwd flag is saved here and then overwritten two lines later
                // with true, so after this callback the stored value is always true.
                SPUtils.saveBoolean(LoginPwdSetActivity.this, "loginPwd", data.loginPwd);
                MyApplication.getInstance().setCell(cell);
                SPUtils.saveBoolean(LoginPwdSetActivity.this, "loginPwd", true);
                // The main screen is started before this one finishes, so the user moves straight
                // into the logged-in app.
                startActivity(new Intent(LoginPwdSetActivity.this, MainActivity.class));
                finish();
            }
        });

    }
}
