/*
 * Shows the result page after either a balance withdrawal or a payment, chosen by the Intent's
 * "type" extra. initViews reads type and makes the title bar taller when a NotchUtil check reports
 * a notch; initData then sets the title texts from type. Each of the two clickable views either
 * posts an EventBusPostData naming a target fragment or opens OrderActivity, and then finishes
 * this screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

public class WithdrawDepositSuccessActivity extends BaseActivity implements View.OnClickListener {


    private TitleBar mTitle;
    private TextView mTvSucceedHint1;
    private TextView mTvSucceedHint2;
    private TextView mTvSucceed;
    private Button mBtnSucceedBack;
    /**
     * Set to "balance" when opened from WithdrawDepositConfirmActivity. Any other value, including
     * null when the extra is absent, gets the payment texts.
     */
    private String type;


    @Override
    protected int setLayoutView() {
        return R.layout.activity_withdraw_deposit_succeed;
    }

    @Override
    protected void initViews() {
        type = getIntent().getStringExtra("type");
        mTitle = (TitleBar) findViewById(R.id.title_withdraw_succeed);
        mTvSucceedHint1 = (TextView) findViewById(R.id.tv_succeed_hint1);
        mTvSucceedHint2 = (TextView) findViewById(R.id.tv_succeed_hint2);
        mTvSucceed = (TextView) findViewById(R.id.tv_succeed_account);
        mBtnSucceedBack = (Button) findViewById(R.id.btn_succeed_back);

        // Each passing check replaces the title's layout params, so if several checks pass, the
        // last one wins. Heights are in pixels; for example, a reported notch height of 80 gives a
        // title 140 high.
        if (NotchUtil.hasNotchInHuawei(this)) {
            int[] huawei = NotchUtil.getNotchSizeAtHuawei(this);
            if (huawei[1] > 0) {
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                sp_params.height = huawei[1] + 60;
                mTitle.setLayoutParams(sp_params);
            }
        }
        if (NotchUtil.hasNotchInMi(this)) {
            int mi = NotchUtil.getmiStatusBarHeight(this);
            if (mi > 0) {
                LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int b = mi + 60;
                sp_params.height = b;
                mTitle.setLayoutParams(sp_params);
            }
        }
        // These two branches use fixed heights of 100 and 90 instead of a measured notch size.
        if (NotchUtil.hasNotchInOppo(this)) {
            LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int b = 100;
            sp_params.height = b;
            mTitle.setLayoutParams(sp_params);
        }
        if (NotchUtil.hasNotchInVivo(this)) {
            LinearLayout.LayoutParams sp_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int b = 90;
            sp_params.height = b;
            mTitle.setLayoutParams(sp_params);
        }
    }

    @Override
    protected void initData() {

        // "balance".equals accepts a null type, which falls through to the else branch.
        if ("balance".equals(type)) {
            mTitle.setCenterTitle("余额提现");
            mTvSucceedHint1.setText("您的余额提现申请已经成功提交");
        } else {
            mTitle.setCenterTitle("付款成功");
        }
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {
        mBtnSucceedBack.setOnClickListener(this);
        mTvSucceed.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_succeed_account:
                // For a withdrawal, the account link posts an event whose whatGo is
                // "MineFragment"; otherwise it opens OrderActivity with index 3.
                if ("balance".equals(type)) {
                    EventBusPostData eventdata2 = new EventBusPostData();
                    eventdata2.come = "WithdrawDepositSuccessActivity";
                    eventdata2.whatGo = "MineFragment";
                    EventBus.getDefault().post(eventdata2);
                } else {
                    Intent intent = new Intent(WithdrawDepositSuccessActivity.this, OrderActivity.class);
                    intent.putExtra("index", 3);
                    startActivity(intent);
                }

                // finish runs after both branches, so this screen is closed whichever way the link
                // was handled.
                finish();
                break;
            case R.id.btn_succeed_back:
                // The back button always posts an event with whatGo "ShopFragment", whatever type
                // is, and then finishes.
                EventBusPostData eventdata1 = new EventBusPostData();
                eventdata1.come = "WithdrawDepositSuccessActivity";
                eventdata1.whatGo = "ShopFragment";
                EventBus.getDefault().post(eventdata1);
                finish();
                break;
        }
    }
}
