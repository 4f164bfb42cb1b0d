/*
 * Shows the result screen for a withdrawal request or a completed top-up. The int extra stored
 * under TAG selects the title, tip and button texts from three parallel arrays: 0, the default, is
 * withdrawal and 1 is top-up. Both the back icon and the action button just close the screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

public class CheckMoneyResultActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvSucceed;
    private TextView mTvSucceedTip, mTvAction;
    private int flag;
    private TitleBar mTitleBar;
    public static final String TAG = "CheckMoneyResultActivity";
    /**
     * These three arrays are indexed by flag, so the extra must be 0 or 1; any other value throws
     * ArrayIndexOutOfBoundsException in initData.
     */
    String[] titles = {"提现申请", "充值成功"};
    String[] tips = {"您的提现申请已发出，我们将在三个工作日内完成打款（遇节假日顺延），请注意查收", "充值成功"};
    String[] btnTips = {"查看余额", "查看余额"};

    @Override
    protected int setLayoutView() {
        return R.layout.activity_check_money_result;
    }

    @Override
    protected void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mIvSucceed = (ImageView) findViewById(R.id.iv_succeed);
        mTvSucceedTip = (TextView) findViewById(R.id.tv_succeed_tip);
        mTvAction = (TextView) findViewById(R.id.tv_action);
    }

    @Override
    protected void initData() {
        flag = getIntent().getIntExtra(TAG, 0);
        mTvSucceedTip.setText(tips[flag]);
        mTvAction.setText(btnTips[flag]);
        mTitleBar.setCenterTitle(titles[flag]);
        mTitleBar.setTxtLeftIcon(R.drawable.button_back);
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvAction.setOnClickListener(this);
        //充值成功
        if (flag == 1) {
            mTvSucceedTip.setText("充值成功");
            mTvAction.setText("确定");
        }
    }

    @Override
    protected void setClickEvent() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_action:
                // The action button only closes this screen and opens nothing else.
                finish();
                break;
        }
    }
}
