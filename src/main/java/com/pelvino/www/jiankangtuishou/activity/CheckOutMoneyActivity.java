/*
 * Runs the balance-withdrawal screen. initData calls preWithdraw.do through getCheckOutData, which
 * fills in the available amount, the statement text and the first payout account. The confirm
 * button leads to submit, which checks the amount and then opens the trade-password dialog if the
 * saved "payPwd" flag is set. After verifyPayPwd.do succeeds, checkOutMoney posts
 * applyWithdraw.do. If the reply has bizSucc set, it opens CheckMoneyResultActivity and finishes.
 * submit and checkOutMoney read availableWithdrawAmount and payAccountInfoBean, so they only
 * behave as intended once the preWithdraw reply has arrived.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.AliPayData;
import com.pelvino.www.jiankangtuishou.bean.CheckOutMoneyTipData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.KeyBoardUtils;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.PayPwdEditText;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CheckOutMoneyActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private EditText mEtTiXianMoney;
    private TextView mTvKeyongYvE;
    private CheckBox mCbAliPay;
    private CheckBox mCbWeChatPay;
    /**
     * Account the withdrawal is paid to. It is set from the first entry of the preWithdraw reply,
     * or from an "account" extra returned with result code 22. While it or its userId is null,
     * checkOutMoney refuses to send a request.
     */
    private CheckOutMoneyTipData.ObjBean.PayAccountInfoBean payAccountInfoBean;
    private TextView mTvTip;
    /**
     * Upper limit that submit checks against. It stays 0.0 until preWithdraw succeeds, so before
     * then every positive amount is rejected as "可用余额不足".
     */
    private double availableWithdrawAmount;
    /**
     * pd and loadingDialog are both shown while applyWithdraw.do runs. Only loadingDialog is shown
     * during the password check.
     */
    private ProgressDialog pd;
    private LoadingDialog loadingDialog;
    /**
     * Selected payout channel: 11 for the Alipay row and 22 for the WeChat row, set in onClick.
     */
    private int channelFlag;
    private boolean payPwd;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_check_out_money;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.tv_confirm_checkout).setOnClickListener(this);
        mTitleBar =  findViewById(R.id.title_bar);
        mEtTiXianMoney = findViewById(R.id.et_ti_xian_money);
        mTvKeyongYvE =  findViewById(R.id.tv_keyong_yv_e);
    }

    @Override
    protected void initData() {
        // Must exist before any request callback runs, because both the password check and the
        // withdrawal show and dismiss it.
        loadingDialog = new LoadingDialog(this);
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitleBar.setRightTitle("提现记录");
        mTitleBar.setTextRightColor(getResources().getColor(R.color.white));
        mTitleBar.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CheckOutMoneyActivity.this, CheckOutMoneyHistoryActivity.class));
            }
        });
        pd = new ProgressDialog(this);
        mTitleBar.setCenterTitle("余额提现");
        mTitleBar.setTextCenterColor(getResources().getColor(R.color.white));
        mTitleBar.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mCbAliPay =  findViewById(R.id.cb_alipay);
        mCbWeChatPay =  findViewById(R.id.cb_wechatpay);
        mTvTip =  findViewById(R.id.tv_checkout_tip);

        // Starts on Alipay, matching the value the Alipay row sets when clicked.
        channelFlag = 11;

        findViewById(R.id.ll_channel_alipay).setOnClickListener(this);
        findViewById(R.id.ll_channel_wechartpay).setOnClickListener(this);
        mEtTiXianMoney.setFilters(filters);

        // Called last, so the views its callback writes to (mTvTip, mTvKeyongYvE, mEtTiXianMoney)
        // are already bound.
        getCheckOutData();
    }

    @Override
    protected void setClickEvent() {

    }

    private void updateDate(CheckOutMoneyTipData.ObjBean.PayAccountInfoBean bean) {
        if ("ALIPAY".equals(bean.type)) {
        } else if ("WEIXIN".equals(bean.type)) {
        } else {

        }
        String userName = bean.userName;
        if (bean.userName.length() <= 2) {

        }

    }


    @Override
    public void onClick(View view) {
        // The row clicks keep the two checkboxes mutually exclusive by setting both of them every
        // time, and record the matching channelFlag.
        switch (view.getId()) {
            case R.id.ll_channel_wechartpay://微信
                mCbAliPay.setChecked(false);
                mCbWeChatPay.setChecked(true);
                channelFlag = 22;
                break;
            case R.id.ll_channel_alipay:
                mCbAliPay.setChecked(true);
                mCbWeChatPay.setChecked(false);
                channelFlag = 11;
                break;
            case R.id.tv_confirm_checkout:
                submit();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is tested; the request code is ignored. The returned account
        // replaces the one taken from the preWithdraw reply.
        if (resultCode == 22) {
            payAccountInfoBean = (CheckOutMoneyTipData.ObjBean.PayAccountInfoBean) data.getSerializableExtra("account");
            if (payAccountInfoBean != null) {
                updateDate(payAccountInfoBean);
            }
        }
    }


    /**
     * 进行提现操作
     */
    private void submit() {
        String money = mEtTiXianMoney.getText().toString().trim();

        // Checks run in this order: empty, not positive, above the balance, below 0.1. With a
        // balance of 50: "60" gets the balance toast, "0.05" gets the minimum toast, and "0."
        // parses to 0.0 and gets the enter-amount toast.
        if (TextUtils.isEmpty(money)) {
            Toast.makeText(CheckOutMoneyActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
        } else {
            Double aDouble = Double.valueOf(money);
            if (aDouble <= 0) {
                Toast.makeText(CheckOutMoneyActivity.this, "请输入提现金额", Toast.LENGTH_SHORT).show();
            } else if (aDouble > availableWithdrawAmount) {
                Toast.makeText(CheckOutMoneyActivity.this, "可用余额不足", Toast.LENGTH_SHORT).show();
            } else if (aDouble < 0.1) {
                Toast.makeText(CheckOutMoneyActivity.this, "提现金额不能小于0.1元", Toast.LENGTH_SHORT).show();
            } else {
                // Read fresh on each valid submit. A false or missing flag sends the user to
                // PayPwdSetActivity, and no withdrawal is made.
                payPwd = SPUtils.getBoolean(this, "payPwd", false);

                if (payPwd) {
                    showVerifyTradePwdDialog(money);
                } else {
                    Utils.showToast("请设置支付密码");
                    startActivity(new Intent(this, PayPwdSetActivity.class));
                }

            }

        }
    }

    /**
     * money is captured by the callbacks and only reaches checkOutMoney after the server accepts
     * the password.
     */
    private void showVerifyTradePwdDialog(final String money) {
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.Dialog_Transparent_Theme).create();
        // show() comes first so that setContentView on the dialog's window replaces the layout
        // AlertDialog installs when it is shown.
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_verify_trade_pwd);
        // AlertDialog sets these flags when its own content has no text field. Clearing them lets
        // the password field inside the custom layout get focus and the soft keyboard.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final TextView mTvErrorPrompt = (TextView) mDialog.getWindow().findViewById(R.id.tv_trade_error_prompt);
        TextView mTvForgetPwd = (TextView) mDialog.getWindow().findViewById(R.id.tv_forget_pwd);
        final PayPwdEditText mPwdTextView = (PayPwdEditText) mDialog.getWindow().findViewById(R.id.view_password);
        mPwdTextView.initStyle(R.drawable.edit_num_bg, 6, 0.55f, R.color.text_gray, R.color.text_gray, 20);
        mPwdTextView.getEditText().requestFocus();

        KeyBoardUtils.openKeybord(mPwdTextView.getEditText(), getBaseContext());

        /** 忘记密码的操作*/
        mTvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheckOutMoneyActivity.this, ForgetPayPwdActivity.class);
                startActivity(intent);
            }
        });

        mPwdTextView.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), CheckOutMoneyActivity.this);
                mDialog.dismiss();
                // The password is read from the inner EditText, not from str. If
                // AppSafeHelper.encode throws, the map has no "payPwd" entry and the request is
                // still sent.
                String pwd = mPwdTextView.getEditText().getText().toString();
                Map<String, String> param = new HashMap<>();
                try {
                    param.put("payPwd", AppSafeHelper.encode(pwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                loadingDialog.show();
                ProtocolHelp.getInstance(CheckOutMoneyActivity.this).protocolHelp(param, "verifyPayPwd.do", AliPayData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), CheckOutMoneyActivity.this);
                        loadingDialog.dismiss();
                        mTvErrorPrompt.setText(message);
                        mTvErrorPrompt.setVisibility(View.VISIBLE);
                        Utils.showToast(message);

                    }

                    @Override
                    public void success(Object object) {
                        KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), CheckOutMoneyActivity.this);
                        loadingDialog.dismiss();
                        mTvErrorPrompt.setVisibility(View.GONE);
                        // This is the only path to checkOutMoney, so a withdrawal is sent only
                        // after verifyPayPwd.do reports success.
                        checkOutMoney(money);
                        mDialog.dismiss();
                    }
                });
            }
        });


    }


    /**
     * 提现接口请求参数
     */
    private void checkOutMoney(String money) {
        hideSoftKeyboard();

        pd.setMessage("正在提现...");
        // Non-cancelable, so back cannot dismiss it while applyWithdraw.do is in flight. Both fail
        // and success dismiss it.
        pd.setCancelable(false);
        Map<String, String> map = new HashMap<>();
        // Without an account, only a toast is shown: no dialog is shown and no request is sent.
        if (payAccountInfoBean == null || payAccountInfoBean.userId == null) {

            Toast.makeText(CheckOutMoneyActivity.this, "请添加账户", Toast.LENGTH_SHORT).show();
        } else {
            map.put("userId", payAccountInfoBean.userId);
            map.put("primaryNo", payAccountInfoBean.primaryNo);
            // The trimmed text is sent as typed, for example "12.5", without reformatting to two
            // decimals.
            map.put("amount", money);
            pd.show();
            loadingDialog.show();
            ProtocolHelp.getInstance(this).protocolHelp(map, "applyWithdraw.do", ProtocolManager.HttpMethod.POST, CheckOutMoneyTipData.class,
                    new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void fail(String message) {
                            loadingDialog.dismiss();
                            pd.dismiss();
                            Utils.showToast(message);
                        }

                        @Override
                        public void success(Object object) {
                            loadingDialog.dismiss();
                            pd.dismiss();
                            CheckOutMoneyTipData data = (CheckOutMoneyTipData) object;
                            // bizSucc separates a refused application from a delivered one. On
                            // false, errMsg is shown and the entered amount stays for another try.
                            if (data.bizSucc) {
                                Utils.showToast(CheckOutMoneyActivity.this, "已提交申请");
                                mEtTiXianMoney.setText("");
                                mEtTiXianMoney.clearFocus();

                                Intent intent = new Intent();
                                intent.putExtra("CheckMoneyResultActivity",0);
                                intent.setClass(CheckOutMoneyActivity.this, CheckMoneyResultActivity.class);
                                startActivity(intent);

                                // The screen finishes after starting the result screen, so going
                                // back from the result does not return to the form.
                                finish();
                            } else {
                                Utils.showToast(CheckOutMoneyActivity.this, data.errMsg);
                            }
                        }
                    });
        }
    }

    private void getCheckOutData() {
        Map<String, String> params = new HashMap<String, String>();
        params.clear();
        // Sent with an empty parameter map.
        ProtocolHelp.getInstance(this).protocolHelp(params, "preWithdraw.do", ProtocolManager.HttpMethod.POST, CheckOutMoneyTipData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        CheckOutMoneyTipData data = (CheckOutMoneyTipData) object;
                        CheckOutMoneyTipData.ObjBean bean = data.obj;
                        // With no obj, the method returns early: availableWithdrawAmount stays as
                        // it was (0.0 at first) and no account is chosen.
                        if (bean == null) {
                            return;
                        }
                        // payAccountInfo must be non-null here because size() is called on it.
                        // Only its first entry is used, and an empty list leaves
                        // payAccountInfoBean as it was.
                        if (bean != null && bean.payAccountInfo.size() > 0) {
                            payAccountInfoBean = bean.payAccountInfo.get(0);
                        }
                        availableWithdrawAmount = bean.availableWithdrawAmount;
                        mTvTip.setText(bean.withdrawStatement);
                        // The double is concatenated as is, so 12.5 displays as "12.5", not
                        // "12.50".
                        mTvKeyongYvE.setText("可提现金额(元) " + bean.availableWithdrawAmount);
                        mEtTiXianMoney.setHint("请输入提现金额，最低0.1元");
                    }
                });
    }


    //只允许输入小数点后两位
    InputFilter[] filters = new InputFilter[]{

            new InputFilter() {
                // dest is the current text and source is the text being inserted. With dest
                // "12.34", the part from "." is ".34", whose length is 3, so an insertion after the
                // point becomes "", while digits before the point are still accepted.
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // A point typed into an empty field becomes "0.", so the text never starts
                    // with the point.
                    if (source.equals(".") && dest.toString().length() == 0) {
                        return "0.";
                    }
                    if (dest.toString().contains(".")) {
                        int index = dest.toString().indexOf(".");
                        String strInsert = dest.toString().substring(index);
                        // Deletions still pass, because their source is already empty and
                        // returning "" changes nothing.
                        if (strInsert.length() == 3 && dstart > index) {
                            return "";
                        }
                    }
                    // Returning null tells the EditText to keep the insertion unchanged.
                    return null;
                }
            }

    };

    /**
     * Reaches the static peekInstance method of InputMethodManager by reflection, and invokes it
     * with a null receiver because it is static. The keyboard is hidden only when mEtTiXianMoney
     * is the active input target. Any reflection failure is caught and the keyboard is left as it
     * is.
     */
    public void hideSoftKeyboard() {
        try {
            Class<?> threadClazz = Class
                    .forName("android.view.inputmethod.InputMethodManager");
            Method method = threadClazz.getDeclaredMethod("peekInstance");
            @SuppressWarnings("unused")
            Method[] methods = threadClazz.getDeclaredMethods();
            method.setAccessible(true);
            Object o = method.invoke(null);
            if (o != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) o;
                if (inputMethodManager != null) {
                    if (inputMethodManager.isActive(mEtTiXianMoney)) {
                        inputMethodManager.hideSoftInputFromWindow(
                                mEtTiXianMoney.getWindowToken(), 0);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog if it is still up when the activity goes away, so it does not
        // outlive the activity's window.
        if (pd != null){
            pd.dismiss();
        }
    }
}
