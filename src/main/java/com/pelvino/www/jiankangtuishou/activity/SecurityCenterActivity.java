/*
 * Security settings screen whose two rows either set or change the login password and the payment
 * password. Two stored flags decide each row's text and which screen a tap opens. The set screens
 * are started for a result, and a matching result code flips the in-memory flag so the next tap
 * opens the change screen. A third row asks the server for payment accounts and opens the account
 * list or the add-account screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.PayAccountBean;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

public class SecurityCenterActivity extends BaseActivity implements View.OnClickListener{
        private TitleBar mTitle;
        private TextView mTvLoginPwd;
        private TextView mTvPayPwd;
        /**
         * Loaded from preferences in initData; onActivityResult can set them to true, but this
         * class never writes them back.
         */
        private boolean loginPwd;
        private boolean payPwd;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_security_center;
    }

    @Override
    protected void initViews() {
        mTitle=(TitleBar)findViewById(R.id.title_security_center);
        mTitle.setCenterTitle("安全中心");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    finish();
            }
        });
        mTvLoginPwd = (TextView) findViewById(R.id.tv_modify_login_password);
        mTvPayPwd = (TextView) findViewById(R.id.tv_modify_pay_password);
        findViewById(R.id.tv_bind_pay).setOnClickListener(this);
    }

    @Override
    protected void initData() {
       // A missing key reads as false, so a fresh install shows both rows in their set state.
       loginPwd = SPUtils.getBoolean(this,"loginPwd",false);
        payPwd = SPUtils.getBoolean(this,"payPwd",false);
        if(loginPwd ){
            mTvLoginPwd.setText("登录密码修改");
        }else{
            mTvLoginPwd.setText("登录密码设置");
        }
        if(payPwd ){
            mTvPayPwd.setText("支付密码修改");
        }else{
            mTvPayPwd.setText("支付密码设置");
        }
    }

    @Override
    protected void setClickEvent() {
        mTvLoginPwd.setOnClickListener(this);
        mTvPayPwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            // 登录密码修改设置
            case R.id.tv_modify_login_password:
                if(loginPwd){
                    startActivity(new Intent(this,LoginPwdModifyActivity.class));
                }else{
                    intent = new Intent(this, LoginPwdSetActivity.class);
                    // The login set screen receives the account's cell number from the application
                    // object.
                    intent.putExtra("cell", MyApplication.getInstance().getCell());
                    startActivityForResult(intent, 11);
                }
                break;
            // 支付密码修改
            case R.id.tv_modify_pay_password:
                if(payPwd){
                    startActivity(new Intent(this,PayPwdModifyActivity.class));
                }else {
                    intent = new Intent(this, PayPwdSetActivity.class);
                    startActivityForResult(intent, 21);
                }
                break;
            case R.id.tv_bind_pay:
                getAccount();
                break;

        }
    }

    /**
     * A non-null, non-empty account list opens MyAccountActivity, tagged with this screen as the
     * starter. A null or empty list opens AddAccountActivity, and a failure only shows a toast.
     */
    public void  getAccount() {
        ProtocolHelp.getInstance(this).protocolHelp("getPayAccount.do", ProtocolManager.HttpMethod.POST, PayAccountBean.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }
            @Override
            public void success(Object object) {
                PayAccountBean bean = (PayAccountBean) object;
                if(bean.obj!=null&& bean.obj.size()>0){
                    Intent  intent = new Intent();
                    intent.setClass(SecurityCenterActivity.this, MyAccountActivity.class);
                    intent.putExtra("what_start","SecurityCenterActivity");
                    SecurityCenterActivity.this.startActivity(intent);
                }
                else{
                    startActivity(new Intent(SecurityCenterActivity.this, AddAccountActivity.class));
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pairs 11/12 and 21/22 switch a row to its modify text and screen. Any other
        // result leaves the rows as they are.
        if(requestCode == 11 && resultCode == 12) {
            mTvLoginPwd.setText("登录密码修改");
            loginPwd = true;
        }else if(requestCode == 21 && resultCode == 22) {
            mTvPayPwd.setText("支付密码修改");
            payPwd = true;
        }

    }
}
