/*
 * Shows the user's saved addresses from addressList.do and marks one as checked. The list is
 * reloaded on every resume and whenever a CancelOrderMsg of type 555 arrives on the EventBus.
 * After each load, the last address is stored under the "address" key. The header opens
 * AddressAddActivity for a new address. When started with the string extra "is_choose" equal to
 * "true", tapping a complete item returns it to the caller and closes the screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.AddressEditAdapter;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.bean.AddressData;
import com.pelvino.www.jiankangtuishou.bean.CancelOrderMsg;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.pelvino.www.jiankangtuishou.view.WrapRecyclerView;
import com.tandong.sa.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//地址管理
public class AddressEditActivity extends BaseActivity2 implements View.OnClickListener, BaseRecyclerAdapter.OnRecyclerViewListener {

    private AddressEditAdapter mAdapter;
    private WrapRecyclerView mListView;
    private LinearLayout ll_address_edit;
    private TitleBar2 mTitle;
    private AddressData data;


    private Map<String, String> param = new HashMap<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_address_edit_list;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while the screen exists.
        EventBus.getDefault().register(this);
        // Kept as a String; onItemClick compares it with "true", so a missing extra simply
        // disables choosing.
        is_choose=getIntent().getStringExtra("is_choose");
        mTitle = findViewById(R.id.title_address_edit_list);
        mTitle.setCenterTitle("地址管理中心");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressEditActivity.this.finish();
            }
        });

        mListView = findViewById(R.id.wrv_address_edit);
        mAdapter = new AddressEditAdapter(this);
        mListView.setLayoutManager(new GridLayoutManager(this,1));
        mListView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewListener(this);
        getDataList();
        ll_address_edit = findViewById(R.id.ll_address_edit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setClickEvent() {
        ll_address_edit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address_edit:
                // Passes only isEdit=false, so the add screen gets no id, hides delete, and
                // returns no result after saving.
                Intent intent = new Intent(this, AddressAddActivity.class);
                intent.putExtra("isEdit",false);
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取数据列表
     */
    public void getDataList() {
        // The list request sends an empty body.
        param.clear();
        ProtocolHelp.getInstance(this).protocolHelp(param, "addressList.do", ProtocolManager.HttpMethod.POST, AddressData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(AddressEditActivity.this, message);
            }

            @Override
            public void success(Object object) {
                data = (AddressData) object;
                // An item whose id equals this constant is marked checked; if none matches, the
                // first item is checked instead.
                String oldID="sample_user";//默认选中的地址id

                boolean isHas=false;

                // An empty or null list skips marking, and the adapter receives it unchanged.
                if(data.listObject!=null&&data.listObject.size()>0){
                    for(AddressData.AddressListItem addressListItem:data.listObject){
                        if(addressListItem.id.equals(oldID)){
                                addressListItem.isCheck=true;
                            isHas=true;
                        }
                    }
                    if(!isHas){
                        data.listObject.get(0).isCheck=true;
                    }
                }
                mAdapter.setItemLists(data.listObject);
                List<AddressData.AddressListItem> list = data.listObject;
                if (list != null && list.size() > 0) {
                    // Stores the last item, not the checked one. An empty list stores null under
                    // the key instead.
                    SPUtils.saveObject(AddressEditActivity.this, list.get(list.size() - 1), "address");
                } else {
                    SPUtils.saveObject(AddressEditActivity.this, null, "address");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here refreshes the list after returning from the add or edit screen.
        getDataList();
    }

    //在主线程执行
    public void onEventMainThread(Object object){
        if (object instanceof CancelOrderMsg) {
            CancelOrderMsg msg = (CancelOrderMsg) object;
             // Any other CancelOrderMsg type, or any other event object, is ignored.
             if (msg.getType() == 555) {
                 getDataList();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private String is_choose;
    @Override
    public void onItemClick(View view, int position) {
        // The adapter is expected to put the item in the view's tag; position is not used.
        AddressData.AddressListItem addressListItem=(AddressData.AddressListItem)view.getTag();
        if("true".equals(is_choose)){
            // Items missing a name, mobile or detail are ignored, so the screen stays open. Region
            // fields are not checked and are joined as they are, even if null.
            if(addressListItem!=null&&addressListItem.userName!=null&&addressListItem.mobile!=null&&addressListItem.detailAddress!=null){
                Intent inte = new Intent();
                inte.putExtra("address_receiver_name",addressListItem.userName);
                inte.putExtra("address_receiver_phone",addressListItem.mobile);
                inte.putExtra("address_location",addressListItem.provinceName+addressListItem.cityName+addressListItem.areaName+addressListItem.detailAddress);
                AddressEditActivity.this.setResult(RESULT_OK, inte);
                finish();
            }
        }

    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
}
