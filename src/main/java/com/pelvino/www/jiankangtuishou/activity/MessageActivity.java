/*
 * Shows a message centre with one row per message category, each with the latest content and time
 * and an icon when the server flags that category. getData posts to msgStatus.do and fills the
 * rows from the returned MessageData; it runs on every onResume and on pull-to-refresh. Tapping
 * some rows opens that category's list screen and calls readMsg, which posts readMsg.do with the
 * category's msgType and reloads the status on success. Both requests send the same param map.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.MessageData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageActivity extends BaseActivity2 implements View.OnClickListener {
    public boolean isSpecial;
    private TitleBar2 mTitle;
    /**
     * Request parameters shared by getData and readMsg. readMsg clears the map and stores msgType,
     * but getData never clears it, so after the first row tap every later msgStatus.do request
     * also carries the last msgType sent.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * 跳转来源
     */
    public final String PREV_ACTIVITY = "PayTypeActivity";
    private TextView tv_haowai_content;
    private TextView tv_sxuey_content;
    private TextView tv_dianpu_content;
    private TextView tv_xitong_content;
    private TextView tv_jiaoyi_content;
    private TextView tv_haowai_time;
    private TextView tv_sxuey_time;
    private TextView tv_dianpu_time;
    private TextView tv_xitong_time;
    private TextView tv_jiaoyi_time;
    private TextView tv_kefu_time;
    private ImageView iv_haowai_img;
    private ImageView iv_sxuey_img;
    private ImageView iv_dianpu_img;
    private ImageView iv_xitong_img;
    private ImageView iv_jiaoyi_img;
    private SwipeRefreshLayout mSwipe;
    private LinearLayout ll_shoping_notify;
    private LinearLayout ll_shangxueyuan;
    private LinearLayout ll_dianpu;
    private LinearLayout ll_xitong;
    private LinearLayout ll_jiaoyi;
    private LinearLayout ll_kefu;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_message;
    }

    /**
     * Looks up every view by id and installs the swipe listener, so a pull gesture reloads the
     * status through getData.
     */
    @Override
    protected void initViews() {
        mTitle = (TitleBar2) findViewById(R.id.title);
        tv_haowai_content = (TextView) findViewById(R.id.tv_haowai_content);
        tv_sxuey_content = (TextView) findViewById(R.id.tv_sxuey_content);
        tv_dianpu_content = (TextView) findViewById(R.id.tv_dianpu_content);
        tv_xitong_content = (TextView) findViewById(R.id.tv_xitong_content);
        tv_jiaoyi_content = (TextView) findViewById(R.id.tv_jiaoyi_content);
        tv_haowai_time = (TextView) findViewById(R.id.tv_haowai_time);
        tv_sxuey_time = (TextView) findViewById(R.id.tv_sxuey_time);
        tv_dianpu_time = (TextView) findViewById(R.id.tv_dianpu_time);
        tv_xitong_time = (TextView) findViewById(R.id.tv_xitong_time);
        tv_jiaoyi_time = (TextView) findViewById(R.id.tv_jiaoyi_time);
        tv_kefu_time = (TextView) findViewById(R.id.tv_kefu_time);
        iv_haowai_img = (ImageView) findViewById(R.id.iv_haowai_img);
        iv_sxuey_img = (ImageView) findViewById(R.id.iv_sxuey_img);
        iv_dianpu_img = (ImageView) findViewById(R.id.iv_dianpu_img);
        iv_xitong_img = (ImageView) findViewById(R.id.iv_xitong_img);
        iv_jiaoyi_img = (ImageView) findViewById(R.id.iv_jiaoyi_img);
        ll_shoping_notify = (LinearLayout) findViewById(R.id.ll_shoping_notify);
        ll_shangxueyuan = (LinearLayout) findViewById(R.id.ll_shangxueyuan);
        ll_dianpu = (LinearLayout) findViewById(R.id.ll_dianpu);
        ll_xitong = (LinearLayout) findViewById(R.id.ll_xitong);
        ll_jiaoyi = (LinearLayout) findViewById(R.id.ll_jiaoyi);
        ll_kefu = (LinearLayout) findViewById(R.id.ll_kefu);
        mSwipe = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }

    private void getTask() {
        ActivityManager localActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> localList = localActivityManager.getRunningTasks(5);
        if (localList != null && localList.size() > 1) {
            String frontActivityName = localList.get(1).topActivity.getClassName();
            isSpecial = PREV_ACTIVITY.equals(frontActivityName);
        }

    }

    /**
     * Styles the red title bar. The left item goes back through onBackPressed, and the right item,
     * labelled as reminder settings, opens the device's system Settings screen rather than a
     * screen of this app.
     */
    @Override
    protected void initData() {
        mTitle.setCenterTitle("推手礼包");
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextRightColor(getResources().getColor(R.color.white));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTitle.setRightTitle("提醒设置");
        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开系统设置
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * Turns the spinner on unless a pull gesture already did, then requests the status. Both
     * callbacks turn it off first, so a failed or null response never leaves it spinning; with
     * null data no row changes.
     */
    private void getData(){
        if (!mSwipe.isRefreshing()) {
            mSwipe.setRefreshing(true);
        }
        // POST built from param; ProtocolHelp parses the reply into MessageData, and success
        // receives it as an Object that is cast back below.
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class,new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String error) {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                Utils.showToast(error);
            }

            @Override
            public void success(Object object) {
                if (mSwipe.isRefreshing()) {
                    mSwipe.setRefreshing(false);
                }
                MessageData data = (MessageData) object;
                // A category flagged false hides its icon and time but keeps its last content
                // text. For example, if extraMessage is true on one load and false on the next,
                // tv_haowai_content still shows the earlier extraContent.
                if (data != null) {
                    // 好外快消息状态
                    if (data.extraMessage) {
                        iv_haowai_img.setVisibility(View.VISIBLE);
                        tv_haowai_time.setVisibility(View.VISIBLE);
                        tv_haowai_content.setText(data.extraContent);
                        tv_haowai_time.setText(data.extraDate);
                    } else {
                        iv_haowai_img.setVisibility(View.GONE);
                        tv_haowai_time.setVisibility(View.GONE);
                    }
                    //系统通知消息状态
                    if (data.systemMessage) {
                        iv_xitong_img.setVisibility(View.VISIBLE);
                        tv_xitong_time.setVisibility(View.VISIBLE);
                        tv_xitong_time.setText(data.systemDate);
                        tv_xitong_content.setText(data.systemContent);
                    } else {
                        iv_xitong_img.setVisibility(View.GONE);
                        tv_xitong_time.setVisibility(View.GONE);
                    }
                    //上学院消息状态
                    if (data.commercialCollegeMessage) {
                        iv_sxuey_img.setVisibility(View.VISIBLE);
                        tv_sxuey_time.setVisibility(View.VISIBLE);
                        tv_sxuey_content.setText(data.commercialContent);
                        tv_sxuey_time.setText(data.commercialDate);
                    } else {
                        iv_sxuey_img.setVisibility(View.GONE);
                        tv_sxuey_time.setVisibility(View.GONE);
                    }
                    //手拍消息状态
                    if (data.handSlapMessage) {
                        iv_dianpu_img.setVisibility(View.VISIBLE);
                        tv_dianpu_time.setVisibility(View.VISIBLE);
                        tv_dianpu_content.setText(data.handSlapContent);
                        tv_dianpu_time.setText(data.handSlapDate);
                    } else {
                        iv_dianpu_img.setVisibility(View.GONE);
                        tv_dianpu_time.setVisibility(View.GONE);
                    }
                    //交易物流消息状态
                    if (data.logisticsMessage) {
                        iv_jiaoyi_img.setVisibility(View.VISIBLE);
                        tv_jiaoyi_time.setVisibility(View.VISIBLE);
                        tv_jiaoyi_content.setText(data.logisticsContent);
                        tv_jiaoyi_time.setText(data.logisticsDate);
                    } else {
                        iv_jiaoyi_img.setVisibility(View.GONE);
                        tv_jiaoyi_time.setVisibility(View.GONE);
                    }
                    // 客服消息
                    if (data.customerMessage) {
                        tv_kefu_time.setVisibility(View.VISIBLE);
                        tv_kefu_time.setText(data.customerDate);
                    }else{
                        tv_kefu_time.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    @Override
    protected void setClickEvent() {
        ll_shoping_notify.setOnClickListener(this);
        ll_shangxueyuan.setOnClickListener(this);
        ll_dianpu.setOnClickListener(this);
        ll_xitong.setOnClickListener(this);
        ll_jiaoyi.setOnClickListener(this);
        ll_kefu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The first two rows only show a toast and start nothing. Each of the other handled rows
        // opens its list screen first and then marks its category read: dianpu sends 2, xitong 3,
        // jiaoyi 4.
        switch (v.getId()) {
            case R.id.ll_shoping_notify:
                Utils.showToast("敬请期待");
                break;
            case R.id.ll_shangxueyuan:
                Utils.showToast("敬请期待");
                break;
            case R.id.ll_dianpu:
                startActivity(new Intent(this, TSTongZhiActivity.class));
                readMsg("2");
                break;
            case R.id.ll_xitong:
                startActivity(new Intent(this, TuiShouxtxxActivity.class));
                readMsg("3");
                break;
            case R.id.ll_jiaoyi:
                startActivity(new Intent(this, TuiShoujywlActivity.class));
                readMsg("4");
                break;
        }
    }

    /**
     * Posts readMsg.do with the given msgType. On success it calls getData so that category's icon
     * can update, and on failure it only shows the error. Because the list screen is started
     * before this call, the reload here and the onResume reload on return can both run.
     */
    private void readMsg(String msgType){
        param.clear();
        param.put("msgType", msgType);
        ProtocolHelp.getInstance(this).protocolHelp(param, "readMsg.do", ProtocolManager.HttpMethod.POST, MessageData.class,new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String error) {
                Utils.showToast(error);
            }

            @Override
            public void success(Object object) {
                getData();
            }
        });
    }

    /**
     * Fetches the status each time the screen comes to the foreground, including the first display
     * and the return from a list screen opened by onClick.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }
}
