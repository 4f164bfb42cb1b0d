/*
 * Shows a "contact us" page. On load it requests contactUs.do and fills in the avatar, nickname,
 * WeChat and ID from the returned upInfo. The user can also type a WeChat ID and save it through
 * updateWeChatId.do, and the page closes once the server reports business success. One
 * LoadingDialog is shown before each request and dismissed in both the fail and success callbacks.
 * Both requests share the param map, which each one clears first.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.BaseData;
import com.pelvino.www.jiankangtuishou.bean.ContactUsData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.util.HashMap;
import java.util.Map;

public class LianxiWomenActivity extends BaseActivity2 {

    private TitleBar2 title;
    private EditText et_weixin;
    private TextView tv_baocun;
    private TextView tv_quxiao;
    private TextView tv_name;
    private TextView tv_weixin;
    private TextView tv_id;
    private ImageView iv_touxiang;

    /**
     * Shared by both requests and cleared before each, so the contact request never carries a
     * leftover weChatId.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * Created in initViews, so it exists before initData starts the first request.
     */
    private LoadingDialog loadingDialog;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_lianxiwomen;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        title = (TitleBar2) findViewById(R.id.title);
        et_weixin = (EditText) findViewById(R.id.et_weixin);
        tv_baocun = (TextView) findViewById(R.id.tv_baocun);
        tv_quxiao = (TextView) findViewById(R.id.tv_quxiao);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_weixin = (TextView) findViewById(R.id.tv_weixin);
        tv_id = (TextView) findViewById(R.id.tv_id);
        iv_touxiang = (ImageView) findViewById(R.id.iv_touxiang);
    }

    @Override
    protected void initData() {
        title.setCenterTitle("联系我们");
        title.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setTextCenterColor(getResources().getColor(R.color.white));
        title.setBackgroundColor(getResources().getColor(R.color.red_color));
        title.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
       contactUs();

    }
private void contactUs(){
    // The contact request sends no parameters.
    param.clear();
    loadingDialog.show();
    ProtocolHelp.getInstance(this).protocolHelp(param, "contactUs.do", ProtocolManager.HttpMethod.POST, ContactUsData.class,new ProtocolHelp.HttpCallBack(){


        @Override
        public void fail(String message) {
            loadingDialog.dismiss();
            Utils.showToast(message);
        }

        @Override
        public void success(Object object) {
            loadingDialog.dismiss();
            ContactUsData mContactUsData=(ContactUsData)object;
            // If the response or upInfo is null, the views keep their layout defaults.
            if (mContactUsData!=null){
                ContactUsData.ContactUsDetailData upInfo=mContactUsData.upInfo;
                if (upInfo!=null){
                    // The default picture is used while the avatar loads or when it cannot be
                    // shown.
                    ImageLoaderUtil.displayImage(upInfo.headImg,iv_touxiang,R.mipmap.icon_tupian_moren);
                    tv_name.setText(upInfo.nickName);
                    tv_weixin.setText("微信："+upInfo.weChat);
                    tv_id.setText("ID："+upInfo.pollCode);
                }
            }
        }
    });
}
    @Override
    protected void setClickEvent() {
        tv_baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected. Text is not trimmed, so spaces alone are sent
                // as they are.
                if (TextUtils.isEmpty(et_weixin.getText().toString())){
                    Utils.showToast("请输入微信号");
                }else {
                    postInviteID(et_weixin.getText().toString());
                }
            }
        });
    }
    /**
     * 微信号提交接口
     */
    private void postInviteID(final String data) {
        // Clears the shared map and sends the ID under "weChatId".
        param.clear();
        param.put("weChatId", data);
        loadingDialog.show();
        ProtocolHelp.getInstance(this).protocolHelp(param, "updateWeChatId.do", ProtocolManager.HttpMethod.POST, BaseData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                BaseData  baseData=  (BaseData)object;
                // When bizSucc is false the dialog closes and the page stays open with no message.
                if (baseData.bizSucc){
                    Utils.showToast("操作成功");
                    finish();
                }
            }
        });
    }
}
