/*
 * Shows the user's coin total by posting an empty request to userCoin.do and writing the reply's
 * obj into tv_zonge. initViews finds the title bar and the total view. initData sets up the title,
 * whose right-hand text opens TbiMingxiActivity, and then starts the request. A loading dialog
 * covers the request and is dismissed in both callbacks.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.UserCoinData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.util.HashMap;
import java.util.Map;

/**
 * 推手T币页面
 */

public class TuiShouTbiActivity extends BaseActivity2 {
    private TitleBar2 title;
    private TextView tv_zonge;
    private LoadingDialog loadingDialog;
    private Map<String, String> param = new HashMap<String, String>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_tuishou_tbi;
    }

    @Override
    protected void initViews() {
        title = (TitleBar2) findViewById(R.id.title);
        tv_zonge = (TextView) findViewById(R.id.tv_zonge);
    }

    @Override
    protected void initData() {

        // Built before userCoin runs, because userCoin shows it straight away.
        loadingDialog = new LoadingDialog(this);

        title.setCenterTitle("推手T币");
        title.setBackgroundColor(getResources().getColor(R.color.red_color));
        title.setTextCenterColor(getResources().getColor(R.color.white));
        title.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        title.setRightTitle("明细");
        title.setTextRightColor(getResources().getColor(R.color.white));
        title.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(TuiShouTbiActivity.this,TbiMingxiActivity.class));
            }
        });

        // Called last, after the title is set up; it relies on tv_zonge having been found in
        // initViews.
        userCoin();
    }

    private void userCoin() {
        // The request carries no parameters; clearing keeps the shared map empty on every call.
        param.clear();

        loadingDialog.show();

        ProtocolHelp.getInstance(this).protocolHelp(param, "userCoin.do",
                ProtocolManager.HttpMethod.POST, UserCoinData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        // On failure the total text is left unchanged and the callback's message
                        // is shown as a toast.
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        UserCoinData mUserCoinData = (UserCoinData) object;
                        // A null reply only closes the dialog and leaves the previous text in
                        // place.
                        if (mUserCoinData != null) {
                            tv_zonge.setText(mUserCoinData.obj);
                        }
                    }
                });
    }

    @Override
    protected void setClickEvent() {

    }
}
