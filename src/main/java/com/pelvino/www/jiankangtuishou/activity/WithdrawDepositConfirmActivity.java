/*
 * Collects the amount for the channel chosen on the previous screen, checks the user's payment
 * password and then files the withdrawal request. initData turns the Intent flags into flag and
 * the channel label. The next button checks that the account and amount texts are not empty and
 * then opens a password dialog. When the password entry finishes, the dialog closes and two
 * ProtocolHelp requests run in sequence: verifyPayPwd.do, then, only on its success,
 * applyWithdraw.do, whose success opens WithdrawDepositSuccessActivity. A failure at either step
 * only shows the returned message as a toast.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.AliPayData;
import com.pelvino.www.jiankangtuishou.bean.ApplyWithDrawData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.KeyBoardUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.PayPwdEditText;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class WithdrawDepositConfirmActivity extends BaseActivity implements View.OnClickListener {


    private Button mBtnNext;
    private TextView mTvWay;
    private TextView mTvAccount;
    private EditText mEtSum;
    private TitleBar mTitle;
    /**
     * Holds 0 or 1 as sent by WithdrawDepositActivity. It picks both the label shown here and the
     * withdrawType sent to applyWithdraw.do.
     */
    private int flag;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_withdraw_deposit;
    }

    @Override
    protected void initViews() {
        mBtnNext = (Button) findViewById(R.id.btn_withdraw_next_second);
        mTvWay = (TextView) findViewById(R.id.tv_way_to_cash);
        mTvAccount = (TextView) findViewById(R.id.tv_account_to_cash);
        mEtSum = (EditText) findViewById(R.id.et_withdraw_sum);
        mTitle = (TitleBar) findViewById(R.id.title_withdraw_deposit);
        mTitle.setCenterTitle("余额提现");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        flag = getIntent().getFlags();
        // Any flag value other than 0 or 1 leaves the label as the layout sets it.
        if (flag ==0){
            mTvWay.setText("提取到支付宝：");
        }else if (flag == 1){
            mTvWay.setText("提取到微信：");
        }
    }

    @Override
    protected void setClickEvent() {
        mBtnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw_next_second:
                // Only exactly empty text is rejected, so a string of spaces passes this check and
                // the amount check below.
                if ("".equals(mTvAccount.getText().toString())){
                    Utils.showToast("请输入账户名");
                    return;
                }
                if ("".equals(mEtSum.getText().toString())){
                    Utils.showToast("请输入提现金额");
                    return;
                }
                showVerifyTradePwdDialog();
                break;

        }
    }

    private void showVerifyTradePwdDialog() {
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.Dialog_Transparent_Theme).create();
        // The content view and window settings are applied after show, on the dialog's own window,
        // so the custom layout replaces the default dialog body.
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_verify_trade_pwd);
        // Clearing these two flags lets the dialog window take focus and receive the soft
        // keyboard, which SOFT_INPUT_STATE_VISIBLE then asks to show.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final TextView view = (TextView) mDialog.getWindow().findViewById(R.id.tv_trade_error_prompt);
        final PayPwdEditText mPwdTextView = (PayPwdEditText) mDialog.getWindow().findViewById(R.id.view_password);
        mPwdTextView.initStyle(R.drawable.edit_num_bg, 6, 0.55f, R.color.text_gray, R.color.text_gray, 20);
        mPwdTextView.getEditText().requestFocus();
        KeyBoardUtils.openKeybord(mPwdTextView.getEditText(), getBaseContext());
        mPwdTextView.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {
                // The keyboard closes and the dialog is dismissed before any request is made, so
                // if verification fails the user must press next again to get a new dialog.
                KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), WithdrawDepositConfirmActivity.this);
                mDialog.dismiss();
                // The withdrawal is submitted only after verifyPayPwd.do accepts the typed password.
                Map<String, String> pwd = new HashMap<String, String>();
                try {
                    // The password is sent only in the form AppSafeHelper.encode returns. If
                    // encode throws, the map has no payPwd entry and the request is still made.
                    pwd.put("payPwd", AppSafeHelper.encode(str));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ProtocolHelp.getInstance(getBaseContext()).protocolHelp(pwd, "verifyPayPwd.do", AliPayData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        //提交提现申请
                        Map<String ,String > param = new HashMap<String,String>();
                        // withdrawType is left out of the map when flag is neither 0 nor 1.
                        if (flag == 0){
                            param.put("withdrawType","ALIPAY");
                        }else if (flag == 1){
                            param.put("withdrawType","WEIXIN");
                        }
                        // The account is taken as the TextView shows it and the amount as typed,
                        // both as plain strings with no conversion.
                        param.put("channelAccountNo",mTvAccount.getText().toString());
                        param.put("amount",mEtSum.getText().toString());
                        ProtocolHelp.getInstance(getBaseContext()).protocolHelp(param, "applyWithdraw.do", ApplyWithDrawData.class, new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                Utils.showToast(message);
                            }

                            @Override
                            public void success(Object object) {
                                Utils.showToast("提现申请已提交");
                                // The success page opens only once the server has taken the withdrawal.
                                Intent intent = new Intent(WithdrawDepositConfirmActivity.this, WithdrawDepositSuccessActivity.class);
                                // type "balance" makes the success screen show the withdrawal
                                // texts and send its account link to the MineFragment event.
                                intent.putExtra("type","balance");
                                startActivity(intent);
                            }
                        });
                    }
                });

            }
        });
    }
}
