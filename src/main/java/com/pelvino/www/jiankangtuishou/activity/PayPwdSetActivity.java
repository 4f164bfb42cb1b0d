/*
 * Lets a user set a payment password. Two entries that are non-empty, at least six characters and
 * equal are sent to payPwdSet.do with reqType "1". On success it stores a "payPwd" flag through
 * SPUtils, returns result code 22 with an empty intent and finishes; on failure it shows the
 * message and stays open.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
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
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付密码设置
 */

public class PayPwdSetActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitle;
    private EditText mEtFirst;
    private EditText mEtSecond;
    private Button mBtnFinish;
    /**
     * Request map kept for the activity's lifetime; each submission overwrites the same three
     * keys.
     */
    private Map<String, String> param = new HashMap<>();
    //是否设置成功
    private boolean isSet = false;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_pay_pwd_set;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_pay_pwd_set);
        mTitle.setCenterTitle("支付密码设置");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnFinish = (Button) findViewById(R.id.btn_pay_pwd_set_finish);
        mEtFirst = (EditText) findViewById(R.id.et_pay_pwd_set_first);
        mEtSecond = (EditText) findViewById(R.id.et_pay_pwd_set_second);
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
        // The checks run in order and the first failure shows its toast and breaks out; for
        // example "123456" and "12345" stop at the length check before equality is tested.
        switch (v.getId()) {
            //设置密码
            case R.id.btn_pay_pwd_set_finish:
                //空判断
                if (TextUtils.isEmpty(mEtFirst.getText().toString()) || TextUtils.isEmpty(mEtSecond.getText().toString())) {
                    Utils.showToast(this, "输入项不能为空");
                    break;
                }
                //长度判断
                if (mEtFirst.getText().toString().length() < 6 || mEtSecond.getText().toString().length() < 6) {
                    Utils.showToast(this, "密码不能低于6位");
                    break;
                }
                //密码判断
                if (!mEtFirst.getText().toString().equals(mEtSecond.getText().toString())) {
                    Utils.showToast(this, "请输入两次相同的密码");
                    break;
                }
                pwdSet();
                break;
            default:
                break;
        }
    }


    public void pwdSet() {
        // Trimming happens here, after onClick checked the untrimmed text, so a value sent can be
        // shorter than the one that passed the six-character check.
        String First = mEtFirst.getText().toString().trim();
        String Second = mEtSecond.getText().toString().trim();
        param.put("reqType", "1");
        // Both entries go through AppSafeHelper.encode; an exception there is only printed, and
        // the request is still sent with whichever keys were put before it.
        try {
            param.put("passwd", AppSafeHelper.encode(First));
            param.put("rePasswd", AppSafeHelper.encode(Second));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProtocolHelp.getInstance(this).protocolHelp(param, "payPwdSet.do", ProtocolManager.HttpMethod.POST, UserBean.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void success(Object object) {
                // Stores true under the "payPwd" key before setting the result and finishing, so
                // the flag is written by the time the caller gets result code 22.
                SPUtils.saveBoolean(PayPwdSetActivity.this, "payPwd", true);
                Utils.showToast("设置成功");
                isSet = true;
                Intent intent = new Intent();
                PayPwdSetActivity.this.setResult(22, intent);
                finish();
            }

            @Override
            public void fail(String message) {

                Utils.showToast(PayPwdSetActivity.this, message);
            }
        });
    }
}
