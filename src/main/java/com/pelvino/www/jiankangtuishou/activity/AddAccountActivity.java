/*
 * Runs a screen that adds a payment account or edits an existing one, then saves it only after a
 * server-side pay-password check. getCode posts the phone number to sendVerifyCode.do and starts a
 * resend countdown once the server accepts it. submit validates the form, stores the values in
 * fields and, if the stored pay-password flag is set, opens the password dialog. A successful
 * verifyPayPwd.do reply then calls AddAccount, which posts those stored fields to
 * payAccountSave.do and, on business success, swaps the form panel for the success panel.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.AliPayData;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.bean.CheckOutMoneyTipData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.CountDownUtils;
import com.pelvino.www.jiankangtuishou.utils.KeyBoardUtils;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.PayPwdEditText;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 增加账户
 */

public class AddAccountActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for a serializable PayAccountInfoBean. When it is present the form is
     * prefilled and that bean's primaryNo is sent on save; without it primaryNo is sent as an
     * empty string.
     */
    public static final String KEY_ACCOUNT = "ACCOUNT";
    private EditText mEtName;
    private TextView mEtPhoneNumber;
    private EditText mEtCode;
    private EditText mEtAccount;
    private EditText mEtConfirmAccount;
    private Button mBtnAddCommit;
    private Button mGetCode;//获取验证码

    /**
     * Values captured by submit() only after every check passes; AddAccount() reads them later,
     * after the password round trip, so they must be set by submit first.
     */
    private String name;
    private String number;
    private String code;
    private String account;
    private String accountC;
    /**
     * Copy of the "payPwd" preference, re-read on every submit.
     */
    private boolean payPwd;

    private CountDownUtils mCduTime;

    private LoadingDialog loadingDialog;

    /**
     * Null when adding a new account, non-null when editing one passed under KEY_ACCOUNT.
     */
    private CheckOutMoneyTipData.ObjBean.PayAccountInfoBean modifyBean;

    /**
     * The form panel and the success panel; AddAccount hides the first and shows the second after
     * a successful save.
     */
    private LinearLayout mLlAddAccount;//填写添加界面
    private LinearLayout mLlAddSuccess;//添加成功
    private ImageView mIvBack;
    private TextView mTvIKnow;
    private ProgressDialog pd;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_add_account;
    }

    @Override
    protected void initViews() {

        // Read before any view is touched; it is null when the activity is started without the
        // extra.
        modifyBean = (CheckOutMoneyTipData.ObjBean.PayAccountInfoBean) getIntent().getSerializableExtra(KEY_ACCOUNT);

        findViewById(R.id.iv_back).setOnClickListener(this);

        findViewById(R.id.tv_i_know).setOnClickListener(this);

        mGetCode = (Button) findViewById(R.id.btn_get_code);
        mEtName = (EditText) findViewById(R.id.et_name);
        mEtPhoneNumber = (TextView) findViewById(R.id.et_phone_number);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mEtAccount = (EditText) findViewById(R.id.et_account);
        mEtConfirmAccount = (EditText) findViewById(R.id.et_confirm_account);
        mBtnAddCommit = (Button) findViewById(R.id.btn_add_commit);
        mLlAddAccount = (LinearLayout) findViewById(R.id.ll_add_account);
        mLlAddSuccess = (LinearLayout) findViewById(R.id.ll_add_success);
        mBtnAddCommit.setOnClickListener(this);
        mGetCode.setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);

        // The phone number defaults to the application's cell. When a bean is passed, reloadData
        // overwrites it with the bean's cell, which becomes "" if that cell is null.
        String cell = MyApplication.getInstance().getCell();
        mEtPhoneNumber.setText(cell);
        if (modifyBean != null) {
            reloadData(modifyBean);
        }
    }

    /**
     * Null bean fields become empty strings. The confirm-account field is left blank, so the user
     * must retype the account number before submitting.
     */
    private void reloadData(CheckOutMoneyTipData.ObjBean.PayAccountInfoBean modifyBean) {
        mEtName.setText(modifyBean.userName == null ? "" : modifyBean.userName);
        mEtPhoneNumber.setText(modifyBean.cell == null ? "" : modifyBean.cell);
        mEtAccount.setText(modifyBean.payAccountNo == null ? "" : modifyBean.payAccountNo);
    }

    @Override
    protected void initData() {
        // The countdown runs 60 × 1000 = 60000 ms and ticks every 1000 ms, driving the get-code
        // button; it is started only after a send succeeds.
        mCduTime = new CountDownUtils(60 * 1000, 1000, mGetCode);
    }

    @Override
    protected void setClickEvent() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回
            case R.id.tv_i_know://知道
                finish();
                break;
            case R.id.btn_get_code://获取验证码
                getCode();
                break;
            case R.id.btn_add_commit://提交
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {

        // Checks the number currently shown in mEtPhoneNumber, which is either the app cell or the
        // edited account's cell.
        String number = mEtPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.checkMobilePhoneNumber(number)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        Map<String, String> param = new HashMap<>();
        param.put("cell", number);

        // On a transport failure the message is toasted. On a reply with bizSucc false the
        // server's errMsg is shown and the countdown does not start, so the user can tap again at
        // once.
        ProtocolHelp.getInstance(this).protocolHelp(param, "sendVerifyCode.do", ProtocolManager.HttpMethod.POST,
                BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(AddAccountActivity.this, message);
                    }

                    @Override
                    public void success(Object object) {
                        BaseData data = (BaseData) object;
                        if (data.bizSucc) {
                            mCduTime.start();
                            Utils.showToast(AddAccountActivity.this, "发送成功");
                        } else {
                            Utils.showToast(AddAccountActivity.this, data.errMsg);
                        }
                    }
                });
    }

    /**
     * 提交
     */
    private void submit() {

        // The checks run in order and the first failure toasts and returns without any request.
        // The verification code is only checked for being non-empty here; it is sent to the server
        // with the save.
        name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入开户人姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        number = mEtPhoneNumber.getText().toString().trim();
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.checkMobilePhoneNumber(number)) {
            Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        account = mEtAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, "请输入支付宝账号", Toast.LENGTH_SHORT).show();
            return;
        }

        accountC = mEtConfirmAccount.getText().toString().trim();
        if (TextUtils.isEmpty(accountC)) {
            Toast.makeText(this, "确认支付宝账号", Toast.LENGTH_SHORT).show();
            return;
        }

        // An exact, case-sensitive comparison of the two trimmed inputs; for example "abc" and
        // "ABC" are rejected.
        if (!account.equals(accountC)) {
            Toast.makeText(this, "两次输入账号不一致！", Toast.LENGTH_SHORT).show();
            return;
        }

        // The flag defaults to false when never stored. In that case the user is sent to
        // PayPwdSetActivity and must press submit again afterwards; the typed fields stay in
        // place.
        payPwd = SPUtils.getBoolean(this, "payPwd", false);
        if (payPwd) {
            //校验
            showVerifyTradePwdDialog();
        } else {
            Utils.showToast("请设置支付密码");
            startActivity(new Intent(AddAccountActivity.this, PayPwdSetActivity.class));
        }

    }

    /**
     * 弹框
     */
    private void showVerifyTradePwdDialog() {
        final AlertDialog mDialog;
        // The dialog is shown first and its window content is then replaced with the custom
        // layout. The views below are therefore looked up on the window, not on a builder view.
        mDialog = new AlertDialog.Builder(this, R.style.Dialog_Transparent_Theme).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_verify_trade_pwd);
        // Clearing these two window flags lets the password field inside the dialog take focus and
        // receive the soft keyboard, and the soft-input mode asks for the keyboard to open with
        // the window resized.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final TextView mTvErrorPrompt = (TextView) mDialog.getWindow().findViewById(R.id.tv_trade_error_prompt);
        final TextView mTvForgetPwd = (TextView) mDialog.getWindow().findViewById(R.id.tv_forget_pwd);

        final PayPwdEditText mPwdTextView = (PayPwdEditText) mDialog.getWindow().findViewById(R.id.view_password);
        mPwdTextView.initStyle(R.drawable.edit_num_bg, 6, 0.55f, R.color.text_gray, R.color.text_gray, 20);
        mPwdTextView.getEditText().requestFocus();
        KeyBoardUtils.openKeybord(mPwdTextView.getEditText(), getBaseContext());

        mTvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddAccountActivity.this, ForgetPayPwdActivity.class);
                startActivity(intent);
            }
        });
        // Fires when PayPwdEditText reports that input is finished. The keyboard is closed and the
        // dialog dismissed before the password is sent.
        mPwdTextView.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String text) {
                KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), AddAccountActivity.this);
                mDialog.dismiss();
                String pwd = mPwdTextView.getEditText().getText().toString();


                Map<String, String> param = new HashMap<>();
                // If encoding throws, the map has no payPwd entry and the request is still sent
                // without it.
                try {
                    param.put("payPwd", AppSafeHelper.encode(pwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                loadingDialog.show();
                // Uses the protocolHelp overload without an HttpMethod argument. The reply type is
                // AliPayData, but the success path ignores its contents and only chains into
                // AddAccount.
                ProtocolHelp.getInstance(AddAccountActivity.this).protocolHelp(param, "verifyPayPwd.do",
                        AliPayData.class, new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), AddAccountActivity.this);
                                loadingDialog.dismiss();
                                mTvErrorPrompt.setText(message);
                                mTvErrorPrompt.setVisibility(View.VISIBLE);
                                Utils.showToast(message);
                            }

                            @Override
                            public void success(Object object) {
                                KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), AddAccountActivity.this);
                                loadingDialog.dismiss();
                                mTvErrorPrompt.setVisibility(View.GONE);
                                mDialog.dismiss();

                                AddAccount();//添加支付宝账号到服务端
                            }
                        });

            }
        });

    }

    /**
     * 添加支付宝账号到服务端
     */
    private void AddAccount() {
        // The type is fixed to "ALIPAY". The SMS code goes under the key "VerificationCode", and
        // the account, name and cell come from the fields set in submit.
        Map<String, String> param = new HashMap<>();
        param.put("type", "ALIPAY");
        param.put("payAccountNo", account);
        param.put("userName", name);
        param.put("cell", number);
        param.put("VerificationCode", code);
        // Uses the edited bean's primaryNo, or "" when adding a new account or when the bean has
        // no primaryNo.
        param.put("primaryNo", modifyBean != null ? (modifyBean.primaryNo == null ? "" : modifyBean.primaryNo) : "");

        // A non-cancelable ProgressDialog and loadingDialog are both shown, and both callbacks
        // dismiss both, so the user cannot back out while the save is in flight.
        pd = new ProgressDialog(this);
        pd.setMessage("添加账号...");
        pd.setCancelable(false);
        pd.show();
        loadingDialog.show();
        ProtocolHelp.getInstance(AddAccountActivity.this).protocolHelp(param, "payAccountSave.do",
                ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        Utils.showToast(AddAccountActivity.this, message);
                        pd.dismiss();
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        pd.dismiss();
                        BaseData data = (BaseData) object;
                        // Only bizSucc decides the outcome. On true the form is hidden and the
                        // success panel shown; on false the server's errMsg is toasted and the
                        // form stays editable.
                        if (data.bizSucc) {
                            mLlAddSuccess.setVisibility(View.VISIBLE);
                            mLlAddAccount.setVisibility(View.GONE);
                        } else {
                            Utils.showToast(AddAccountActivity.this, data.errMsg);
                        }
                    }
                });
    }

}
