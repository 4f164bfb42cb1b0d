/*
 * Lets a logged-in user change the login password. The finish button checks the old, new and
 * confirmation fields locally, and only when every check passes does modifyPwd send the encoded
 * values with the stored phone number to loginPwdSet.do. initViews finds the title bar, fields and
 * button and reads the cell number from the application singleton; setClickEvent then attaches the
 * button, so it relies on initViews having found it first. A successful reply shows a toast and
 * closes the screen, while a failure shows the server message and leaves the typed text in place.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.UserBean;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class LoginPwdModifyActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitle;

    private EditText mEtPwdOld;
    private EditText mEtPwdFirst;
    private EditText mEtPwdSecond;
    private Button mBtnFinish;

    private String cell;
    /**
     * Request parameters are held as a field and never cleared, so each call to modifyPwd
     * overwrites the same keys in the same map.
     */
    private Map<String, String> param = new HashMap<>();


    @Override
    protected int setLayoutView() {
        return R.layout.activity_modify_login_pwd;
    }

    @Override
    protected void initViews() {

        mTitle = findViewById(R.id.title_modify_login_pwd);
        mTitle.setCenterTitle("登录密码修改");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mEtPwdOld = findViewById(R.id.et_modify_login_pwd_old);
        mEtPwdFirst = findViewById(R.id.et_modify_login_pwd_first);
        mEtPwdSecond = findViewById(R.id.et_modify_login_pwd_second);

        mBtnFinish = findViewById(R.id.btn_modify_login_pwd_finish);
        // Phone number of the current account, read once here and sent as the cell parameter;
        // whatever the singleton returns, null included, goes into the map as is.
        cell = MyApplication.getInstance().getCell();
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
            case R.id.btn_modify_login_pwd_finish:
                // Checks run in a fixed order and stop at the first failure: empty fields, then
                // Utils.checkPassword on all three, then minimum length, then new equal to
                // confirmation, then new different from old. For example, old "abc123", new
                // "abc456" and confirm "abc457" reach the fourth step and stop with the mismatch
                // toast, provided checkPassword accepts them.
                if (!TextUtils.isEmpty(mEtPwdOld.getText().toString()) &&
                        !TextUtils.isEmpty(mEtPwdFirst.getText().toString()) &&
                        !TextUtils.isEmpty(mEtPwdSecond.getText().toString())) {

                    if (!Utils.checkPassword(mEtPwdOld.getText().toString()) ||
                            !Utils.checkPassword(mEtPwdFirst.getText().toString()) ||
                            !Utils.checkPassword(mEtPwdSecond.getText().toString())) {
                        // One rejected value clears all three fields, not just the bad one, so the
                        // user retypes everything.
                        mEtPwdOld.setText("");
                        mEtPwdFirst.setText("");
                        mEtPwdSecond.setText("");
                        ToastUtils.showToast("密码6-15位数字和字母组合");
                    } else {
                        // Each field needs at least 6 characters, counted on the raw text
                        // including any spaces.
                        if (mEtPwdOld.getText().toString().length() >= 6 &&
                                mEtPwdFirst.getText().toString().length() >= 6 &&
                                mEtPwdSecond.getText().toString().length() >= 6) {
                            if (!mEtPwdFirst.getText().toString().equals(mEtPwdSecond.getText()
                                    .toString())) {
                                Utils.showToast(LoginPwdModifyActivity.this, "请输入两次相同的密码");
                            } else {
                                // The comparison is exact and case-sensitive, so "Abc123" and
                                // "abc123" count as different passwords.
                                if (mEtPwdOld.getText().toString().equals(mEtPwdFirst.getText().toString())) {
                                    Utils.showToast(LoginPwdModifyActivity.this, "新密码不得与旧密码相同");
                                } else {
                                    modifyPwd();

                                }
                            }
                        } else {
                            Utils.showToast(LoginPwdModifyActivity.this, "密码不能低于6位");
                        }

                    }

                } else {
                    Utils.showToast(LoginPwdModifyActivity.this, "填写项不能为空");
                }
                break;
            default:
                break;
        }
    }

    public void modifyPwd() {

        // Trimming here drops surrounding spaces before encoding, while the checks in onClick saw
        // the untrimmed text.
        String PwdFirst = mEtPwdFirst.getText().toString().trim();
        String PwdSecond = mEtPwdSecond.getText().toString().trim();

        param.put("reqType", "2");
        // AppSafeHelper.encode may throw; the exception is only printed and the request below is
        // still sent with whatever the map holds.
        try {
            param.put("originalPwd", AppSafeHelper.encode(mEtPwdOld.getText().toString().trim()));
            param.put("passwd", AppSafeHelper.encode(PwdFirst));
            param.put("repasswd", AppSafeHelper.encode(PwdSecond));
        } catch (Exception e) {
            e.printStackTrace();
        }
        param.put("cell", cell);
        // The reply is parsed as UserBean, but success ignores the object and acts only on the
        // outcome.
        ProtocolHelp.getInstance(this).protocolHelp(param, "loginPwdSet.do", ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(LoginPwdModifyActivity.this, message);
            }

            @Override
            public void success(Object object) {
                Utils.showToast("修改成功");
                finish();
            }
        });

    }
}
