/*
 * Lets the user reset the payment password in two steps against the server: request a verification
 * code for the phone number stored in the application, then submit that code together with a new
 * password entered twice. The phone field is filled in initData and is validated only when a code
 * is requested. A successful code request starts the countdown on the code button. Both requests
 * share one parameter map, and the password request is sent only after the local checks on the two
 * entries pass; on success the screen closes.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.bean.UserBean;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.CountDownUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class ForgetPayPwdActivity extends BaseActivity implements View.OnClickListener {

    private TitleBar mTitle;
    private TextView mEtForgetPayPwdPhone;
    private EditText mEtForgetPayPwdCode;
    private EditText mEtForgetPayPwdFirst;
    private EditText mEtForgetPayPwdSecond;
    private Button mBtnFinish;
    private Button mBtnCode;
    /**
     * Request parameters reused by getCode and modifyPwd; getCode empties the map first, while
     * modifyPwd only adds or overwrites its own keys.
     */
    private Map<String, String> param = new HashMap<>();
    private CountDownUtils mCduTime;
    private LoadingDialog loadingDialog;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_forget_pay_pwd;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_forget_pay_pwd);
        mTitle.setCenterTitle("找回支付密码");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEtForgetPayPwdPhone = (TextView) findViewById(R.id.et_forget_pay_pwd_phone);
        mEtForgetPayPwdCode = (EditText) findViewById(R.id.et_forget_pay_pwd_code);
        mEtForgetPayPwdFirst = (EditText) findViewById(R.id.et_forget_pay_pwd_first);
        mEtForgetPayPwdSecond = (EditText) findViewById(R.id.et_forget_pay_pwd_second);
        mBtnFinish = (Button) findViewById(R.id.btn_forget_pay_pwd_finish);
        mBtnCode = (Button) findViewById(R.id.btn_forget_pay_pwd_code);

    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        // Countdown helper bound to the code button; it is created here but started only from a
        // successful code request.
        mCduTime = new CountDownUtils(60000, 1000, mBtnCode);
        // The number comes from the application's stored cell value and is shown in a TextView, so
        // the user does not type it here; both requests send this value.
        mEtForgetPayPwdPhone.setText(MyApplication.getInstance().getCell());
    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_forget_pay_pwd_code://发送验证码
                // Both checks run on the displayed number before any request: an empty value, or
                // one that Utils.checkMobilePhoneNumber rejects, only shows a toast.
                if (TextUtils.isEmpty(mEtForgetPayPwdPhone.getText().toString())) {
                    Utils.showToast(ForgetPayPwdActivity.this, "请输入手机号码");
                } else if (!Utils.checkMobilePhoneNumber(mEtForgetPayPwdPhone.getText().toString())) {
                    Utils.showToast(ForgetPayPwdActivity.this, "请输入正确的手机号码");
                } else {
                    getCode();
                }
                break;
            case R.id.btn_forget_pay_pwd_finish://完成验证
                modifyPwd();
                break;
        }
    }

    /**
     * 获取手机验证码
     */
    public void getCode(){
        param.clear();
        param.put("cell",mEtForgetPayPwdPhone.getText().toString());
        // The loading dialog is used for the code request only and is dismissed in both callbacks,
        // so a failure does not leave it on screen.
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "sendVerifyCode.do", ProtocolManager.HttpMethod.POST, BaseData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String errMsg) {
                        loadingDialog.dismiss();
                        Utils.showToast(ForgetPayPwdActivity.this,errMsg);
                    }

                    @Override
                    public void success(Object noteData) {
                        loadingDialog.dismiss();
                        // Starting the countdown here ties it to a code the server reports as
                        // sent; a failed send only shows the server's message.
                        mCduTime.start();
                        Utils.showToast(ForgetPayPwdActivity.this,"发送成功");
                    }
                });
    }

    /**
     * 修改支付密码
     */
    public void modifyPwd() {
        // Both entries are trimmed, so surrounding spaces neither count toward the length nor
        // break the match.
        String PwdFirst = mEtForgetPayPwdFirst.getText().toString().trim();
        String PwdSecond = mEtForgetPayPwdSecond.getText().toString().trim();
        if (!PwdFirst.equals(PwdSecond)) {
            Utils.showToast("两次密码不一致，请重新输入");
        } else if (PwdFirst.length() < 6 || PwdSecond.length() < 6) {
            Utils.showToast("请输入6位交易密码");
        } else {
            try {
                // Only the encoded forms of the two entries are sent, under passwd and rePasswd.
                param.put("passwd", AppSafeHelper.encode(PwdFirst));
                param.put("rePasswd", AppSafeHelper.encode(PwdSecond));
            } catch (Exception e) {
                e.printStackTrace();
            }
            param.put("mobile", mEtForgetPayPwdPhone.getText().toString().trim());
            param.put("checkCode", mEtForgetPayPwdCode.getText().toString().trim());
            // The server receives mobile and checkCode alongside the passwords; on failure its
            // error text is shown as is, and on success the activity finishes.
            ProtocolHelp.getInstance(this).protocolHelp(param, "forgetPayPwd.do", ProtocolManager.HttpMethod.POST, UserBean.class,
                    new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void fail(String errMsg) {
                            Utils.showToast(ForgetPayPwdActivity.this,errMsg);
                        }

                        @Override
                        public void success(Object noteData) {
                            Utils.showToast("密码修改成功！");
                            finish();
                        }
                    });
        }
    }
}
