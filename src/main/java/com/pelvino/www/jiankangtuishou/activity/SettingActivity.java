/*
 * Settings screen that routes taps to profile, address, about and system settings screens, clears
 * the cache, logs out, and checks for a newer app build. initViews reads the installed version
 * name and code, initData fetches the remote version config, and onResume shows the current cache
 * size each time the screen returns. The remote config fills version, url, update and code. code
 * starts as "0" and is parsed and compared with the installed versionCode by the red-dot toggle,
 * the update item's click and the update dialog. Logout resets the session held by MyApplication
 * and the saved flags, then opens LoginActivity and closes this screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.AppVersionData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.DataCleanManager;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity2 implements View.OnClickListener {
    private TitleBar2 mTitle;
    private TextView mTvLogout;
    //缓存大小
    private TextView mTvCacheNum;
    //清除缓存
    private LinearLayout mLlClear;
    //版本号
    private TextView mTvVersionCode;
    //检查更新
    private LinearLayout mLlUpdateVersion;
    private ImageView mIvRed;
    /**
     * Installed build number from Utils.getVersionCode, compared with code.
     */
    private int versionCode;
    private String cache;

    private String version;
    private String url;
    private String update;
    /**
     * Whole reply of the last accepted version query, passed to the update dialog.
     */
    private AppVersionData versionData;
    /**
     * Remote build number as text. The "0" default keeps Integer.parseInt working before the
     * config reply arrives, so a tap before then compares 0 with the installed code.
     */
    private String code = "0";
    private TextView mTvCell;
    private TextView mTvOk;
    private LinearLayout ll_xinxi;
    private LinearLayout ll_msg;
    private LinearLayout ll_address;

    private LinearLayout ll_name;
    private TextView tv_set;
    private LinearLayout ll_about;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar2) findViewById(R.id.title);
        mTitle.setCenterTitle("设置");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvLogout = (TextView) findViewById(R.id.tv_logout);
        tv_set = (TextView) findViewById(R.id.tv_set);
        mTvCacheNum = (TextView) findViewById(R.id.tv_cache_num);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        mLlClear = (LinearLayout) findViewById(R.id.ll_setting_clean_cache);
        ll_xinxi = (LinearLayout) findViewById(R.id.ll_xinxi);

        mTvVersionCode = (TextView) findViewById(R.id.tv_versionCode);
        mTvVersionCode.setText(Utils.getVersion());
        mLlUpdateVersion = (LinearLayout) findViewById(R.id.ll_setting_update);
        mIvRed = (ImageView) findViewById(R.id.iv_red);
        versionCode = Utils.getVersionCode();
        ll_address = (LinearLayout) findViewById(R.id.ll_address);
        ll_name = (LinearLayout) findViewById(R.id.ll_name);
        ll_about = (LinearLayout) findViewById(R.id.ll_about);
    }

    @Override
    protected void initData() {
        getAppNewVersion();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Recomputed on every resume, so the size reflects cache changed while another screen
            // was open; a failure is only logged and the old text stays.
            cache = DataCleanManager.getTotalCacheSize(this);
            mTvCacheNum.setText(cache);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void setClickEvent() {
        mTvLogout.setOnClickListener(this);
        ll_msg.setOnClickListener(this);
        mLlClear.setOnClickListener(this);
        mLlUpdateVersion.setOnClickListener(this);
        ll_xinxi.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        ll_name.setOnClickListener(this);
        ll_about.setOnClickListener(this);
        tv_set.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_about:
//                关于我们
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.ll_address:
                //地址跳转 地址管理
                startActivity(new Intent(this, AddressEditActivity.class));

                break;
            case R.id.tv_logout:
                //退出登录
                Intent i = new Intent(this, LoginActivity.class);
                if (MyApplication.getInstance().isLogin()) {
                    String userId = MyApplication.getInstance().getUserId_2();
                    if (!userId.isEmpty()) {
                    }
                }

                // Logging out resets each session value kept by MyApplication and the saved payPwd
                // and loginPwd flags before the login screen opens. The values reset are the login
                // flag, user id, status, open-app value, invite cell and id, pay password flag and
                // phone. finish() removes settings from the back stack.
                MyApplication.getInstance().setLogin(false);
                MyApplication.getInstance().setUserId("");
                MyApplication.getInstance().setStatus("");
                MyApplication.getInstance().saveOpenApp("");
                MyApplication.getInstance().setInviteCell("");
                MyApplication.getInstance().setMyInviteId("");
                MyApplication.getInstance().setLogin(false);
                MyApplication.getInstance().setPayPwd(false);
                MyApplication.getInstance().setCell("");
                SPUtils.saveBoolean(this, "payPwd", false);
                SPUtils.saveBoolean(this, "loginPwd", false);
                startActivity(i);
                finish();
                break;
            case R.id.ll_xinxi:
//                个人信息
                startActivity(new Intent(this, UserInfoActivity.class));

                break;
            case R.id.ll_setting_clean_cache:
//                清除缓存
                showCleanCacheDialog();
                break;
            case R.id.ll_setting_update:
//                检查更新
                if (Integer.parseInt(code) > versionCode) {
                    showAppVersionDialog(versionData);
                }

                break;
            case R.id.tv_set:
//                设置
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the DISCLAIMER config by POST behind a loading dialog, which is dismissed on both
     * outcomes. The first returned value is opened as a page in ContactUsActivity, and an empty
     * reply opens nothing.
     */
    private void getDeal() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("configKeys", "DISCLAIMER");
        ProtocolHelp.getInstance(this).protocolHelp(map, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.POST, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String error) {
                loadingDialog.dismiss();
                ToastUtils.showToastShort(error);
            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                AppVersionData appVersionData = (AppVersionData) object;
                String url = "";
                if (appVersionData != null && appVersionData.data != null && appVersionData.data.size() > 0) {
                    url = appVersionData.data.get(0).configValue;
                    ContactUsActivity.show(SettingActivity.this, url, "免责申明", true);
                }


            }
        });
    }

    /**
     * 清除缓存对话框
     */
    private void showCleanCacheDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage("您确定清除吗？");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the cache, then measures it again rather than assuming zero; if measuring
                // fails the size is shown as 0K.
                DataCleanManager.clearAllCache(SettingActivity.this);
                Utils.showToast("清除成功");
                try {
                    cache = DataCleanManager.getTotalCacheSize(SettingActivity.this);
                    mTvCacheNum.setText(cache);
                } catch (Exception e) {
                    e.printStackTrace();
                    mTvCacheNum.setText("0K");
                }

            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
        // Button colours are set after show() because AlertDialog creates its buttons only then;
        // getButton returns null before that.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.red_color));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.text_gray));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with code 131 or 133 carry the new cache size in the "cache" extra, so their
        // intent must not be null; other results leave the size text alone.
        if (resultCode == 131 || resultCode == 133) {
            cache = data.getStringExtra("cache");
            mTvCacheNum.setText(cache);
        }
    }

    /**
     * 检查版本跟新dialog
     */
    private void showAppVersionDialog(AppVersionData appVersionData) {
        final AlertDialog mDialog;
        mDialog = new AlertDialog.Builder(this).create();
        // Shifts the window vertically by 260 from its gravity position before it is shown.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.y = 260;
        mDialog.getWindow().setAttributes(lp);
        mDialog.show();
        // The custom layout is set after show(), since the dialog installs its own content when
        // first shown and would replace an earlier one.
        mDialog.getWindow().setContentView(R.layout.cell_dialog);
        mDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mTvOk = (TextView) mDialog.getWindow().findViewById(R.id.tv_ok);
        mTvOk.setText("确定");
        mTvCell = (TextView) mDialog.getWindow().findViewById(R.id.tv_cell);
        // Repeats the build check: a newer code shows the remote version name, otherwise the
        // up-to-date message.
        if (Integer.parseInt(code) > versionCode) {
            mTvCell.setText("发现新版本(" + version + ")");
        } else {
            mTvCell.setText("当前版本已经是最新版本");
        }
        mDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a newer build opens url in a viewer app through ACTION_VIEW. A null url, or
                // no app to handle it, throws inside the try and is ignored, and the dialog closes
                // either way.
                if (Integer.parseInt(code) > versionCode) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                    } catch (Exception e) {

                    }
                    mDialog.dismiss();
                }
            }
        });
    }

    /**
     * Requests four config keys and reads the answers by position: 0 version name, 1 download url,
     * 2 force-update flag, 3 version code. The response must keep that order and hold at least
     * four entries. With fewer entries, or an empty version code, the previous values are kept.
     */
    private void getAppNewVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("configKeys", "VERSION_APP_ANDROID,APP_ANDROID_DOWNLOAD_URL,APP_ANDROID_FORCE_UPDATE,VERSION_ANDROID_INC");
        ProtocolHelp.getInstance(this).protocolHelp(map, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String error) {
                // A failed query only shows the error; code keeps its earlier value and the red
                // dot is left as it was.
                ToastUtils.showToastShort(error);
            }

            @Override
            public void success(Object object) {
                AppVersionData appVersionData = (AppVersionData) object;
                if (appVersionData != null && appVersionData.data != null && appVersionData.data.size() > 3
                        && !TextUtils.isEmpty(appVersionData.data.get(3).configValue)) {
                    versionData = appVersionData;
                    version = appVersionData.data.get(0).configValue;
                    url = appVersionData.data.get(1).configValue;
                    update = appVersionData.data.get(2).configValue;
                    code = appVersionData.data.get(3).configValue;
                }
                // Runs on every reply, accepted or not. The red dot shows when the remote build is
                // higher: code "15" with versionCode 14 shows it, and code "14" hides it. code
                // must hold a decimal integer, since Integer.parseInt throws otherwise.
                if (Integer.parseInt(code) > versionCode) {
                    mIvRed.setVisibility(View.VISIBLE);
                } else {
                    mIvRed.setVisibility(View.GONE);
                }
            }
        });
    }

}
