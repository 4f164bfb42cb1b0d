/*
 * Runs the withdrawal screen. userWithdrawInfo loads the user's amounts into obj and the header
 * views, and obj must be loaded before the withdraw dialog can open. The dialog lets the user type
 * an amount or fill in the full available amount, and the activity acts as the TextWatcher that
 * updates an estimated tax line. Confirming calls applyWithdraw, and a successful request closes
 * the dialog and calls userWithdrawInfo again. The other two click targets open the withdrawal
 * record list and BuquanActivity.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.TodayData;
import com.pelvino.www.jiankangtuishou.bean.UserWithdrawInfoData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */

public class TixianActivity extends BaseActivity2 implements View.OnClickListener, TextWatcher {

    private TitleBar2 title;
    private TextView tv_jine;
    private TextView tv_jiangli;
    private TextView tv_tixian;
    private TextView tv_yitixianjine;
    private LinearLayout ll_yitixian;
    private LinearLayout ll_buquan;
    /**
     * Shared by both requests and cleared before each one; the info request sends it empty, and
     * the withdraw request sends only amount.
     */
    private Map<String, String> param = new HashMap<>();
    private LoadingDialog loadingDialog;
    /**
     * Stays null until the first successful info response that carries obj; onClick will not open
     * the dialog before then.
     */
    private UserWithdrawInfoData.UserWithdrawInfoDetail obj;
    /**
     * mDialog, tv_content2 and et_jine are reassigned each time the dialog opens, so
     * afterTextChanged always writes to the dialog opened most recently.
     */
    private AlertDialog mDialog;
    private TextView tv_content2;
    private EditText et_jine;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_tixian;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        title = (TitleBar2) findViewById(R.id.title);
        tv_jine = (TextView) findViewById(R.id.tv_jine);
        tv_jiangli = (TextView) findViewById(R.id.tv_jiangli);
        tv_tixian = (TextView) findViewById(R.id.tv_tixian);
        tv_yitixianjine = (TextView) findViewById(R.id.tv_yitixianjine);
        ll_yitixian = (LinearLayout) findViewById(R.id.ll_yitixian);
        ll_buquan = (LinearLayout) findViewById(R.id.ll_buquan);
    }

    @Override
    protected void initData() {
        title.setCenterTitle("提现");
        title.setBackgroundColor(getResources().getColor(R.color.red_color));
        title.setTextCenterColor(getResources().getColor(R.color.white));
        title.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The withdrawal info is loaded when the page opens and again after each successful
        // withdrawal.
        userWithdrawInfo();
    }

    private void userWithdrawInfo() {
        param.clear();
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "userWithdrawInfo.do", ProtocolManager.HttpMethod.POST, UserWithdrawInfoData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                UserWithdrawInfoData mUserWithdrawInfoData = (UserWithdrawInfoData) object;
                // When the response or its obj is null, the header texts keep whatever they showed
                // before.
                if (mUserWithdrawInfoData != null) {
                    obj = mUserWithdrawInfoData.obj;
                    if (obj != null) {
                        // The available amount is shown as sent, while the two other amounts get
                        // the 元 suffix added.
                        tv_jine.setText(obj.availableWithdrawAmount);
                        tv_jiangli.setText(obj.promoteProfit + "元");
                        tv_yitixianjine.setText(obj.withdrawAmount + "元");
                    }
                }
            }
        });
    }

    @Override
    protected void setClickEvent() {
        ll_yitixian.setOnClickListener(this);
        ll_buquan.setOnClickListener((this));
        tv_tixian.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_yitixian://已提现
                startActivity(new Intent(this, TiXianDetailActivity.class));
                break;
            case R.id.ll_buquan://补券
                startActivity(new Intent(this, BuquanActivity.class));
                break;
            case R.id.tv_tixian:
                // A tap made before the info has loaded does nothing.
                if (obj != null) {
                    showTixianDialog();
                }
                break;
        }
    }

    //提现弹窗
    private void showTixianDialog() {
        mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        // The content view is set on the window after show(), and the lookups that follow use the
        // dialog_tixian layout set here.
        mDialog.getWindow().setContentView(R.layout.dialog_tixian);
        // Clearing these window flags lets the custom EditText take focus and input-method input
        // inside an AlertDialog, and the soft input mode asks for the keyboard to be shown.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        et_jine = (EditText) mDialog.getWindow().findViewById(R.id.et_jine);
        // This local tv_tixian is the button inside the dialog, not the field of the same name on
        // the screen.
        TextView tv_tixian = (TextView) mDialog.findViewById(R.id.tv_tixian);
        TextView tv_content1 = (TextView) mDialog.findViewById(R.id.tv_content1);
        tv_content2 = (TextView) mDialog.findViewById(R.id.tv_content2);
        TextView btnNO = (TextView) mDialog.findViewById(R.id.btnNO);
        TextView btnOK = (TextView) mDialog.findViewById(R.id.btnOK);
        TextView tv_tishi = (TextView) mDialog.findViewById(R.id.tv_tishi);
        // The figure shown comes from the last info response, so it only changes after
        // userWithdrawInfo runs again.
        tv_content1.setText("本月已累计申请提现" + obj.withdrawAmount + "元");
        // Each new dialog registers this activity on its own new EditText.
        et_jine.addTextChangedListener(this);
        tv_tixian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text fires afterTextChanged, so the tax estimate also updates when
                // the full amount is filled in.
                et_jine.setText(obj.availableWithdrawAmount);
            }
        });
        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only empty text is rejected here; any other text is sent exactly as typed.
                if (TextUtils.isEmpty(et_jine.getText().toString())) {
                    Utils.showToast("请输入提现金额");
                } else {
                    applyWithdraw();
                }
            }
        });

    }

    private void applyWithdraw() {
        param.clear();
        // The amount is read from the dialog's field at the moment of the request.
        param.put("amount", et_jine.getText().toString());
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "applyWithdraw.do", ProtocolManager.HttpMethod.POST, TodayData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                // On failure, the dialog stays open with the entered amount kept, so the user can
                // correct it and confirm again.
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                Utils.showToast("操作成功");
                // On success, the dialog is closed before the info is reloaded, so the header
                // shows the amounts after the withdrawal.
                mDialog.dismiss();
                userWithdrawInfo();
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The estimate is 1% of the amount, always with four decimals. For example, "100" gives
        // 1.0000, and "50" gives .5000 because the pattern has no leading zero. Text that does
        // not parse as a float gives an estimate of 0元.
        if (!TextUtils.isEmpty(et_jine.getText().toString()) && !"0".equals(et_jine.getText().toString())) {
            DecimalFormat df = new DecimalFormat("#.0000");
            String format;
            try {
                // parseFloat gives a float, which is widened to a double when multiplied by 0.01
                // before formatting.
                format = df.format(Float.parseFloat(et_jine.getText().toString()) * 0.01);
            } catch (NumberFormatException e) {
                format = "0";
            }
            tv_content2.setText("预计缴纳个税" + format + "元");
        } else {
            tv_content2.setText("预计缴纳个税0元");
        }
    }
}
