/*
 * Builds a fixed screen: the layout supplies the icon and name, initData fills in the installed
 * version, and the title bar's left item closes the screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.view.View;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

/**
 * "About us" screen opened from the "More" menu: a title bar with a back button, the app icon and
 * name, and the installed version.
 */
public class AboutUsActivity extends BaseActivity {

    private TitleBar mTitle;
    private TextView mTvVersion;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_about_us);
        mTitle.setCenterTitle("关于我们");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTvVersion = (TextView) findViewById(R.id.tv_about_version);
    }

    @Override
    protected void initData() {
        // The version string comes from Utils.getVersion and is shown after the prefix "版本 "
        // (version) and a space.
        mTvVersion.setText("版本 " + Utils.getVersion());
    }

    @Override
    protected void setClickEvent() {
        // Only the left item of the title bar gets a listener; finish returns to whichever screen
        // opened this one.
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
