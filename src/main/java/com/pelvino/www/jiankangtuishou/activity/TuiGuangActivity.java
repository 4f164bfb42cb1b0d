/*
 * Shows the user's nickname, avatar and QR code taken from a UserAccountData.account passed in the
 * starting intent under the key "data". initViews reads the extra before initData uses it, so the
 * activity must be started with that extra present.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.UserAccountData;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.view.CircleImageView;

/**
 * 推广
 */

public class TuiGuangActivity extends BaseActivity2 {
    private UserAccountData.account data;
    private ImageView iv_back;
    private ImageView iv_erweima;
    private CircleImageView iv_touxiang;
    private TextView tv_name;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_tuiguang;
    }

    @Override
    protected void initViews() {
        // This needs the serialized extra "data"; without it data is null and initData cannot read
        // its fields.
        data = (UserAccountData.account) getIntent().getSerializableExtra("data");
        iv_back = findViewById(R.id.iv_back);
        iv_erweima = findViewById(R.id.iv_erweima);
        iv_touxiang = findViewById(R.id.iv_touxiang);
        tv_name = findViewById(R.id.tv_name);
    }

    @Override
    protected void initData() {
        tv_name.setText(data.nickName);
        // The avatar falls back to a default drawable, while the QR code passes 0 as its
        // placeholder.
        ImageLoaderUtil.displayImage(data.iconUrl, iv_touxiang, R.drawable.icon_touxiang_gerenzhongxin);
        ImageLoaderUtil.displayImage(data.qrCode, iv_erweima, 0);

    }

    @Override
    protected void setClickEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
