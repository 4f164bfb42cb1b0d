/*
 * Lets a user change the payment password. Three fields, the original, the new and the repeated
 * new, are checked in onClick, and when every check passes modifyPayPwd sends them to payPwdSet.do
 * with reqType "2". Success shows a toast and closes the screen; failure only shows the server's
 * message and leaves the fields for another try.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.UserBean;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付密码修改页面
 */

public class PayPwdModifyActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitle;
    //新密码
    private EditText mEtPayPwdFirst;
    //重复新密码
    private EditText mEtPayPwdSecond;
    //原密码
    private EditText mEtPayPwdOriginal;
    /**
     * Request map kept for the activity's lifetime; each submission overwrites the same four keys.
     */
    private Map<String, String> param = new HashMap<>();
    private Button mBtnFinish;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_modify_pay_pwd;
    }

    @Override
    protected void initViews() {
        String type = getIntent().getStringExtra("type");

        mTitle = findViewById(R.id.title_modify_pay_pwd);
        mTitle.setCenterTitle("支付密码修改");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtPayPwdFirst = findViewById(R.id.et_modify_pay_pwd_first);
        mEtPayPwdSecond = findViewById(R.id.et_modify_pay_pwd_second);
        mBtnFinish = findViewById(R.id.btn_modify_pay_pwd_finish);
        mEtPayPwdOriginal = findViewById(R.id.et_modify_pay_pwd_original);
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
        // The checks run in order and the first failure shows its toast and breaks out, so only
        // input passing all four reaches modifyPayPwd; with original, new and repeat all "123456"
        // the first three pass and the last stops it.
        switch (v.getId()) {
            //修改密码
            case R.id.btn_modify_pay_pwd_finish:
                //空判断
                if (TextUtils.isEmpty(mEtPayPwdFirst.getText().toString()) || TextUtils.isEmpty(mEtPayPwdSecond.getText().toString())||TextUtils.isEmpty(mEtPayPwdOriginal.getText().toString())) {
                    Utils.showToast(this, "输入项不能为空");
                    break;
                }

                //长度判断
                if (mEtPayPwdFirst.getText().toString().length() < 6 || mEtPayPwdSecond.getText().toString().length() < 6||mEtPayPwdOriginal.getText().toString().length()<6) {
                    Utils.showToast(this, "密码不能低于6位");
                    break;
                }
                //密码判断
                if (!mEtPayPwdFirst.getText().toString().equals(mEtPayPwdSecond.getText().toString())) {
                    Utils.showToast(this, "请输入相同的密码");
                    break;
                }
                //判断新旧密码不同
                if (mEtPayPwdOriginal.getText().toString().equals(mEtPayPwdFirst.getText().toString())) {
                    Utils.showToast(this, "新密码不得与旧密码相同");
                    break;
                }
                modifyPayPwd();
                break;
            default:
                break;
        }
    }

    /**
     * 修改支付密码
     */
    public void modifyPayPwd() {
        // Trimming happens here, after onClick checked the untrimmed text, so a value sent can be
        // shorter than the one that passed the six-character check.
        String PwdFirst = mEtPayPwdFirst.getText().toString().trim();
        String PayPwdSecond = mEtPayPwdSecond.getText().toString().trim();
        String PwdOriginal = mEtPayPwdOriginal.getText().toString().trim();
        // The same payPwdSet.do endpoint is used by PayPwdSetActivity with reqType "1"; this
        // screen sends "2".
        param.put("reqType", "2");
        // Each password goes through AppSafeHelper.encode before being sent; an exception there is
        // only printed, and the request still goes out with whichever keys were put before it.
        try {
            param.put("passwd", AppSafeHelper.encode(PwdFirst));
            param.put("rePasswd", AppSafeHelper.encode(PayPwdSecond));
            param.put("originalPasswd",AppSafeHelper.encode(PwdOriginal));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, "payPwdSet.do", ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {

                // The screen closes only on success, so a failed change keeps the entered values.
                Utils.showToast("修改成功");
                finish();
            }

            @Override
            public void fail(String message) {

                Utils.showToast(PayPwdModifyActivity.this, message);
            }
        });
    }
}
