/*
 * Second step of phone registration. The user types a password twice, and the finish button posts
 * both entries, each passed through AppSafeHelper.encode, to loginPwdSet.do along with reqType
 * "1". On success a toast confirms the registration and the screen closes. On failure the message
 * from the callback is shown as a toast and the user stays on the form.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class SignSecondActivity extends BaseActivity {

    private EditText mEtPwdFirst;
    private EditText mEtPwdSecond;
    private Button mBtnFinish;
    private Map<String, String> param = new HashMap();
    private TitleBar mTitle;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_sign_second;
    }

    @Override
    protected void initViews() {
        mEtPwdFirst = (EditText) findViewById(R.id.et_sign_pwd_first);
        mEtPwdSecond = (EditText) findViewById(R.id.et_sign_pwd_second);
        mBtnFinish = (Button) findViewById(R.id.btn_sign_finish);

        mTitle = (TitleBar) findViewById(R.id.title_sign_second);
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setCenterTitle("手机注册");
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Sign();
            }
        });
    }

    public void Sign() {
        // Cleared on each attempt so that entries from an earlier tap do not carry over into this
        // request.
        param.clear();
        String pwd = mEtPwdFirst.getText().toString();
        String PwdSecond = mEtPwdSecond.getText().toString();
        try {
            // The raw text goes into encode unchanged, including an empty string when the field is
            // blank.
            param.put("passwd", AppSafeHelper.encode(pwd));
            param.put("repasswd", AppSafeHelper.encode(PwdSecond));

        } catch (Exception e) {
            e.printStackTrace();

        }
        param.put("reqType","1");
        // The response is parsed into BaseData. Only the outcome of the call matters here, and no
        // field of the result is read.
        ProtocolHelp.getInstance(this).protocolHelp(param, "loginPwdSet.do",
                ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void success(Object object) {
                        Utils.showToast(SignSecondActivity.this, "注册成功");
                        // Closing the screen returns to the activity that started it.
                        finish();
                    }

                    @Override
                    public void fail(String message) {
                        Utils.showToast(SignSecondActivity.this, message);
                    }
                });
    }

}
