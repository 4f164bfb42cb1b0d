/*
 * Shows one message full screen. The title comes from the "title" extra, with a default label when
 * that is empty or absent, and the body comes from a MsgData.MsgDetailData passed as a
 * serializable extra.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.MsgData;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

public class MessageDetailActivity extends BaseActivity {
    public static final String TAG = "MessageDetailActivity";
    private TextView mTvTitle, mTvContent;
    private TitleBar titleBar;
    private MsgData.MsgDetailData detailData;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_message_detail;
    }

    @Override
    protected void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_message_detail);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
    }

    @Override
    protected void initData() {
        String title = getIntent().getStringExtra("title");
        // The key is the class's simple name, "MessageDetailActivity", the same string as TAG.
        // Callers must store the detail data under this key, since msgContent is read from it
        // below.
        detailData = (MsgData.MsgDetailData) getIntent().getSerializableExtra(MessageDetailActivity.class.getSimpleName());
        if(!TextUtils.isEmpty(title)){
            mTvTitle.setText(title);
            titleBar.setCenterTitle(title);
        }else {
            mTvTitle.setText("消息");
            titleBar.setCenterTitle("消息");
        }
        if (!TextUtils.isEmpty(detailData.msgContent)) {
            // Two tab characters indent the start of the body. An empty msgContent leaves the
            // layout's own text in place.
            mTvContent.setText("\t\t" + detailData.msgContent);
        }
        titleBar.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        titleBar.setBackgroundColor(getResources().getColor(R.color.red_color));
        titleBar.setTextCenterColor(getResources().getColor(R.color.white));
        // Back closes this screen with finish().
        titleBar.setLeftTxtListener(new View.OnClickListener() {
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
