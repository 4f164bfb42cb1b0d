/*
 * Runs a phone-number and SMS-code screen whose mode comes from the "from" extra: "weixin" binds a
 * phone to a WeChat account, "oldcell" changes the user's phone, and any other value, including
 * none, is a plain code login. The send-code button posts sendVerifyCode.do and starts the
 * countdown on success. The login button first checks the code with checkVerifyCode.do, then, by
 * mode, calls updateCell (bindCell.do or updateCell.do) or Login (userLoginByVerifyCode.do),
 * sending the same code again. Every request shares the param map and loadingDialog, and each
 * method clears param before filling it. A login or bind reply with an empty supInviteId opens
 * BangdingActivity; any other reply fills the session and opens MainActivity.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.bean.LoginData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.CountDownUtils;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证码登录
 */
public class LoginActivity2 extends BaseActivity2 implements View.OnClickListener {
    private TextView mBtnLogin;
    private EditText et_sign_code;
    private ImageView mRlBack;
    private EditText mEtUserName;

    private CountDownUtils mCduTime;
    private LoadingDialog loadingDialog;
    private Button btn_sign_code;
    /**
     * One map is reused by every request here; each method clears it first, so fields such as
     * "type" or "wxId" never carry over to the next call.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * url is set only inside updateCell, to choose between the bind and change endpoints.
     */
    private String url;
    private String from;
    private String wxId;
    private String nickName;
    private String imgUrl;
    private LoginData data;
    private String cell;
    private TextView tv_title;
    private RelativeLayout rl_item;
    private int flag;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_login2;
    }

    @Override
    protected void initViews() {
        // Any extra the caller did not supply comes back null. A null "from" falls through to
        // plain-login mode, because every mode test calls equals on a string literal.
        from = getIntent().getStringExtra("from");
        cell = getIntent().getStringExtra("cell");
        wxId = getIntent().getStringExtra("wxId");
        nickName = getIntent().getStringExtra("nickName");
        imgUrl = getIntent().getStringExtra("imgUrl");
        // The data, wxId, nickName and imgUrl extras are filled by LoginActivity's WeChat path.
        // cell is the current number, used in "oldcell" mode.
        data = (LoginData) getIntent().getSerializableExtra("data");
        flag = getIntent().getIntExtra("flag", 0);
        mEtUserName = findViewById(R.id.et_login_user_name);
        rl_item = findViewById(R.id.rl_item);
        et_sign_code = findViewById(R.id.et_sign_code);
        tv_title = findViewById(R.id.tv_title);
        mBtnLogin = findViewById(R.id.btn_login);
        btn_sign_code = findViewById(R.id.btn_sign_code);
        mRlBack = findViewById(R.id.rl_back);
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity2.this,MainActivity.class));
                finish();
            }
        });
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    protected void initData() {
        // "oldcell" relabels the screen and prefills the current number, and "weixin" only
        // relabels; in any other mode the layout's own text stays.
        if ("oldcell".equals(from)) {
            tv_title.setText("更换手机号");
            mBtnLogin.setText("更换手机号");
            mEtUserName.setText(cell);
        }else if ("weixin".equals(from)) {
            tv_title.setText("绑定手机号");
            mBtnLogin.setText("绑定手机号");
        }
        // The countdown is built once, with 60000 and 1000 and the send-code button, but is
        // started only after a successful send in getCode.
        mCduTime = new CountDownUtils(60000, 1000, btn_sign_code);
    }

    @Override
    protected void setClickEvent() {
        mBtnLogin.setOnClickListener(this);
        btn_sign_code.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Both fields must be non-empty and the number must pass
                // Utils.checkMobilePhoneNumber before any request is made.
                if (TextUtils.isEmpty(mEtUserName.getText().toString()) || TextUtils.isEmpty(et_sign_code.getText().toString())) {
                    Utils.showToast("请输入用户名或验证码");
                } else {
                    if (Utils.checkMobilePhoneNumber(mEtUserName.getText().toString())) {
                        checkVerifyCode();
                    } else {
                        ToastUtils.showToast("请输入正确的手机号码");
                    }
                }
                break;
            case R.id.btn_sign_code:
                // Sending a code needs only a valid phone number, not the code field.
                if (TextUtils.isEmpty(mEtUserName.getText().toString())) {
                    Utils.showToast("请输入手机号码");
                } else {
                    if (Utils.checkMobilePhoneNumber(mEtUserName.getText().toString())) {
                        getCode();
                    } else {
                        ToastUtils.showToast("请输入正确的手机号码");
                    }
                }
                break;
            default:break;
        }
    }

    //验证验证码
    private void checkVerifyCode() {
        param.clear();
        param.put("cell", mEtUserName.getText().toString());
        param.put("checkCode", et_sign_code.getText().toString());
        // The dialog is shown before the request, and both the fail and success callbacks dismiss
        // it.
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "checkVerifyCode.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
                loadingDialog.dismiss();
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                BaseData data = (BaseData) object;
                // When the server rejects the code, its errMsg is shown and no second request is
                // sent.
                if (!data.bizSucc) {
                    Utils.showToast(LoginActivity2.this, data.errMsg);
                    return;
                }
                // The code check acts as a gate; the follow-up request sends checkCode again
                // together with its own fields.
                if ("oldcell".equals(from) || "weixin".equals(from)) {
                    updateCell();
                } else {
                    Login();
                }
            }
        });
    }

    /**
     * 验证通过后绑定或更换手机号
     */
    private void updateCell() {
        param.clear();
        // "weixin" posts the WeChat identity plus the cell to bindCell.do, while any other mode
        // reaching here posts the new number as modifyCell to updateCell.do; checkCode is added to
        // both after the branch.
        if ("weixin".equals(from)) {
            url = "bindCell.do";
            param.put("wxId", wxId);
            param.put("nickName", nickName);
            param.put("imgUrl", imgUrl);
            param.put("cell", mEtUserName.getText().toString());
        } else {
            url = "updateCell.do";
            param.put("modifyCell", mEtUserName.getText().toString());
        }
        param.put("checkCode", et_sign_code.getText().toString());
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, url, ProtocolManager.HttpMethod.POST, LoginData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
                loadingDialog.dismiss();
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                // Only the bind reply is read as LoginData; for a phone change the reply is not
                // examined, and the new number is simply stored locally.
                if ("weixin".equals(from)) {
                    LoginData data1 = (LoginData) object;
                    if (data1 != null) {
                        // An empty supInviteId sends the user to BangdingActivity with only userId
                        // stored and login left false; otherwise the full session is filled just
                        // as in Login.
                        if (TextUtils.isEmpty(data1.supInviteId)) {
                            MyApplication.getInstance().setUserId(data1.userId);
                            Intent intent = new Intent(LoginActivity2.this, BangdingActivity.class);
                            intent.putExtra("data",data1);
                            startActivity(intent);
                        } else {
                            String userId = data1.userId;
                            MyApplication myApp = MyApplication.getInstance();
                            myApp.setUserId(userId);
                            myApp.setLogin(true);
                            myApp.setPayPwd(data1.payPwd);
                            myApp.setCell(data1.cellNo);
                            myApp.setStatus(data1.status);
                            SPUtils.saveBoolean(LoginActivity2.this, "payPwd", data1.payPwd);
                            SPUtils.saveString(LoginActivity2.this, "nickName", data1.nickname);
                            SPUtils.saveBoolean(LoginActivity2.this, "loginPwd", data1.loginPwd);
                            // The sex value maps the same way as in Login: "" for empty, "男" for
                            // "M", and "女" for anything else.
                            SPUtils.saveString(LoginActivity2.this, "sex", TextUtils.isEmpty(data1.sex) ? "" : "M".equals(data1.sex) ? "男" : "女");
                            if (!TextUtils.isEmpty(data1.inviteCell)) {
                                myApp.setInviteCell(data1.inviteCell);
                            }
                            if (!TextUtils.isEmpty(data1.userNo)) {
                                myApp.setMyInviteId(data1.userNo);
                            }
                            Utils.showToast("登录成功");
                            startActivity(new Intent(LoginActivity2.this, MainActivity.class));
                        }
                    }
                } else {
                    MyApplication.getInstance().setCell(mEtUserName.getText().toString());
                    Utils.showToast(LoginActivity2.this, "绑定成功");
                }
                // The screen finishes after every successful reply in this method, including a
                // null bind reply and both navigation branches.
                finish();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void getCode() {
        param.clear();
        // The "type"="updateCell" field is added only in "oldcell" mode; the other modes send the
        // cell alone.
        if ("oldcell".equals(from)) {
            param.put("type", "updateCell");
        }
        param.put("cell", mEtUserName.getText().toString());
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "sendVerifyCode.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
                loadingDialog.dismiss();
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                BaseData data = (BaseData) object;
                if (data.bizSucc) {
                    // The countdown starts only after the server accepts the send, so a rejected
                    // send leaves the button as it was.
                    mCduTime.start();
                    Utils.showToast(LoginActivity2.this, "发送成功");
                } else {
                    Utils.showToast(LoginActivity2.this,data.errMsg);
                }
            }
        });
    }

    /**
     * 验证验证码成功走此方法
     */
    public void Login() {
        param.clear();
        // The cell is trimmed here, although the earlier checks and checkVerifyCode use the raw
        // text.
        param.put("cell", mEtUserName.getText().toString().trim());
        param.put("checkCode", et_sign_code.getText().toString());
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "userLoginByVerifyCode.do", ProtocolManager.HttpMethod.POST, LoginData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                LoginData data = (LoginData) object;
                if (data != null) {
                    // When supInviteId is empty, BangdingActivity opens without finishing this
                    // screen, so backing out of it returns here.
                    if (TextUtils.isEmpty(data.supInviteId)) {
                        MyApplication.getInstance().setUserId(data.userId);
                        Intent intent = new Intent(LoginActivity2.this, BangdingActivity.class);
                        intent.putExtra("data",data);
                        startActivity(intent);
                    } else {
                        String userId = data.userId;
                        MyApplication myApp = MyApplication.getInstance();
                        myApp.setUserId(userId);
                        myApp.setLogin(true);
                        myApp.setPayPwd(data.payPwd);
                        myApp.setCell(data.cellNo);
                        myApp.setStatus(data.status);
                        SPUtils.saveBoolean(LoginActivity2.this, "payPwd", data.payPwd);
                        SPUtils.saveString(LoginActivity2.this, "nickName", data.nickname);
                        SPUtils.saveBoolean(LoginActivity2.this, "loginPwd", data.loginPwd);
                        SPUtils.saveString(LoginActivity2.this, "sex", TextUtils.isEmpty(data.sex) ? "" : "M".equals(data.sex) ? "男" : "女");
                        if (!TextUtils.isEmpty(data.inviteCell)) {
                            myApp.setInviteCell(data.inviteCell);
                        }
                        if (!TextUtils.isEmpty(data.userNo)) {
                            myApp.setMyInviteId(data.userNo);
                        }
                        Utils.showToast("登录成功");
                        startActivity(new Intent(LoginActivity2.this, MainActivity.class));
                        // Only a full login finishes this screen, after the session is stored and
                        // MainActivity is started.
                        finish();
                    }
                }
            }
        });
    }
}
