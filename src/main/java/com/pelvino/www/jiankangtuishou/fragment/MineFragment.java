package com.pelvino.www.jiankangtuishou.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.FavoriteListActivity;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.MessageActivity;
import com.pelvino.www.jiankangtuishou.activity.OrderActivity;
import com.pelvino.www.jiankangtuishou.activity.SettingActivity;
import com.pelvino.www.jiankangtuishou.activity.TaoKeDingdanActivity;
import com.pelvino.www.jiankangtuishou.activity.TuiShouTbiActivity;
import com.pelvino.www.jiankangtuishou.activity.UserInfoActivity;
import com.pelvino.www.jiankangtuishou.base.BaseFragment;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.MessageData;
import com.pelvino.www.jiankangtuishou.bean.UserAccountData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.ImageLoaderUtil;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.CircleImageView;
import com.tandong.sa.eventbus.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Personal center page. It shows the account name, level badge and avatar, and routes each entry
 * through a login check.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener{
    private TextView tv_huiyuan;
    private ScrollView mScrollView;
    private TextView mTvUser;
    private CircleImageView mIvHead;
    private CircleImageView mViewProfileImg;
    private LinearLayout mLlAllOrder;
    private RelativeLayout mRlHead;
    private TextView mTvWaitPayNum;
    private TextView mTvWillSendNum;
    private TextView mTvWillReceiveNum;
    private TextView mTvTuikuan;
    private ImageView mHongdian;
    private LinearLayout mLlWillPay;
    private LinearLayout mLlWillSend;
    private LinearLayout mLlWillReceive;
    private LinearLayout mLlJYchenggong;
    private LinearLayout mLlTuikuan;
    private LinearLayout mLlSetting;
    private TextView mTvJiaoyichengg;
    private RelativeLayout mLlMessage;
    private LinearLayout mLlMyFavorite;
    private static final int CHANGE_PORTRAIT = 256;
    private Bitmap tmp;
    private Map<String, String> param = new HashMap<>();
    private int NICKNAME = 1123;
    private boolean islogin=false;
    private String COPNTAXT_US_URL = "";
    private String PROMOTION = "";
    private String SHARE_2_YOU = "";
    private String HELP = "0000-00000000";
    private File f;
    private EventBusPostData eventdata1;
    @Override
    protected int setLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {
        mScrollView = (ScrollView) view.findViewById(R.id.scrollView);
        // Puts the page back at the top each time the views are built.
        mScrollView.smoothScrollTo(0, 0);
        mTvUser = (TextView)view.findViewById(R.id.tv_user_name);
        tv_huiyuan = (TextView) view.findViewById(R.id.tv_huiyuan);
        mIvHead = (CircleImageView) view.findViewById(R.id.iv_head);
        mLlAllOrder = (LinearLayout) view.findViewById(R.id.ll_all_order);
        mRlHead = (RelativeLayout)view.findViewById(R.id.rl_head);
        mLlWillPay = (LinearLayout) view.findViewById(R.id.ll_willpay);
        mLlWillSend = (LinearLayout) view.findViewById(R.id.ll_willsend);
        mHongdian = (ImageView) view.findViewById(R.id.iv_hongdian);
        mLlWillReceive = (LinearLayout) view.findViewById(R.id.ll_willreceive);
        mLlJYchenggong = (LinearLayout) view.findViewById(R.id.ll_jiaoyichengg);
        mLlTuikuan = (LinearLayout) view.findViewById(R.id.ll_tuikuan);
        mLlSetting = (LinearLayout) view.findViewById(R.id.ll_setting);
        mLlMessage = (RelativeLayout) view.findViewById(R.id.rl_msg);
        view.findViewById(R.id.tv_login).setOnClickListener(this);
        mTvWaitPayNum = (TextView) view.findViewById(R.id.tv_order_wait_pay_num);
        mTvWillSendNum = (TextView) view.findViewById(R.id.tv_order_will_send_num);
        mTvWillReceiveNum = (TextView) view.findViewById(R.id.tv_order_will_receive_num);
        mTvJiaoyichengg=(TextView) view.findViewById(R.id.tv_order_jiaoyichengg);
        mTvTuikuan=(TextView) view.findViewById(R.id.tv_order_tuikuan);
        mLlMyFavorite = (LinearLayout) view.findViewById(R.id.tv_mine_favorite);


        view.findViewById(R.id.ll_tuishou).setOnClickListener(this);
        view.findViewById(R.id.ll_taoke).setOnClickListener(this);
        view.findViewById(R.id.ll_huiyuan).setOnClickListener(this);
        view.findViewById(R.id.ll_mine_bangzhu).setOnClickListener(this);
        view.findViewById(R.id.ll_mine_pingfen).setOnClickListener(this);
        view.findViewById(R.id.ll_jiance).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The login flag is cached here, and every guarded navigation reads this copy. It is
        // refreshed only when initData runs again (on resume or when the page becomes visible), so
        // a login finished elsewhere takes effect on the next of those calls.
        islogin= MyApplication.getInstance().isLogin();
        if (MyApplication.getInstance().isLogin()){
            accountCenter();
            getData();
        }else {
            // In the logged-out state the order counts use INVISIBLE, so the row keeps its layout.
            // The red dot uses GONE and takes no space.
            mTvWaitPayNum.setVisibility(View.INVISIBLE);
            mTvWillSendNum.setVisibility(View.INVISIBLE);
            mTvWillReceiveNum.setVisibility(View.INVISIBLE);
            mTvJiaoyichengg.setVisibility(View.INVISIBLE);
            mTvTuikuan.setVisibility(View.INVISIBLE);
            mHongdian.setVisibility(View.GONE);
            mTvUser.setText("");
            tv_huiyuan.setVisibility(View.GONE);
            // The default avatar replaces any icon left over from a previous login.
            mIvHead.setImageResource(R.mipmap.icon_tupian_moren);
        }

    }
    private void getData() {
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String obj) {
                Utils.showToast(obj);
            }

            @Override
            public void success(Object obj) {
                MessageData data = (MessageData) obj;
                // The message dot shows while any channel has unread messages.
                mHongdian.setVisibility(data != null && (data.extraMessage || data.systemMessage || data.commercialCollegeMessage
                        || data.handSlapMessage || data.logisticsMessage || data.customerMessage) ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void accountCenter() {
        param.clear();
        // Runs only when logged in. The shared param map is cleared first, so the request goes out
        // with an empty body.
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "accountInfo.do", ProtocolManager.HttpMethod.POST, UserAccountData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String obj) {
                Utils.showToast(obj);
            }

            @Override
            public void success(Object obj) {
                UserAccountData mUserAccountData = (UserAccountData) obj;
                // Nothing on screen changes if the response or its obj is null. The previous name,
                // badge and avatar stay.
                if (mUserAccountData != null) {
                    final UserAccountData.account obj1 = mUserAccountData.obj;
                    if (obj1 != null) {
                        mTvUser.setText(obj1.nickName);
                        // userLevel is compared as a string. Only "1" to "4" show a badge, and any
                        // other value, including null, hides it, because equals on null is false.
                        if("1".equals(obj1.userLevel)){
                            tv_huiyuan.setVisibility(View.VISIBLE);
                            tv_huiyuan.setText("健康推手");
                        }else if("2".equals(obj1.userLevel)){
                            tv_huiyuan.setVisibility(View.VISIBLE);
                            tv_huiyuan.setText("服务商");
                        }else if("3".equals(obj1.userLevel)){
                            tv_huiyuan.setVisibility(View.VISIBLE);
                            tv_huiyuan.setText("销售经理");
                        }else if("4".equals(obj1.userLevel)){
                            tv_huiyuan.setVisibility(View.VISIBLE);
                            tv_huiyuan.setText("销售总监");
                        }else{
                            tv_huiyuan.setVisibility(View.GONE);
                        }
                        // The status is stored before the event is posted, so anything that reads
                        // it when handling the event sees the new value.
                        MyApplication.getInstance().setStatus(obj1.status);
                        // 通知主页面
                        EventBusPostData eventBusPostData = new EventBusPostData();
                        // Tells the main page that account info has loaded. The come and whatGo
                        // labels must stay as they are for the receiver to match them.
                        eventBusPostData.setCome("Shouhuochenggong");
                        eventBusPostData.setWhatGo("Main");
                        EventBus.getDefault().post(eventBusPostData);
                        // The nickname is also kept in shared preferences, so it can be read
                        // without another request.
                        SPUtils.saveString(getActivity(), "nickName", obj1.nickName);
                        // The default drawable is shown when iconUrl gives no image.
                        ImageLoaderUtil.displayImage(obj1.iconUrl, mIvHead,
                                R.drawable.icon_touxiang_gerenzhongxin);
                    }
                }
            }
        });

    }

    @Override
    protected void setClickEvent() {
        mIvHead.setOnClickListener(this);
        mTvUser.setOnClickListener(this);
        mLlAllOrder.setOnClickListener(this);
        mLlWillPay.setOnClickListener(this);
        mLlWillSend.setOnClickListener(this);
        mLlWillReceive.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mLlMessage.setOnClickListener(this);
        mLlJYchenggong.setOnClickListener(this);
        mLlMyFavorite.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_msg:
                isLoginAndStartActivity(MessageActivity.class);
                break;
            case R.id.tv_cell:
            case R.id.iv_head:
            case R.id.tv_user_name:
                isLoginAndStartActivity(UserInfoActivity.class);
                break;
            case R.id.ll_setting:
                isLoginAndStartActivity(SettingActivity.class);
                break;
            // The login entry opens LoginActivity directly and does not read the login flag.
            case R.id.tv_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.ll_all_order:
                isLoginAndStartActivity(OrderActivity.class);
                break;
            case R.id.ll_willpay:
                isLoginAndStartActivity(OrderActivity.class,2);
                break;
            case R.id.ll_willsend:
                isLoginAndStartActivity(OrderActivity.class,3);
                break;
            case R.id.ll_willreceive:
                isLoginAndStartActivity(OrderActivity.class,4);
                break;
            case R.id.ll_jiaoyichengg:
                isLoginAndStartActivity(OrderActivity.class,5);
                break;
            case R.id.ll_tuishou:
                isLoginAndStartActivity(TuiShouTbiActivity.class);
                break;
            case R.id.ll_taoke:
                isLoginAndStartActivity(TaoKeDingdanActivity.class);
                break;
            case R.id.tv_mine_favorite:
                isLoginAndStartActivity(FavoriteListActivity.class);
                break;
            case R.id.ll_huiyuan:
                Utils.showToast("敬请期待");
                break;
            case R.id.ll_jiance:
                Utils.showToast("敬请期待");
                break;
            case R.id.ll_mine_bangzhu:
                Utils.showToast("敬请期待");
                break;
            case R.id.ll_mine_pingfen:
                Utils.showToast("敬请期待");
                break;
        }
    }

    public void isLoginAndStartActivity(Class clazz){
        isLoginAndStartActivity( clazz, 0);
    }
    /**
     * Opens clazz when logged in, otherwise LoginActivity. The order shortcuts pass 2 to 5 so the
     * order screen receives an "index" extra.
     */
    public void isLoginAndStartActivity(Class clazz,int i){
        Intent intent = new Intent();
        // Only the putExtra sits under this if. The login branch below always runs. An index of 0
        // means no "index" extra, and a non-zero index is also carried on the intent sent to
        // LoginActivity.
        if (i!=0)
            intent.putExtra("index", i);
            if (islogin){
                intent.setClass(getActivity(), clazz);
                startActivity(intent);
            }else {
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
    }
    /**
     * Same gate as the index form. A null or empty string adds no "flag" extra.
     */
    public void isLoginAndStartActivity(Class clazz, String string){
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(string))
            intent.putExtra("flag", string);
        if (islogin){
            intent.setClass(getActivity(), clazz);
            startActivity(intent);
        }else {
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Reloading on becoming visible keeps the flag and account data current when this page is
     * switched to without a resume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser){
            initData();
        }
    }

    /**
     * Both this and the visibility hint call initData, so one appearance can send accountInfo.do
     * twice.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
    }
}
