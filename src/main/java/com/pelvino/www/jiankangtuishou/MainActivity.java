/*
 * Main screen that hosts four bottom tabs (home, shop, order, mine), each backed by a fragment in
 * R.id.contentlayout that selectItem shows while hiding the rest. On start it checks permissions,
 * caches a device id, and registers with EventBus so other screens can switch tabs by posting
 * EventBusPostData. initData starts three server requests: an update check that can download and
 * install an APK, a share-config query, and a points-draw banner check. State passes between steps
 * through fields: the shared param map used by most requests, SHARE_2_YOU and PROMOTION filled by
 * the config reply and read by the draw dialog, and the status stored in MyApplication that
 * decides whether the shop tab is visible.
 */
package com.pelvino.www.jiankangtuishou;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.xiaoping.okhttputil.OkHttpUtils;
import com.example.xiaoping.okhttputil.callback.FileCallBack;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.NeedMoneyActivity;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.base.NoDoubleClickListener;
import com.pelvino.www.jiankangtuishou.bean.AppVersionData;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.RecDialogGoodsBean;
import com.pelvino.www.jiankangtuishou.bean.UserAccountData;
import com.pelvino.www.jiankangtuishou.fragment.HomeFragment;
import com.pelvino.www.jiankangtuishou.fragment.MineFragment;
import com.pelvino.www.jiankangtuishou.fragment.OrderFragment;
import com.pelvino.www.jiankangtuishou.fragment.ShopFragment;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.service.PushService;
import com.pelvino.www.jiankangtuishou.utils.SettingUtils;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.tandong.sa.eventbus.EventBus;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainActivity extends BaseActivity2 implements View.OnClickListener {

    //记录用户首次点击返回键的时间
    private long mExitTime;
    private TextView mHome;
    private LinearLayout mTabShop;
    private LinearLayout mTabHome;
    private ImageView mTabHomeImg;
    private ImageView mOrderImage;
    private HomeFragment homeFragment;
    private ShopFragment shopFragment;
    private OrderFragment orderFragment;
    private MineFragment mineFragment;
    private FragmentManager manager;
    /**
     * Opened by selectItem and filled by getFragment; it is only meaningful between those two
     * steps and is committed before selectItem returns.
     */
    private FragmentTransaction tr;
    /**
     * -1 means no tab is selected yet, so the first selectItem call always passes the change
     * check; valid tabs are 0 home, 1 shop, 2 order, 3 mine.
     */
    private int mCurrentItem = -1;
    /**
     * Two-tap confirmation flag for downloading off Wi-Fi; it belongs to the activity, not the
     * dialog, so its value carries over if the update dialog is shown again.
     */
    private boolean confirmDownload;
    private Class userPushService = PushService.class;
    private LinearLayout mTabOrder;
    private LinearLayout mTabMine;
    private ImageView mTabShopImg;
    private ImageView mTabMineImg;
    private Bundle whatSeeBundle;
    private String errCode;
    private String timeString;
    private String userId;
    /**
     * This value and PROMOTION below are filled from the queryConfig.do reply in getConfigInfo and
     * passed as extras by the draw dialog's share button; both are null until that reply arrives.
     */
    private String SHARE_2_YOU;
    private String PROMOTION;
    /**
     * One request map reused by getConfigInfo, checkPackage, accountCenter and the draw image
     * click; each clears it before filling, so parameters from an earlier call are dropped.
     */
    private Map<String, String> param = new HashMap<>();
    private ShareBoardConfig mShareBoardConfig;
    private ShareAction mShareAction;
    private RelativeLayout mRlJifen;
    /**
     * Reply of checkPackage.do; its success flag decides whether the points banner is shown, and
     * its errCode carries the points value into the draw.
     */
    private RecDialogGoodsBean mShareBean;
    private ImageView mIvClose;
    private ImageView mIvImg;
    private ImageView mIvImg1;
    private ImageView mIvImg2;
    private TextView mTvContent;
    private TextView mTvBottomContent;
    TextView tvCount;
    private int loginflag;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        boolean permissionSdcard;
        boolean permissionPhonestate;
        boolean permissionLocation;

        // Storage and phone state are checked through PackageManager, location through
        // ContextCompat; the three results only feed the decision below.
        PackageManager pm = getPackageManager();
        if (pm.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            permissionSdcard = true;
        } else {
            permissionSdcard = false;
        }

        if (pm.checkPermission("android.permission.READ_PHONE_STATE", getPackageName()) == PackageManager.PERMISSION_GRANTED) {
            permissionPhonestate = true;
        } else {
            permissionPhonestate = false;
        }

        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            permissionLocation = true;
        } else {
            permissionLocation = false;
        }

        if (Build.VERSION.SDK_INT >= 23 && !permissionSdcard || !permissionPhonestate || !permissionLocation) {
            //缺少权限时申请权限
            requestPermission();
        } else {
            // The device id is cached through SettingUtils: it is generated with Utils.getDeviceId
            // and stored only when nothing is stored yet, so later launches reuse the first value.
            String deviceId = SettingUtils.getDeciceId(this);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = Utils.getDeviceId(this);
                SettingUtils.setDeciceId(this, deviceId);
            }
        }

        if (MyApplication.getInstance().isLogin()) {
            userId = MyApplication.getInstance().getUserId_2();
            if (!userId.isEmpty()) {
            }
        }
        // Paired with the unregister in onDestroy; between the two, onEventMainThread receives
        // tab-switch events.
        EventBus.getDefault().register(this);
        mTabShop = (LinearLayout) findViewById(R.id.tab_shop);
        mTabShopImg = (ImageView) findViewById(R.id.tab_shop_image);
        mTabHome = (LinearLayout) findViewById(R.id.tab_home);
        mTabHomeImg = (ImageView) findViewById(R.id.tab_home_image);
        mTabOrder = (LinearLayout) findViewById(R.id.tab_order);
        mOrderImage = (ImageView) findViewById(R.id.tab_order_image);
        mTabMine = (LinearLayout) findViewById(R.id.tab_mine);
        mTabMineImg = (ImageView) findViewById(R.id.tab_mine_image);

        mHome = (TextView) findViewById(R.id.tv_home);
        // Must stay after the four tab lookups above, because selectItem sets their selected state
        // and icons; it opens the home tab and creates HomeFragment.
        selectItem(0);

        mIvImg = (ImageView) findViewById(R.id.iv_img);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mTvBottomContent = (TextView) findViewById(R.id.tv_bottom_content);
        mRlJifen = (RelativeLayout) findViewById(R.id.rl_jifen);
        mIvImg1 = (ImageView) findViewById(R.id.iv_img1);
        mIvImg2 = (ImageView) findViewById(R.id.iv_img2);

        mIvClose = (ImageView) findViewById(R.id.iv_close);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // When logged in, accountCenter refreshes the stored status from the server and applies
        // the shop tab rule again when its reply arrives; the lines below apply the cached status
        // at once so the tab is set before that.
        if (MyApplication.getInstance().isLogin()) {
            accountCenter();
        }

        // The shop tab is visible only while the status stored in MyApplication equals "OLD"; the
        // same rule is repeated in accountCenter and for the Shouhuochenggong event.
        if ("OLD".equals(MyApplication.getInstance().getStates())) {
            mTabShop.setVisibility(View.VISIBLE);
        } else {
            mTabShop.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The three requests start one after another without waiting for replies; getConfigInfo
        // and checkPackage both refill the shared param map, while checkUpdate builds its own.
        checkUpdate();
        getConfigInfo();
        checkPackage();
    }

    //抽奖
    private void choujiang(final String errCode) {

        // Only wires listeners on the banner views that checkPackage has just made visible;
        // errCode is the points value from that reply and is captured by the listener below.
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlJifen.setVisibility(View.GONE);
            }
        });

        mIvImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends getPackagePoint.do with dayPoint set to the points value; the banner is
                // hidden right after the request starts, whatever the reply, and the result dialog
                // opens only on success.
                param.clear();
                param.put("dayPoint", errCode);
                ProtocolHelp.getInstance(MainActivity.this).protocolHelp(param, "getPackagePoint.do", ProtocolManager.HttpMethod.POST, RecDialogGoodsBean.class
                        , new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                Utils.showToast(message);
                            }

                            @Override
                            public void success(Object object) {
                                showChoujiang(errCode);
                            }
                        });
                mRlJifen.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows the draw result built from dialog_choujiang; touching outside does not close it, only
     * the close icon or the share button does.
     */
    private void showChoujiang(final String errCode) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.RedPacketDialogStyle).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        MyApplication.getInstance().saveOpenApp(timeString);
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_choujiang);
        ImageView ivClose = (ImageView) window.findViewById(R.id.iv_dialog_close);
        tvCount = (TextView) window.findViewById(R.id.tv_count);
        TextView tvShare = (TextView) window.findViewById(R.id.tv_share);

        // With an empty or null errCode the tv_count text from the layout is kept; otherwise, for
        // example, errCode "50" shows "抽中50积分".
        if (!TextUtils.isEmpty(errCode)) {
            tvCount.setText("抽中" + errCode + "积分");
        }

        ivClose.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                alertDialog.dismiss();
            }
        });
        tvShare.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opens NeedMoneyActivity with the two config values from getConfigInfo, then
                // closes the dialog.
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, NeedMoneyActivity.class);

                intent.putExtra("PROMOTION", PROMOTION);
                intent.putExtra("SHARE_2_YOU", SHARE_2_YOU);
                startActivity(intent);
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 查询分享配置
     */
    private void getConfigInfo() {
        param.clear();
        // Both config keys are asked for in one comma-separated value.
        param.put("configKeys", "SHARE_2_YOU,PROMOTION");
        ProtocolHelp.getInstance(this).protocolHelp(param, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                ToastUtils.showToastShort(message);
            }

            @Override
            public void success(Object data) {
                AppVersionData versionData = (AppVersionData) data;
                // Values are read by position, not by configKey: entry 0 goes to SHARE_2_YOU and
                // entry 1 to PROMOTION, so they rely on the reply listing the keys in the
                // requested order; a one-entry reply sets only SHARE_2_YOU.
                if(versionData != null && versionData.data!=null && versionData.data.size() > 0){
                    SHARE_2_YOU = versionData.data.get(0).configValue;
                    if (versionData.data.size() > 1) PROMOTION = versionData.data.get(1).configValue;
                }

            }
        });
    }

    /**
     * 检测活动
     */
    private void checkPackage() {
        // checkPackage.do is sent with an empty parameter map.
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "checkPackage.do", ProtocolManager.HttpMethod.POST, RecDialogGoodsBean.class
                , new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        mShareBean = (RecDialogGoodsBean) object;
                        // Only a true success flag shows the banner, fills its two texts and arms
                        // the draw; otherwise nothing changes on screen.
                        if (mShareBean.success) {
                            mRlJifen.setVisibility(View.VISIBLE);
                            mTvContent.setText(mShareBean.content);
                            mTvBottomContent.setText(mShareBean.bottomContent);
                            //抽奖
                            choujiang(mShareBean.errCode);
                        }

                    }
                });
    }

    /**
     * 申请权限
     */
    private void requestPermission() {
        // Requested in the order storage, phone state, coarse location; onRequestPermissionsResult
        // reads grantResults by these indexes.
        ActivityCompat.requestPermissions(this, new String[]{
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,

        }, REQUEST_PERMISSION);
    }


    /**
     * Request code matched in onRequestPermissionsResult; results with any other code are passed
     * to the superclass.
     */
    private static final int REQUEST_PERMISSION = 0;

    @Override
    protected void setClickEvent() {
        // Relies on initViews having looked up the four tab views first, since these fields are
        // assigned there.
        mTabShop.setOnClickListener(this);
        mTabHome.setOnClickListener(this);
        mTabOrder.setOnClickListener(this);
        mTabMine.setOnClickListener(this);


    }

    // 根据传入的index参数来设置选中的tab页
    private void selectItem(int position) {

        // Selecting the tab already shown does nothing, so no empty transaction is committed; for
        // example tapping mine twice switches only on the first tap.
        if (mCurrentItem != position) {
            if (manager == null) {
                manager = getSupportFragmentManager();
            }
            tr = manager.beginTransaction();
            mCurrentItem = position;
            // Order inside the transaction: hide every fragment created so far, then add or show
            // the chosen one, so one tab fragment is visible after the commit.
            hideFragment(tr);
            getFragment(position);
            // commitAllowingStateLoss commits even after the activity state has been saved, as can
            // happen when an event switches tabs while the activity is in the background, at the
            // cost that the change may be lost if that state is restored.
            tr.commitAllowingStateLoss();

            // Each tab's selected flag and icon follow whether its index matches; for example
            // position 2 gives the order tab its "in" icon and the other three their "out" icons.
            mTabHome.setSelected(position == 0);
            mTabHomeImg.setImageResource(position == 0 ? R.drawable.icon_shouyein : R.drawable.icon_shouyeout);

            mTabShop.setSelected(position == 1);
            mTabShopImg.setImageResource(position == 1 ? R.drawable.icon_miandangouin : R.drawable.icon_miandangouout);


            mTabOrder.setSelected(position == 2);
            mOrderImage.setImageResource(position == 2 ? R.drawable.icon_gouwuchedi : R.drawable.icon_gouwucheout);

            mTabMine.setSelected(position == 3);
            mTabMineImg.setImageResource(position == 3 ? R.drawable.icon_renin : R.drawable.icon_renout);

        }
    }

    /**
     * Uses the tr field set by selectItem, so it is only meaningful when called from there.
     * Fragments are created lazily: the first visit adds a new instance to contentlayout and later
     * visits only show it, so each fragment keeps its state across switches; positions outside 0
     * to 3 add nothing.
     */
    private void getFragment(int position) {

        switch (position) {
            case 0:
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    tr.add(R.id.contentlayout, homeFragment);
                } else {
                    tr.show(homeFragment);
                }
                break;
            case 1:
                if (shopFragment == null) {
                    shopFragment = new ShopFragment();
                    tr.add(R.id.contentlayout, shopFragment);
                } else {
                    tr.show(shopFragment);
                }
                break;

            case 2:
                if (orderFragment == null) {
                    orderFragment = new OrderFragment();
                    tr.add(R.id.contentlayout, orderFragment);
                } else {
                    tr.show(orderFragment);
                }
                break;
            case 3:
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    tr.add(R.id.contentlayout, mineFragment);
                } else {
                    tr.show(mineFragment);
                }

                break;
        }

    }

    /**
     * Hides every fragment created so far and clears all four tab selections; fragments not
     * created yet are skipped because they were never added to the container.
     */
    private void hideFragment(FragmentTransaction tr) {
        if (homeFragment != null) {
            tr.hide(homeFragment);
        }
        mTabHome.setSelected(false);

        if (shopFragment != null) {
            tr.hide(shopFragment);
        }
        mTabShop.setSelected(false);

        if (orderFragment != null) {
            tr.hide(orderFragment);
        }
        mTabOrder.setSelected(false);

        if (mineFragment != null) {
            tr.hide(mineFragment);
        }
        mTabMine.setSelected(false);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the last recorded one is consumed with a toast and
        // recorded; a second press within 2000 ms goes to default handling. Example: first press
        // at t=10000 with mExitTime 0 shows the toast and records 10000; a press at 11500 is 1500
        // ms later and passes through; one at 12500 would show the toast again. Other keys always
        // pass through.
        if (keyCode == KeyEvent.KEYCODE_BACK && (System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序！", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_home:
                selectItem(0);

                // Each tap on home posts an EventBusPostData with come "homeGoods" and whatGo
                // "Main", even when home is already the selected tab.
                EventBusPostData eventdata1 = new EventBusPostData();
                eventdata1.come = "homeGoods";
                eventdata1.whatGo = "Main";
                EventBus.getDefault().post(eventdata1);
                break;


            case R.id.tab_shop:
                selectItem(1);
                mTabShop.setSelected(true);
                break;

            case R.id.tab_order:
                // The order tab needs a login: without one LoginActivity is opened and the current
                // tab stays selected.
                if (!MyApplication.getInstance().isLogin()) {
                    Intent i = new Intent(this, LoginActivity.class);
                    startActivity(i);
                } else {
                    selectItem(2);
                    mTabOrder.setSelected(true);
                }

                break;
            case R.id.tab_mine:
                selectItem(3);
                mTabMine.setSelected(true);

                break;
            default:
                break;
        }
    }

    /**
     * 我的账户
     */
    private void accountCenter() {
        param.clear();
        // accountInfo.do is sent with an empty map; on a reply with a non-null obj it stores
        // obj.status in MyApplication and applies the shop tab rule from it. Failures only show a
        // toast.
        ProtocolHelp.getInstance(this).protocolHelp(param, "accountInfo.do", ProtocolManager.HttpMethod.POST, UserAccountData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(message);
            }

            @Override
            public void success(Object object) {
                UserAccountData mUserAccountData = (UserAccountData) object;
                if (mUserAccountData != null) {
                    UserAccountData.account obj = mUserAccountData.obj;
                    if (obj != null) {
                        MyApplication.getInstance().setStatus(obj.status);
                        if ("OLD".equals(MyApplication.getInstance().getStates())) {
                            mTabShop.setVisibility(View.VISIBLE);
                        } else {
                            mTabShop.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Follows the EventBus naming convention for delivery on the main thread, which lets the
     * handler touch views and fragments directly. Any posted Object arrives here; only
     * EventBusPostData is handled, and each come and whatGo pair below maps to one action.
     */
    public void onEventMainThread(Object event) {
        if (event instanceof EventBusPostData) {
            final EventBusPostData data = (EventBusPostData) event;
            if (data != null) {
                // These routes call selectItem directly, so they do not go through the login check
                // that onClick applies to the order tab; indexes are 1 shop, 2 order, 3 mine.
                if (data.come.equals("WithdrawDepositSuccessActivity") && data.whatGo.equals("OrderFragment")) {
                    whatSeeBundle = new Bundle();
                    whatSeeBundle.putInt("index", 1);
                    selectItem(2);
                }
                if (data.come.equals("WithdrawDepositSuccessActivity") && data.whatGo.equals("ShopFragment")) {
                    selectItem(1);
                }
                if (data.come.equals("WithdrawDepositSuccessActivity") && data.whatGo.equals("MineFragment")) {
                    selectItem(3);
                }


                if (data.come.equals("ShopDetailActivity") && data.whatGo.equals("OrderFragment")) {
                    selectItem(2);
                }
                if (data.come.equals("UserCenterActivity") && data.whatGo.equals("OrderFragment")) {
                    whatSeeBundle = new Bundle();
                    whatSeeBundle.putInt("index", 5);
                    selectItem(2);
                }

                if (data.come.equals("SubmitOrderActivity") && data.whatGo.equals("MineFragment")) {
                    selectItem(3);
                }
                // This event switches no tab; it applies the shop tab rule again using the status
                // currently stored in MyApplication.
                if (data.come.equals("Shouhuochenggong") && data.whatGo.equals("Main")) {
                    if ("OLD".equals(MyApplication.getInstance().getStates())) {
                        mTabShop.setVisibility(View.VISIBLE);
                    } else {
                        mTabShop.setVisibility(View.GONE);
                    }

                }
                if (data.come.equals("ProtocolHelp") && data.whatGo.equals("ShopFragment")) {
                    selectItem(1);
                }
            }
        }
    }

    /**
     * 权限回调方法
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Example traces: three results with storage and phone state granted store the device
            // id; [granted, denied, denied] fails the first test but still stores it through the
            // second branch; storage denied or an empty result array shows the settings toast.
            if (grantResults.length == 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                String deviceid = Utils.getDeviceId(this);
                SettingUtils.setDeciceId(this, deviceid);
            } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SettingUtils.setDeciceId(this, Utils.getDeviceId(this));
            } else {
                Toast.makeText(this, "为了保证APP正常运行,请到设置中给予权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    //检测更新
    private void checkUpdate() {
        // A local map keeps this request separate from the shared param field.
        Map<String, String> map = new HashMap<String, String>();
        map.put("configKeys", "VERSION_APP_ANDROID,APP_ANDROID_DOWNLOAD_URL,APP_ANDROID_FORCE_UPDATE,VERSION_ANDROID_INC");
        ProtocolHelp.getInstance(this).protocolHelp(map, "queryConfig.do", AppVersionData.class, ProtocolManager.HttpMethod.GET, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
            }

            @Override
            public void success(Object object) {
                AppVersionData data = (AppVersionData) object;
                if (data != null) {
                    List<AppVersionData.DataBean> datas = data.data;
                    if (datas != null && datas.size() > 0) {

                        //将数据以key-value的形式存进map
                        HashMap<String, String> configMap = new HashMap<String, String>();
                        // Builds a configKey to configValue map so later lookups do not depend on
                        // reply order; a repeated key keeps its last value.
                        for (int i = 0; i < datas.size(); i++) {
                            configMap.put(datas.get(i).configKey, datas.get(i).configValue);
                        }
                        //拿出取出来的内增量升级的versionCode
                        String versionServerStr = configMap.get("VERSION_ANDROID_INC");
                        // A missing or empty VERSION_ANDROID_INC ends the check without a dialog,
                        // as does a failed request, whose callback is empty.
                        if (TextUtils.isEmpty(versionServerStr)) {
                            return;
                        }
                        //拿出apk中的versionCode
                        int versionLocal = Utils.getVersionCode();
                        //把服务器上的版本号转成int类型
                        int versionServer = Integer.valueOf(versionServerStr);
                        // Integer comparison: for example local versionCode 12 and server "13"
                        // shows the dialog, while an equal or lower server value shows nothing. A
                        // non-numeric server string makes Integer.valueOf throw
                        // NumberFormatException inside this callback.
                        if (versionLocal < versionServer) {
                            String downloadUrl = configMap.get("APP_ANDROID_DOWNLOAD_URL");
                            String versionInfo = configMap.get("VERSION_APP_ANDROID");
                            showUpdateDialog(versionInfo, downloadUrl);
                        }

                    }

                }
            }
        });
    }

    //显示提示更新对话框
    private void showUpdateDialog(final String versionInfo, final String downloadUrl) {
        // Back cannot dismiss it; the cancel button dismisses it and also finishes this activity,
        // so declining the update closes the main screen.
        final AlertDialog mDialog = new AlertDialog.Builder(this).create();
        mDialog.show();
        mDialog.setCancelable(false);
        mDialog.getWindow().setContentView(R.layout.dialog_update_view);

        //取消按钮
        mDialog.getWindow().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                finish();
            }
        });
        //更新日志详情
        final TextView mTvCell = (TextView) mDialog.getWindow().findViewById(R.id.tv_detail);
        mTvCell.setText(versionInfo);
        //确定按钮
        mDialog.getWindow().findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //先检测是否是wifi状态，如果不是,提示用户不是在wifi情况下
                if (isWIFIConnected()) {
                    downloadFile(downloadUrl, versionInfo);
                    mDialog.dismiss();
                } else {
                    mTvCell.setText("当前网络不是WIFI，确认下载？");

                    if (confirmDownload) {
                        downloadFile(downloadUrl, versionInfo);
                        mDialog.dismiss();
                    }
                    confirmDownload = !confirmDownload;
                }

            }
        });
    }

    //下载文件
    public void downloadFile(String url, String version) {

        if (!isNETConnected()) {
            //如果没有网络，跳转到应用市场
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String str = "market://details?id=" + getPackageName();
            intent.setData(Uri.parse(str));
            startActivity(intent);
        } else {
            //如果有网络，直接下载

            //配置进度圈
            final ProgressDialog progressDialog = new ProgressDialog(this);
            // Horizontal bar from 0 to 100 that back cannot cancel; both download callbacks
            // dismiss it.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCancelable(false);// 设置是否可以通过点击Back键取消
            progressDialog.setMessage("下载中...");
            progressDialog.setMax(100);
            progressDialog.show();

            //下载文件放在外部存储根目录
            String apkpath = Environment.getExternalStorageDirectory().getAbsolutePath();
            //下载之后的文件的名字
            String apkName = "免单购_" + version + ".apk";
            // The file is written to the external storage root named 免单购_ plus the version text,
            // so version "2.1" gives 免单购_2.1.apk.
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(apkpath, apkName) {
                        @Override
                        public void inProgress(float progress) {
                            // Progress is multiplied by 100 and truncated by the int cast to fit
                            // the bar's 0 to 100 range, so 0.37 becomes 37.
                            progressDialog.setProgress((int) (100 * progress));
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            progressDialog.dismiss();
                            //从应用市场更新
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String str = "market://details?id=" + getPackageName();
                            intent.setData(Uri.parse(str));
                            startActivity(intent);
                        }

                        @Override
                        public void onResponse(File response) {
                            progressDialog.dismiss();
                            //下载完成后安装apk

                            String defineApkPathString = response.getAbsolutePath();

                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setDataAndType(
                                    Uri.parse("file://" + defineApkPathString),
                                    "application/vnd.android.package-archive");
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                        }
                    });
        }
    }

    // 判断第一个已连接的网络是否是wifi
    private boolean isWIFIConnected() {
        // Returns on the first network in CONNECTED state, so with several connected networks the
        // answer depends on which one getAllNetworkInfo lists first; it is true only when that one
        // is Wi-Fi, and false when nothing is connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                for (NetworkInfo n : ni) {
                    if (n.getState() == NetworkInfo.State.CONNECTED) {
                        Log.d("NET", "type = " + (n.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : n.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "none"));
                        return n.getType() != ConnectivityManager.TYPE_MOBILE && n.getType() == ConnectivityManager.TYPE_WIFI;
                    }

                }
            }
        }
        return false;
    }

    //判断是否有网络连接
    private boolean isNETConnected() {
        // True as soon as any network reports CONNECTED; false when the service or the list is
        // null or nothing is connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            if (ni != null) {
                for (NetworkInfo n : ni) {
                    if (n.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }

                }
            }
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in initViews so events stop reaching this destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
