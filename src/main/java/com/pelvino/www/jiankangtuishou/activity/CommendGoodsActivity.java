/*
 * Shows an activity's goods in four tabbed pages. The "position" intent extra serves both as the
 * activeId sent to the server and as the choice of which tab opens first. initViews sets up the
 * title bar and views, sends a message-status request when the user is logged in, then requests
 * the goods list. Only the goods response builds the fragments, the pager adapter and the tab
 * strip, so the tabs stay empty until that request succeeds. The activity registers with EventBus
 * in initViews, unregisters in onDestroy, and closes itself when a matching event arrives.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.CommendTabAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.MessageData;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.fragment.FlashSaleFragment;
import com.pelvino.www.jiankangtuishou.fragment.OtherCommend1Fragment;
import com.pelvino.www.jiankangtuishou.fragment.OtherCommend2Fragment;
import com.pelvino.www.jiankangtuishou.fragment.OtherCommend3Fragment;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动专场
 */
public class CommendGoodsActivity extends BaseActivity {

    private TitleBar mTitle;
    private TabLayout mTabLayout;
    private ViewPager mGoodsContainer;
    private List<String> mTabTitles;
    private List<Fragment> mFragments;
    private CommendTabAdapter mTabAdapter;
    /**
     * Read from the "position" extra and -1 when absent; sent as activeId and used to pick the
     * first visible tab.
     */
    private int position;
    /**
     * Sent as currentPage; starts at 1 and nothing here changes it.
     */
    private int page = 1;
    /**
     * Shared by both requests; each clears it before filling so keys from one request never carry
     * into the other.
     */
    private Map<String, String> param = new HashMap<>();
    private List<ShopData.ActiveInfoData> titleData;
    private List<ShopData.ShopDetailData> data;
    /**
     * One Bundle instance is given as arguments to both the first and second fragment.
     */
    private Bundle bundle1;

