/*
 * Shows a flash-sale page: a header with a banner carousel and two session tabs, above a paged
 * list of sale goods. A refresh first posts to seckill/seckillList.do for banners and sessions.
 * When at least two sessions come back, their numbers and names fill the two tabs, and
 * getDatalist(true) loads page one of goods for the session chosen by type. Scrolling to the end
 * calls getDatalist(false) while the last reply's next flag is set, and a successful refresh with
 * goods or any load-more reply advances page. Tab clicks set type and restart the refresh, an
 * EventBus event reloads the sessions, and onDestroy unregisters and cancels the adapter's timers.
 */
package com.pelvino.www.jiankangtuishou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.LoopData;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ShopDetailActivity;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.adapter.FlashSaleAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshFragment;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 限时抢购
 */
public class FlashSaleFragment extends RefreshFragment implements View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {
    private List<Fragment> fragmentList = new ArrayList<Fragment>(); //fragment的集合
    private FragmentTransaction tr; //用来打开transaction
    private FragmentManager manager; //用来管理fragment
    private Bundle bundle;
    private TabLayout mTabLayout;
    private WrapRecyclerView mListview;
    private FlashSaleAdapter adapter;

    private AdLoopView ad_loopview;
    private LinearLayout mLlItem1;
    private TextView mTvTitle1;
    private View mViewType1;
    private LinearLayout mLlItem2;
    private TextView mTvTitle2;
    private View mViewType2;
    private FlashSale1Fragment mFlashSale1Fragment;
    private FlashSale2Fragment mFlashSale2Fragment;
    private List<String> listTitle;
    private List<ShopData.ShopDetailData> data;
    private ShopData.ShopDetailData seckillData;
    /**
     * Banner entries, rebuilt by initLoopView from bannerVOs on every session reply that has
     * banners; only imgUrl carries data.
     */
    public List<LoopData.ItemData> items = null;
    private List<ShopData.BannerVOsData> bannerVOs;
    /**
     * Server flag from the latest goods reply; onLoadMore only requests another page while it is
     * true.
     */
    private boolean next = false;
    /**
     * Next page number to request: reset to 1 by beginRefresh and by events, and raised after a
     * refresh with goods or any load-more reply, so after the first refresh it is 2.
     */
    private int page = 1;
    /**
     * Shared by both requests; getTitleData clears it, then getDatalist puts currentPage and
     * seckillNo into it.
     */
    private Map<String, String> param = new HashMap<>();
    /**
     * First two entries of the session list; getDatalist hands the one matching type to
     * adapter.setStatus.
     */
    private ShopData.ShopDetailData seckillData1;
    private ShopData.ShopDetailData seckillData2;
    private String seckillNo1;
    private String seckillNo2;
    /**
     * Which session the list shows, 1 or 2; set in initViews and onClick and read in getDatalist
     * to pick the seckillNo and status record.
     */
    private int type;
    @Override
    protected int setLayout() {
        return R.layout.fragment_flash_sale;
    }

