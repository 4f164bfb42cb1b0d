/*
 * Shows the user's saved addresses in a one-column list and hands the tapped address back to the
 * caller as a result. Every onResume calls beginRefresh, which resets paging and calls
 * getDataList. That posts to addressList.do and, in its callback, fills or empties the adapter,
 * shows or hides the empty view, and stores the last address returned under the "address" key
 * through SPUtils. Tapping a row puts the name, phone and joined location into a RESULT_OK Intent
 * and finishes the activity. The title's right text opens AddressEditActivity with is_choose set
 * to false.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.AddressManageListAdapter;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.base.RefreshActivity3;
import com.pelvino.www.jiankangtuishou.bean.AddressData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.NotchUtil;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressManageActivity extends RefreshActivity3 implements View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {
    private AddressManageListAdapter mAdapter;
    private TitleBar2 mTitle;
    private WrapRecyclerView mLvAddressList;
    private AddressData mAddressData;
    /**
     * One map is reused by every request, so getDataList clears it before each call.
     */
    private Map<String, String> param = new HashMap<String, String>();
    private List<AddressData.AddressListItem> data;
    private boolean next = false;
    /**
     * Holds the number of the next page: beginRefresh resets it to 1, and the request callback
     * sets or advances it.
     */
    private int page = 1;
    private LinearLayout ll_item;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_address_manage;
    }

    @Override
    protected void initViews() {
        mTitle = (TitleBar2) findViewById(R.id.title_address_manage);
        mTitle.setCenterTitle("地址管理");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTextRightColor(getResources().getColor(R.color.white));
        mTitle.setRightTitle("管理");
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The right-hand "管理" text opens the edit screen rather than choosing an address, so
        // is_choose is passed as false.
        mTitle.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(AddressManageActivity.this,AddressEditActivity.class);
                intent.putExtra("is_choose",false);
                startActivity(intent);
            }
        });
        ll_item = findViewById(R.id.ll_item);
        mLvAddressList = (WrapRecyclerView) findViewById(R.id.listview);
        mLvAddressList.setLayoutManager(new GridLayoutManager(this, 1));
        mAdapter = new AddressManageListAdapter(this);
        mLvAddressList.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewListener(this);
        // Forwards row clicks to this activity's onItemClick and returns false for long clicks.
        mAdapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View view, int position) {
                AddressManageActivity.this.onItemClick(view, position);
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });

        // On notched devices the top margin of ll_item is pushed down so the header clears the
        // cutout. The Huawei height is read from index 1 of the returned array and the Mi one from
        // the status bar height, and each is applied only when it is positive. If several checks
        // match, the last setMargins call wins.
        if (NotchUtil.hasNotchInHuawei(this)) { // 华为刘海
            int[] notchSizeAtHuawei = NotchUtil.getNotchSizeAtHuawei(this);
            int huawei = notchSizeAtHuawei[1];
            if (huawei > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                lp.setMargins(0, huawei, 0, 0);
            }
        }
        if (NotchUtil.hasNotchInMi(this)) {  //小米刘海
            int mi = NotchUtil.getmiStatusBarHeight(this);
            if (mi > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
                lp.setMargins(0, mi, 0, 0);
            }
        }
        // Oppo and Vivo get fixed top margins of 40 and 30; setMargins takes these in pixels.
        if (NotchUtil.hasNotchInOppo(this)) {  //oppo刘海
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            lp.setMargins(0, 40, 0, 0);
        }
        if (NotchUtil.hasNotchInVivo(this)) {  //Vivo刘海
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_item.getLayoutParams();
            lp.setMargins(0, 30, 0, 0);
        }
    }

    @Override
    protected void beginRefresh() {
        // Before fetching, the list is told it has not reached the end and is loading, so a stale
        // "all loaded" state from an earlier empty result does not block it.
        this.page = 1;
        mLvAddressList.setIsLoadFinish(false);
        mLvAddressList.setIsLoadingDatah(true);
        getDataList(true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * isRefresh selects which indicator the callback closes: the pull-to-refresh header when true,
     * the list's load-more footer when false.
     */
    public void getDataList(final boolean isRefresh) {
        // The map is sent empty, so the request carries no page number.
        param.clear();
        ProtocolHelp.getInstance(AddressManageActivity.this).protocolHelp(param, "addressList.do", ProtocolManager.HttpMethod.POST, AddressData.class,
                new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        // On failure only the spinner or footer is stopped; the adapter keeps
                        // whatever it showed before and page is unchanged.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mLvAddressList.loadMoreComplete();
                        }
                    }

                    @Override
                    public void success(Object object) {
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                        } else {
                            mLvAddressList.loadMoreComplete();
                        }
                        // A null response skips the list update and clears the cached address
                        // further down.
                        mAddressData = (AddressData) object;
                        if (mAddressData != null) {
                            data = mAddressData.listObject;
                            if (isRefresh) {
                                ptrFrame.refreshComplete();
                                mLvAddressList.setIsLoadingDatah(false);
                                // An empty first page shows the empty view, marks loading as
                                // finished and clears the adapter, so no rows from an earlier load
                                // remain.
                                if (data == null || data.size() == 0) {
                                    showEmpty();
                                    mLvAddressList.loadMoreComplete(true);
                                    mAdapter.setItemLists(null);
                                } else {
                                    dismissEmpty();
                                    mAdapter.setItemLists(data);
                                    // On refresh, page advances only when items came back; to 2, as
                                    // onCreate and onResume both load page 1.
                                    page = 2;
                                }
                            } else {
                                // On the load-more path page advances even when nothing came back;
                                // an empty result marks the list as fully loaded instead of adding
                                // rows.
                                page++;
                                if (data == null || data.size() == 0) {
                                    mLvAddressList.loadMoreComplete(true);
                                } else {
                                    mLvAddressList.loadMoreComplete();
                                    mAdapter.add(data);
                                }
                            }
                            // This local list shadows the field but reads the same listObject.
                            // With items A, B, C the saved object is C; an empty or null list
                            // stores null so an earlier address does not linger.
                            List<AddressData.AddressListItem> data = mAddressData.listObject;    //缓存最后一条
                            if (data != null && data.size() > 0) {
                                SPUtils.saveObject(AddressManageActivity.this, data.get(data.size() - 1), "address");
                            } else {
                                SPUtils.saveObject(AddressManageActivity.this, null, "address");
                            }
                        } else {
                            SPUtils.saveObject(AddressManageActivity.this, null, "address");
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes made on the edit screen appear when the user
        // comes back.
        beginRefresh();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The clicked row's AddressListItem comes from the view's tag. If the name, phone or
        // detail address is missing, the click is ignored and the screen stays open.
        AddressData.AddressListItem addressListItem = (AddressData.AddressListItem) view.getTag();
        if (addressListItem != null && addressListItem.userName != null && addressListItem.mobile != null && addressListItem.detailAddress != null) {
            Intent inte = new Intent();
            inte.putExtra("address_receiver_name", addressListItem.userName);
            inte.putExtra("address_receiver_phone", addressListItem.mobile);
            // The location string joins province, city, area and detail address back to back, with
            // no separators.
            inte.putExtra("address_location", addressListItem.provinceName+addressListItem.cityName+addressListItem.areaName+addressListItem.detailAddress);
            setResult(RESULT_OK, inte);
            finish();
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