    private OtherCommend1Fragment mOtherCommendFragment1;
    private OtherCommend2Fragment mOtherCommendFragment2;
    private OtherCommend3Fragment mOtherCommendFragment3;
    private FlashSaleFragment mFlashSaleFragment;
    private RelativeLayout mRlMsg;
    private ImageView mHongdian;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_commend_goods;
    }

    @Override
    protected void initViews() {
        //注册事件
        EventBus.getDefault().register(this);
        // Must be read before getTitleData runs, since that request and the tab choice both use
        // it.
        position = getIntent().getIntExtra("position", -1);
        mTitle = (TitleBar) findViewById(R.id.title);
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRlMsg = (RelativeLayout) findViewById(R.id.rl_msg);
        mHongdian = (ImageView) findViewById(R.id.iv_hongdian);
        mTabLayout = (TabLayout) findViewById(R.id.tl_goods_type);
        mGoodsContainer = (ViewPager) findViewById(R.id.vp_goods_container);
        // The message-status request is sent only for logged-in users; the goods request below
        // runs either way.
        if (MyApplication.getInstance().isLogin()) {
            getData();
        }
        getTitleData();

    }

    @Override
    protected void initData() {
        mTabTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
    }

    /**
     * 获取title
     */
    private void getTitleData() {
        param.clear();
        param.put("currentPage", Integer.toString(page));
        param.put("activeId", position + "");
        ProtocolHelp.getInstance(this).protocolHelp(param, "activeGoodsList.do", ProtocolManager.HttpMethod.POST, ShopData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String msg) {
                Utils.showToast(msg);
            }

            @Override
            public void success(Object data) {
                ShopData shopData = (ShopData) data;
                // A null response returns early, leaving the title and tabs as they were.
                if (shopData == null) {
                    return;
                }
                CommendGoodsActivity.this.data = shopData.listObject;
                //判断是否为空
                if (shopData != null) {
                    mTitle.setCenterTitle(shopData.activeTitle);
                }
                // Tabs are built only when activeInfoVOList is present; the adapter takes titles
                // from this list and pages from mFragments.
                titleData = shopData.activeInfoVOList;
                if (titleData != null) {
                    initFragments();
                    mTabAdapter = new CommendTabAdapter(getSupportFragmentManager(), mFragments, titleData);
                    mGoodsContainer.setAdapter(mTabAdapter);
                    // Maps position 1–4 to tab index 0–3 (index = position − 1), e.g. position 3
                    // opens the third tab; any other value, including the default -1, leaves the
                    // pager on its first page.
                    if (position == 1) {
                        mGoodsContainer.setCurrentItem(0);
                    } else if (position == 2) {
                        mGoodsContainer.setCurrentItem(1);
                    } else if (position == 3) {
                        mGoodsContainer.setCurrentItem(2);
                    } else if (position == 4) {
                        mGoodsContainer.setCurrentItem(3);
                    }
                    // Keeps one page on each side of the current page alive.
                    mGoodsContainer.setOffscreenPageLimit(1);

                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                    // Called after the adapter is set, so the tabs are created from the adapter's
                    // pages.
                    mTabLayout.setupWithViewPager(mGoodsContainer);
                }
             }
        });
   }

    private void getData() {
        param.clear();
        // Sent with an empty parameter map after the clear above.
        ProtocolHelp.getInstance(this).protocolHelp(param, "msgStatus.do", ProtocolManager.HttpMethod.POST, MessageData.class, new ProtocolHelp.HttpCallBack() {

            @Override
            public void fail(String msg) {
                Utils.showToast(msg);
            }

            @Override
            public void success(Object data) {
                MessageData messageData = (MessageData) data;
            }
        });
    }

    @Override
    protected void setClickEvent() {
        // The message icon opens the message screen when logged in, otherwise the login screen.
        mRlMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MyApplication.getInstance().isLogin()) {
                    startActivity(new Intent(CommendGoodsActivity.this, MessageActivity.class));
                } else {
                    startActivity(new Intent(CommendGoodsActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Creates each fragment only if it does not exist yet, then appends all four in fixed order
     * (OtherCommend1, OtherCommend2, OtherCommend3, FlashSale) when at least one was new. A later
     * call after all four exist adds nothing, so the page list cannot be duplicated.
     */
    private void initFragments() {
        boolean isAdd = false;
        bundle1 = new Bundle();
        if (mOtherCommendFragment1 == null) {
            mOtherCommendFragment1 = new OtherCommend1Fragment();
            // The first two fragments get the position as a string under the key "position"; the
            // last two get no arguments.
            bundle1.putString("position", position + "");
            mOtherCommendFragment1.setArguments(bundle1);
            isAdd = true;
        }

        if (mOtherCommendFragment2 == null) {
            mOtherCommendFragment2 = new OtherCommend2Fragment();
            bundle1.putString("position", position + "");
            mOtherCommendFragment2.setArguments(bundle1);
            isAdd = true;
        }
        if (mOtherCommendFragment3 == null) {
            mOtherCommendFragment3 = new OtherCommend3Fragment();
            isAdd = true;
        }

        if (mFlashSaleFragment == null) {
            mFlashSaleFragment = new FlashSaleFragment();
            isAdd = true;
        }

        if (isAdd) {
            mFragments.add(mOtherCommendFragment1);
            mFragments.add(mOtherCommendFragment2);
            mFragments.add(mOtherCommendFragment3);
            mFragments.add(mFlashSaleFragment);
        }

    }

    /**
     * Receives every object posted on the bus on the main thread, and finishes only for an
     * EventBusPostData whose come is "ShopDetailActivity" and whose whatGo is "OrderFragment".
     */
    public void onEventMainThread(Object event) {
        if (event instanceof EventBusPostData) {
            EventBusPostData eventBusPostData = (EventBusPostData) event;
            if (eventBusPostData != null && eventBusPostData.come.equals("ShopDetailActivity") && eventBusPostData.whatGo.equals("OrderFragment")) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews so the bus holds no reference to this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
