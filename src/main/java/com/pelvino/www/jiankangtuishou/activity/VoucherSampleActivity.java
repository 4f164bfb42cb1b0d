/*
 * Shows a static voucher sample page whose only behaviour is a title bar with a back arrow that
 * closes the screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

public class VoucherSampleActivity extends BaseActivity {

    private TitleBar mTitle;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_voucher_sample;
    }

    @Override
    protected void initViews() {
        mTitle = findViewById(R.id.title);
    }

    @Override
    protected void initData() {
        // The title text and the back handler are set here, after initViews has found the title
        // bar; finish returns to the previous screen.
        mTitle.setCenterTitle("凭证样本");
        mTitle.setTxtLeftIcon(R.mipmap.back);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setClickEvent() {

    }
}
