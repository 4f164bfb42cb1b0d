/*
 * Lets the user pick one of two withdrawal channels and hands that choice to
 * WithdrawDepositConfirmActivity. Tapping a channel row stores 0 or 1 in flag and shows only that
 * row's check image. The next button starts the confirm screen with flag added to the Intent's
 * flags, and the confirm screen reads it back with getFlags.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mRlAlipay;
    private RelativeLayout mRlWeixinpay;
    private TitleBar mTitle;
    private ImageView mIvAlipay;
    private ImageView mIvWeixinpay;
    private Button mBtnNext;
    /**
     * Channel choice: 0 for the rl_alipay row and 1 for the rl_weixinpay row. It starts at 0, so
     * pressing next without tapping a row sends 0.
     */
    private int flag = 0;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_withdraw_way;
    }

    @Override
    protected void initViews() {
        mRlAlipay = (RelativeLayout) findViewById(R.id.rl_alipay);
        mRlWeixinpay = (RelativeLayout) findViewById(R.id.rl_weixinpay);
        mBtnNext = (Button) findViewById(R.id.btn_withdraw_next_first);
        mTitle = (TitleBar) findViewById(R.id.title_withdraw_way);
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
        mIvAlipay = (ImageView) findViewById(R.id.iv_alipay_right);
        mIvWeixinpay = (ImageView) findViewById(R.id.iv_weixinpay_right);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        mBtnNext.setOnClickListener(this);
        mRlAlipay.setOnClickListener(this);
        mRlWeixinpay.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_alipay:
                // Exactly one check image is left visible, and it always matches the value just
                // stored in flag.
                flag = 0;
                mIvAlipay.setVisibility(View.VISIBLE);
                mIvWeixinpay.setVisibility(View.GONE);
                break;
            case R.id.rl_weixinpay:
                flag = 1;
                mIvAlipay.setVisibility(View.GONE);
                mIvWeixinpay.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_withdraw_next_first:
                Intent intent = new Intent(WithdrawDepositActivity.this, WithdrawDepositConfirmActivity.class);
                // The choice travels in the Intent flags rather than in an extra, and the confirm
                // screen compares getFlags against 0 and 1.
                intent.addFlags(flag);
                startActivity(intent);
                break;
        }
    }
}