    @Override
    protected void initViews() {
        // Paired with the unregister in onDestroy so onEventMainThread receives posts only while
        // the fragment lives.
        EventBus.getDefault().register(this);
        mListview = (WrapRecyclerView) view.findViewById(R.id.listview);
        // A one-column grid gives a single vertical list.
        mListview.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new FlashSaleAdapter(getActivity());
        mListview.setAdapter(adapter);
        mListview.setLoadDataListener(new WrapRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                // With no further page the footer is closed at once and no request is sent.
                if (next){
                    getDatalist(false);
                }else {
                    mListview.loadMoreComplete();
                }
            }
        });
        adapter.setOnRecyclerViewListener(this);
        // Inflated without a parent and added as a list header, so the banner and tabs scroll with
        // the goods.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_head_flash_sale, null);
        ad_loopview = (AdLoopView) headView.findViewById(R.id.ad_loopview);
        mLlItem1 = (LinearLayout) headView.findViewById(R.id.ll_item1);
        mTvTitle1 = (TextView) headView.findViewById(R.id.tv_type_title1);
        mViewType1 = headView.findViewById(R.id.view_type1);
        mLlItem2 = (LinearLayout) headView.findViewById(R.id.ll_item2);
        mTvTitle2 = (TextView) headView.findViewById(R.id.tv_type_title2);
        mViewType2 = headView.findViewById(R.id.view_type2);
        // The red bar under the first tab marks it selected, matching the selectItem(0) and type=1
        // that follow.
        mViewType1.setBackgroundResource(R.color.red_color);
        mViewType2.setBackgroundResource(R.color.transparent);

        mLlItem1.setOnClickListener(this);
        mLlItem2.setOnClickListener(this);
        mListview.addHeaderView(headView);
        selectItem(0);
        type=1;
    }

    @Override
    protected void beginRefresh() {
        // Paging restarts from page 1 with the finished flag cleared; the goods request only
        // follows once getTitleData's reply has at least two sessions.
        page = 1;
        mListview.setIsLoadFinish(false);
        mListview.setIsLoadingDatah(true);
        getTitleData();
    }

    private void initLoopView() {
        // A fresh list on each call means a refresh replaces the old banners instead of adding to
        // them.
        items = new ArrayList<>();
        LoopData loopData = new LoopData();
        for (ShopData.BannerVOsData item : bannerVOs) {
            LoopData.ItemData itm = loopData.new ItemData();
            itm.id = "";
            itm.imgUrl = item.activePoster;
            itm.link = "";
            itm.descText = "";
            itm.type = "";
            items.add(itm);
        }
        loopData.items = items;
        if (bannerVOs != null) {
            ad_loopview.refreshData(loopData);
        }
        // Scroll duration and slide interval are set again on each rebuild.
        ad_loopview.setScrollDuration(1000);
        ad_loopview.setInterval(3000);
    }

    /**
     * 列表
     */
    public void getDatalist(final boolean isRefresh) {
        // currentPage comes from page and seckillNo from the session picked by type; any other
        // value keeps whatever param already holds.
        param.put("currentPage", Integer.toString(page));
        if (type==1){
            param.put("seckillNo",seckillNo1);
        }else if (type==2){
            param.put("seckillNo",seckillNo2);
        }
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "seckill/seckillGoodsList.do",
                ProtocolManager.HttpMethod.POST, ShopData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // A failed refresh ends the pull-to-refresh state, and a failed load-more
                        // only closes the footer.
                        if (isRefresh){
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                        }else {
                            mListview.loadMoreComplete();
                        }
                    }

                    @Override
                    public void success(Object object) {
                        if (isRefresh){
                            ptrFrame.refreshComplete();
                        }else {
                            mListview.loadMoreComplete();
                        }
                        ShopData shopData = (ShopData) object;
                        data = shopData.listObject;
                        // Overwritten by every reply, so the last page received decides whether
                        // onLoadMore requests again.
                        next = shopData.next;
                        // A refresh replaces the list: an empty reply shows the empty view, clears
                        // the adapter and marks loading finished, otherwise page goes from 1 to 2.
                        // A load-more appends and raises page even when empty, e.g. a request for
                        // page 2 sets page to 3, and an empty reply marks loading finished.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                            if (data == null || data.size() == 0) {
                                showEmpty();
                                mListview.loadMoreComplete(true);
                                adapter.setItemLists(null);
                            } else {
                                dismissEmpty();
                                adapter.setItemLists(data);
                                page++;
                            }
                        } else {
                            page++;
                            if (data == null || data.size() == 0) {
                                mListview.loadMoreComplete(true);
                            } else {
                                mListview.loadMoreComplete();
                                adapter.add(data);
                            }
                        }
                        // The adapter gets the session record for the tab in view after every
                        // successful reply.
                        if (type==1){
                            adapter.setStatus(seckillData1);
                        }else if (type==2){
                            adapter.setStatus(seckillData2);
                        }
                    }
                });
    }

    private void selectItem(int position) {
        // Exactly one of the two tab views ends up selected for positions 0 and 1.
        mLlItem1.setSelected(position == 0);
        mLlItem2.setSelected(position == 1);
    }

    /**
     * 上部图片及标题
     */
    private void getTitleData() {
        // Drops the currentPage and seckillNo left by getDatalist, so the session request carries
        // no parameters.
        param.clear();
        ProtocolHelp.getInstance(getActivity()).protocolHelp(param, "seckill/seckillList.do",
                ProtocolManager.HttpMethod.POST, ShopData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                        ptrFrame.refreshComplete();
                        mListview.setIsLoadingDatah(false);
                    }

                    @Override
                    public void success(Object object) {
                        ShopData shopData = (ShopData) object;
                        data = shopData.listObject;
                        bannerVOs = shopData.bannerVOs;
                        if (bannerVOs != null) {
                            initLoopView();
                        }
                        // Both tabs need a session, so a reply with fewer than two ends the
                        // refresh without loading goods and leaves the tabs and list as they were.
                        if (data != null && data.size() > 1) {
                            seckillData1 = data.get(0);
                            seckillData2 = data.get(1);
                            // Stored before getDatalist is called, because getDatalist reads them
                            // through type.
                            seckillNo1 = data.get(0).seckillNo;
                            seckillNo2 = data.get(1).seckillNo;
                            getDatalist(true);
                            mTvTitle1.setText(data.get(0).seckillName);
                            mTvTitle2.setText(data.get(1).seckillName);
                        } else {
                            ptrFrame.refreshComplete();
                            mListview.setIsLoadingDatah(false);
                        }
                    }
                });
    }

    /**
     * 设置fragment
     */
    private void setFragment(int position) {
        // The first call for a position creates the tab's fragment, passes its session as the
        // "seckillData" argument and records it in fragmentList; later calls show the existing one
        // on tr, which the caller must have begun.
        bundle = new Bundle();
        switch (position) {
            case 0:
                if (mFlashSale1Fragment == null) {
                    mFlashSale1Fragment = new FlashSale1Fragment();
                    bundle.putSerializable("seckillData", seckillData1);
                    mFlashSale1Fragment.setArguments(bundle);
                    fragmentList.add(mFlashSale1Fragment);
                } else {
                    tr.show(mFlashSale1Fragment);
                }
                break;
            case 1:
                if (mFlashSale2Fragment == null) {
                    mFlashSale2Fragment = new FlashSale2Fragment();
                    bundle.putSerializable("seckillData", seckillData2);
                    mFlashSale2Fragment.setArguments(bundle);
                    fragmentList.add(mFlashSale2Fragment);
                } else {
                    tr.show(mFlashSale2Fragment);
                }
                break;
        }
    }

    /**
     * 隐藏所有的fragment
     */
    private void hideFragment(FragmentTransaction tr) {
        // Hides every recorded fragment so that only the one setFragment then shows stays visible.
        for (int i = 0; i < fragmentList.size(); i++) {
            tr.hide(fragmentList.get(i));
        }
    }

    /**
     * 设置tabLayout的点击事件
     */
    private void setClickLister() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (manager == null) {
                    manager = getActivity().getSupportFragmentManager();
                }
                // Order matters: begin tr, hide all, then show the chosen one and commit, since
                // setFragment works on the same tr.
                tr = manager.beginTransaction();
                hideFragment(tr);
                setFragment(tab.getPosition());
                tr.commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Each branch sets type, moves the red bar and calls beginRefresh, which reloads the
        // sessions and then page 1 of the chosen session's goods.
        switch (view.getId()) {
            case R.id.ll_item2:
                selectItem(1);
                type=2;
                mViewType1.setBackgroundResource(R.color.transparent);
                mViewType2.setBackgroundResource(R.color.red_color);
                beginRefresh();
                break;
            case R.id.ll_item1:
                selectItem(0);
                type=1;
                mViewType1.setBackgroundResource(R.color.red_color);
                mViewType2.setBackgroundResource(R.color.transparent);
                beginRefresh();
                break;
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // Each item view carries its ShopDetailData as its tag; its percent2 and goodNo are passed
        // to the detail screen.
        ShopData.ShopDetailData mShopDetailData = (ShopData.ShopDetailData) view.getTag();
        Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
        intent.putExtra("percent", mShopDetailData.percent2);
        intent.putExtra("goodNo", mShopDetailData.goodNo);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        // Returning false leaves long clicks unconsumed.
        return false;
    }
    /**
     * Any non-null EventBusPostData resets page and refetches sessions, and from there the goods
     * list, without touching the list's loading flags.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData postData = (EventBusPostData) object;
            if (postData != null) {
                page = 1;
                getTitleData();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Stops the adapter's timers along with the unregister once the fragment is destroyed.
        adapter.cancelTimers();
    }
}
