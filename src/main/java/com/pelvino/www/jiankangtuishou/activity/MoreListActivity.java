/*
 * Shows a settings list with rows for suggestions, about, contact, help and app updates. On setup
 * it shows the installed version and queries queryConfig.do for four Android version settings. A
 * reply with at least four entries stores the newest version name, download URL and version code,
 * and shows a red dot when that code is above the installed one. Tapping the update row opens a
 * dialog offering to open the download URL, but only once a higher code has arrived.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.AppVersionData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;

import java.util.HashMap;
import java.util.Map;

public class MoreListActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar mTitle;
    private RelativeLayout mRlSuggestion;
    private RelativeLayout mRlAboutUs;
    private RelativeLayout mRlContactUs;
    private RelativeLayout mRlHelpCenter;
    private TextView mTvOk;
    private TextView mTvCell;
    private TextView mTvVersionCode;
    private RelativeLayout mRlUpdateVersion;
    /**
     * getAppNewVersion fills these from response positions 0 to 3. They stay null until a reply
     * with at least four entries arrives.
     */
    private String version;
    private String code ;
    private String url;
    private String update ;
    private ImageView mIvRed;
    /**
     * Installed version code read from Utils; code is compared against it.
     */
    private int versionCode;
    private AppVersionData versionData;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_more;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar) findViewById(R.id.title_more);
        mTitle.setCenterTitle("更多");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlSuggestion = (RelativeLayout) findViewById(R.id.rl_more_suggestion);
        mRlAboutUs = (RelativeLayout) findViewById(R.id.rl_more_about_us);
        mRlContactUs = (RelativeLayout) findViewById(R.id.rl_more_contact_us);
        mRlHelpCenter = (RelativeLayout) findViewById(R.id.rl_more_help_center);
        mTvVersionCode = (TextView) findViewById(R.id.tv_versionCode);
        mTvVersionCode.setText(Utils.getVersion());
        mRlUpdateVersion = (RelativeLayout) findViewById(R.id.rl_update_version);
        mIvRed = (ImageView) findViewById(R.id.iv_red);
        versionCode = Utils.getVersionCode();
        // Runs once from initViews. Nothing else repeats the query, so the dot and the update data
        // reflect only this single reply.
        getAppNewVersion();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setClickEvent() {
        mRlHelpCenter.setOnClickListener(this);
        mRlAboutUs.setOnClickListener(this);
        mRlContactUs.setOnClickListener(this);
        mRlSuggestion.setOnClickListener(this);
        mRlUpdateVersion.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_more_suggestion:
                Intent intent1 = new Intent(this, SuggestionActivity.class);
                startActivity(intent1);
                break;
            case R.id.rl_more_about_us:
                Intent intent2 = new Intent(this, AboutUsActivity.class);
                startActivity(intent2);
                break;
            case R.id.rl_more_contact_us:
                Intent intent3 = new Intent(this, ContactUsActivity.class);
                startActivity(intent3);
                break;
            case R.id.rl_more_help_center:
                Intent intent4 = new Intent(this, HelpCenterActivity.class);
                startActivity(intent4);
                break;
            case R.id.rl_update_version:
                // code stays null until the version query has succeeded
                if(!TextUtils.isEmpty(code) && Integer.parseInt(code) > versionCode){
                    showAppVersionDialog(versionData);
                }
                break;
        }
    }

    /**
     * Builds a dialog from the cell_dialog layout; cancel dismisses it, and ok opens url with an
     * ACTION_VIEW intent. code must already hold a numeric string, because it is parsed here and
     * again in the ok handler; the only caller checks this before calling.
     */
    private void showAppVersionDialog(final AppVersionData data) {
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        WindowManager.LayoutParams lyp = mDialog.getWindow().getAttributes();
        // Moves the window 260 pixels along y from the position its gravity gives.
        lyp.y = 260;
        mDialog.getWindow().setAttributes(lyp);
        mDialog.show();
        // Comes after show() because showing an AlertDialog installs its own content, which would
        // otherwise replace this layout.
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
        // After the caller's check this shows the new-version text with the version name; for
        // example, version "2.1" appends "(2.1)".
        if(Integer.parseInt(code) > versionCode){
            mTvCell.setText("发现新版本" + "(" + version + ")");
        }else{
            mTvCell.setText("当前版本已经是最新版本");
        }
        mDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ok acts only for a newer code. Any exception while building or starting the
                // viewer intent is ignored, and the dialog still closes.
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

    private void getAppNewVersion() {
        Map<String, String> map = new HashMap<String, String>();
        // Asks for four keys in one comma-separated value. The success handler reads the reply by
        // position, so it relies on the entries coming back in this same order.
        map.put("configKeys", "VERSION_APP_ANDROID,APP_ANDROID_DOWNLOAD_URL,APP_ANDROID_FORCE_UPDATE,VERSION_ANDROID_INC");
        ProtocolHelp.getInstance(this).protocolHelp(map, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String error) {
                ToastUtils.showToastShort(error);
            }

            @Override
            public void success(Object object) {
                AppVersionData data = (AppVersionData) object;
                // All four fields and versionData are replaced only when at least four entries are
                // present. versionData then holds the whole reply for the dialog.
                if (data != null && data.data != null && data.data.size() > 3) {
                    versionData = data;
                    version = data.data.get(0).configValue;
                    url = data.data.get(1).configValue;
                    update = data.data.get(2).configValue;
                    code = data.data.get(3).configValue;
                }
                // If the response has fewer than four entries, code keeps its earlier value (null on the first load)
                // and the dot is hidden, as with an empty code. Otherwise code must parse as an int. For example, "12" against
                // installed versionCode 11 shows the dot, and "11" hides it.
                if(!TextUtils.isEmpty(code) && Integer.parseInt(code) > versionCode){
                    mIvRed.setVisibility(View.VISIBLE);
                }else{
                    mIvRed.setVisibility(View.GONE);
                }
            }
        });
    }
}
