/*
 * Drives the order-confirmation screen: it loads the order detail and the default shipping
 * address, lets the user apply points and pick a payment method, then submits the order and starts
 * a WeChat or Alipay payment. Every request goes through ProtocolHelp with one shared param map,
 * so each caller clears or overwrites keys before sending. State flows from the server callbacks
 * (detailData, mapObject, usePoint) and from user taps (the three checked flags) into the pay
 * button handler, which calls completeOrder.do and, only on success with a non-null body, calls
 * pay(). EventBus is registered in initViews and unregistered in onDestroy, and any
 * EventBusPostData received closes the screen.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.ShopAdapter;
import com.pelvino.www.jiankangtuishou.alipay.PayResult;
import com.pelvino.www.jiankangtuishou.base.BaseActivity2;
import com.pelvino.www.jiankangtuishou.base.NoDoubleClickListener;
import com.pelvino.www.jiankangtuishou.bean.AddressData;
import com.pelvino.www.jiankangtuishou.bean.AliPayData;
import com.pelvino.www.jiankangtuishou.bean.CompleteOrderData;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.OrderData;
import com.pelvino.www.jiankangtuishou.bean.UsePointData;
import com.pelvino.www.jiankangtuishou.bean.WXPayData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.MyListview;
import com.pelvino.www.jiankangtuishou.view.TitleBar2;
import com.tandong.sa.eventbus.EventBus;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The payment method is held in three booleans that onClick keeps mutually exclusive, and the
 * address is read back from the three text views at submit time rather than from a stored object.
 */
public class SubmitOrderActivity extends BaseActivity2 implements View.OnClickListener {
    private IWXAPI msgApi;// 微信接口对象
    /**
     * The message code the Alipay worker thread posts to mHandler so the result is handled on the
     * main thread.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * The order number taken from the launching intent; it is the key sent with every request from
     * this screen.
     */
    private String parentNo;
    /**
     * One request object is created in initViews and filled field by field in toWXPay just before
     * it is sent.
     */
    private PayReq req;
    private TitleBar2 mTitle;
    private TextView mTvPay;
    private LinearLayout mLlSelectAddress;
    private TextView mTvName;
    private TextView mTvTel;
    private TextView mTvAddress;
    private EditText mEtMessage;
    private TextView mTvCount;
    private TextView mTvPoint;
    private TextView mTvDeduction;
    private TextView tv_zhifu_type;
    private MyListview mLvShop;
    private TextView mTvAllMoney;
    private ShopAdapter shopAdapter;
    private String mMerchantNo;
    private ToggleButton mTogUsePoint;
    private AddressData data;
    private List<AddressData.AddressListItem> items;
    private CheckBox mCbWechatPay;
    private CheckBox mCbAliPay;
    private CheckBox mCbBalancePay;
    private LinearLayout mLlWechatpay;
    private LinearLayout mLlAlipay;
    private LinearLayout mLlBalancepay;
    private LoadingDialog loadingDialog;
    private boolean checkedWeChat;//是否选择微信支付
    private boolean checkedAliPay;//是否选择阿里支付
    private boolean checkedBalance;//是否选择余额支付
    private boolean isAddressChecked = false;
    /**
     * Point count returned by usePoint.do; it is cleared to an empty string when the toggle is
     * switched off, which makes the submit send "0".
     */
    private String usePoint;
    private AddressData.AddressListItem mAddressListItem;
    /**
     * Shared by every request, so what a request sends depends on what the previous caller left in
     * it unless that caller clears it first.
     */
    private Map<String, String> param = new HashMap<String, String>();
    private LinearLayout mLlJifen;
    /**
     * Set to 1 for Alipay, 2 for WeChat and 3 for balance in onClick.
     */
    private int tag;
    private boolean isUnitePay;
    private String orderflg;
    /**
     * Stays null until a usePoint.do call succeeds; while null the submit always sends usePoint
     * "0".
     */
    private UsePointData.mapObjectData mapObject;
    private LinearLayout ll_address_edit;
    /**
     * Null until initOrderDetail.do succeeds; the point toggle's off branch only restores the
     * total when it is set.
     */
    private OrderData.OrderDetailData detailData;
    private String mMessage;
    /**
     * Compared with "PAY" in back() to decide whether leaving the screen also opens the order
     * list; getStringExtra can replace the "" default with null.
     */
    private String pageCome = "";
    /**
     * Refilled on every submit with the buyer memos collected by the shop adapter, then sent as a
     * JSON array.
     */
    List<String> messageList = new ArrayList<>();
    Gson gson = new Gson();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected void initViews() {
        // Registration here is paired with unregister in onDestroy; while registered, any
        // EventBusPostData posted in the app finishes this screen.
        EventBus.getDefault().register(this);
        req = new PayReq();
        loadingDialog = new LoadingDialog(this);
        // parentNo, pageCome and orderflg all come from the launching intent and are null when the
        // caller did not set them.
        parentNo = getIntent().getStringExtra("parentNo");
        pageCome = getIntent().getStringExtra("pageCome");
        orderflg = getIntent().getStringExtra("orderflg");
        mTitle = (TitleBar2) findViewById(R.id.title);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mLlSelectAddress = (LinearLayout) findViewById(R.id.ll_select_address);
        //收货人姓名
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvTel = (TextView) findViewById(R.id.tv_tel);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mEtMessage = (EditText) findViewById(R.id.et_message);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvAllMoney = (TextView) findViewById(R.id.tv_all_money);
        mTogUsePoint = (ToggleButton) findViewById(R.id.tg_gesture);
        mTvPoint = (TextView) findViewById(R.id.tv_point);
        mTvDeduction = (TextView) findViewById(R.id.tv_deduction);
        tv_zhifu_type = (TextView) findViewById(R.id.tv_zhifu_type);
        mLlJifen = (LinearLayout) findViewById(R.id.ll_jifen);
        mLlAlipay = (LinearLayout) findViewById(R.id.ll_alipay);
        mLlWechatpay = (LinearLayout) findViewById(R.id.ll_wechatpay);
        mLlBalancepay = (LinearLayout) findViewById(R.id.ll_balance_pay);
        ll_address_edit = (LinearLayout) findViewById(R.id.ll_address_edit);
        mCbWechatPay = (CheckBox) findViewById(R.id.cb_wechatpay);
        mCbBalancePay = (CheckBox) findViewById(R.id.cb_balance_pay);
        mCbAliPay = (CheckBox) findViewById(R.id.cb_alipay);
        // Alipay starts selected, so pay() has a method even if the user never taps a payment row.
        checkedAliPay = true;
        checkedWeChat = false;
        checkedBalance = false;
        mLvShop = (MyListview) findViewById(R.id.lv_shop);
        //初始化ListView的适配器
        shopAdapter = new ShopAdapter(this);
        mLvShop.setAdapter(shopAdapter);
    }

    Map<String, String> map = new HashMap<>();

    @Override
    protected void initData() {
        mTitle.setCenterTitle("提交订单");
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setTxtLeftIcon(R.mipmap.nav_button_back_default);
        // The title bar's back icon goes through the same confirmation dialog as the hardware back
        // key.
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        //获取提交订单的数据

        getData();
        //获取收货地址
        getAddressData();
        //积分抵扣开关点击事件
        mTogUsePoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a click the toggle has already flipped, so isChecked() gives the new state;
                // turning it on asks the server for the deduction and a failure flips it back off.
                if (mTogUsePoint.isChecked()) {
                    param.clear();
                    param.put("parentNo", parentNo);
                    ProtocolHelp.getInstance(SubmitOrderActivity.this).protocolHelp(param, "usePoint.do", ProtocolManager.HttpMethod.POST, UsePointData.class, new ProtocolHelp.HttpCallBack() {
                        @Override
                        public void fail(String message) {
                            mTogUsePoint.setChecked(false);
                        }

                        @Override
                        public void success(Object object) {
                            // The toggle stays on only after the server confirms, and mapObject
                            // becomes the source for the usePoint value sent on submit.
                            mTogUsePoint.setChecked(true);
                            UsePointData usePointData = (UsePointData) object;
                            mapObject = usePointData.mapObject;
                            usePoint = mapObject.usePoint;
                            mTvPoint.setText("提醒：默认使用全部积分" + usePoint);
                            mTvDeduction.setText("抵扣：￥ " + mapObject.pointAmount);
                            // The displayed total is replaced by the server's orderAmount, which
                            // already has the point deduction applied.
                            mTvAllMoney.setText(mapObject.orderAmount + "");
                        }
                    });
                } else {
                    // Switching off clears usePoint so the next submit sends "0", and restores the
                    // undiscounted amount when the order detail is known.
                    usePoint = "";
                    mTvPoint.setText("提醒：默认使用全部积分" + usePoint);
                    mTvDeduction.setText("抵扣：￥ 0");
                    if (detailData != null) {
                        mTvAllMoney.setText(detailData.amount + "");
                    }
                }

            }
        });
    }

    /**
     * Asks the user to confirm leaving; Cancel only closes the dialog, while OK always finishes
     * this screen and may first open the order list.
     */
    private void back() {
        final AlertDialog mDialog = new AlertDialog.Builder(SubmitOrderActivity.this).create();
        // show() runs before the window's content is replaced, so the back_dialog layout is not
        // overwritten by the AlertDialog's own layout when it is first shown.
        mDialog.show();
        //设置窗口布局
        mDialog.getWindow().setContentView(
                R.layout.back_dialog);
        TextView tvContent = ((TextView) mDialog.getWindow().findViewById(
                R.id.tv_content));
        tvContent.setText("订单不等人，请三思而行~");
        ((TextView) mDialog.findViewById(R.id.tv_title)).setText("提示");
        mDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                // A null or empty pageCome, or any value other than "PAY", takes the branch; for
                // example pageCome "PAY" only finishes, while null posts the event and opens
                // OrderActivity.
                if (TextUtils.isEmpty(pageCome) || !"PAY".equals("" + pageCome)) {
                    EventBusPostData busPostData = new EventBusPostData();
                    busPostData.setWhatGo("MineFragment");
                    busPostData.setCome("SubmitOrderActivity");
                    // This activity is itself registered, so its own onEventMainThread also
                    // receives this event and calls finish.
                    EventBus.getDefault().post(busPostData);
                    Intent intent = new Intent(SubmitOrderActivity.this, OrderActivity.class);
                    // OrderActivity is started with the extra index set to 2.
                    intent.putExtra("index", 2);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    /**
     * Fills the address views from the first-loaded list; each item flagged defaultt overwrites
     * the views, so with several defaults the last one wins and with none the views and edit row
     * stay unchanged.
     */
    private void getAddressData() {

        ProtocolHelp.getInstance(SubmitOrderActivity.this).protocolHelp(param, "addressList.do", ProtocolManager.HttpMethod.POST, AddressData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                Utils.showToast(SubmitOrderActivity.this, message);
            }

            @Override
            public void success(Object object) {
                data = (AddressData) object;
                items = data.listObject;
                for (AddressData.AddressListItem item : items) {
                    if (item.defaultt) {
                        // Name and phone are only set when non-empty, while the address line is
                        // always the concatenation of province, city, area and detail.
                        if (!TextUtils.isEmpty(item.userName)) {
                            mTvName.setText(item.userName);
                        }
                        if (!TextUtils.isEmpty(item.mobile)) {
                            mTvTel.setText(item.mobile);
                        }
                        mTvAddress.setText(item.provinceName + item.cityName + item.areaName + item.detailAddress);
                        // Showing the filled address row and hiding the edit row mirrors what
                        // onActivityResult does after a manual choice.
                        mLlSelectAddress.setVisibility(View.VISIBLE);
                        ll_address_edit.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 查询订单详情
     */
    private void getData()

    {
        // The loading dialog is dismissed in both callbacks, so it never outlives the request.
        loadingDialog.show();
        param.clear();
        param.put("parentNo", parentNo);
        ProtocolHelp.getInstance(SubmitOrderActivity.this).protocolHelp(param, "initOrderDetail.do", ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);

            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                OrderData orderData = (OrderData) object;
                Log.e("imtianx", "success: -------" + orderData.toString());
                detailData = orderData.obj;
                // The merchant orders go to the adapter, which renders them and later returns the
                // memo map read on submit.
                shopAdapter.setData(detailData.merchanOrders);
                mTvCount.setText("共 " + detailData.goodsNum + " 件商品");

                // orderflg "1" means the order already carries a point decision; if points were
                // used the toggle is shown on and hidden, and the total is amount minus
                // pointAmount, e.g. 100.0 minus "12.5" shows 87.5.
                if ("1".equals(orderflg)) {
                    if (detailData.usedPointFlg) {
                        mTogUsePoint.setChecked(true);
                        mTvPoint.setText("提醒：默认使用全部积分" + detailData.usedPoint);
                        mTvDeduction.setText("抵扣：￥ " + detailData.pointAmount);
                        // pointAmount must be a numeric string here, since Double.parseDouble
                        // throws for null or non-numeric text.
                        mTvAllMoney.setText((detailData.amount - Double.parseDouble(detailData.pointAmount)) + "");
                        mTogUsePoint.setVisibility(View.GONE);
                    } else {
                        mTogUsePoint.setChecked(false);
                        mTvPoint.setText("提醒：默认使用全部积分");
                        mTvDeduction.setText("抵扣：￥ 0");
                        mTvAllMoney.setText(detailData.allAmount + "");
                        // Without used points the whole points row is hidden and the total shown
                        // is allAmount.
                        mLlJifen.setVisibility(View.GONE);
                    }
                } else {
                    // For any other orderflg, including null, the toggle stays usable and the
                    // total starts at allAmount.
                    mTogUsePoint.setVisibility(View.VISIBLE);
                    mTvAllMoney.setText(detailData.allAmount + "");
                }
            }
        });
    }

    @Override
    protected void setClickEvent() {
        // Only the pay button uses NoDoubleClickListener, which filters repeated taps so one tap
        // starts one submission; the other rows use this activity's onClick.
        mTvPay.setOnClickListener(noDoubleClickListener);
        mLlSelectAddress.setOnClickListener(this);
        ll_address_edit.setOnClickListener(this);
        mLlAlipay.setOnClickListener(this);
        mLlWechatpay.setOnClickListener(this);
        mLlBalancepay.setOnClickListener(this);
    }

    public NoDoubleClickListener noDoubleClickListener = new NoDoubleClickListener() {
        @Override
        public void onNoDoubleClick(View v) {
            switch (v.getId()) {
                case R.id.tv_pay:
                    //校验地址数据是否完善
                    if (!"".equals(mTvName.getText().toString()) && !"".equals(mTvAddress.getText().toString()) && !"".equals(mTvTel.getText().toString())) {

                        // This local map hides the map field; the memo order in messageList
                        // follows the iteration order of the map returned by the adapter.
                        Map<String, String> map = shopAdapter.getData();

                        messageList.clear();
                        for (Map.Entry<String, String> entity : map.entrySet()) {
                            String value = entity.getValue();
                            messageList.add(value);
                        }

                        param.clear();
                        param.put("parentNo", parentNo);
                        param.put("consignee", mTvName.getText().toString());
                        param.put("consigneeCell", mTvTel.getText().toString());
                        param.put("consigneeAddress", mTvAddress.getText().toString());

                        // The memos are sent as one JSON string array, e.g. two merchants with
                        // memos a and b give ["a","b"].
                        param.put("buyerMemo", gson.toJson(messageList));
                        // usePoint is "0" unless a usePoint.do call succeeded and the toggle is
                        // still on; toggling on and then off leaves mapObject set but usePoint
                        // empty, so "0" is sent.
                        if (mapObject != null) {
                            if (TextUtils.isEmpty(usePoint)) {
                                param.put("usePoint", "0");
                            } else {
                                param.put("usePoint", mapObject.usePoint);
                            }
                        } else {
                            param.put("usePoint", "0");
                        }
                        loadingDialog.show();

                        // completeOrder.do must succeed with a non-null obj before any payment
                        // starts; a failure only closes the loading dialog, and a null obj does
                        // nothing.
                        ProtocolHelp.getInstance(SubmitOrderActivity.this).protocolHelp(param, "completeOrder.do", ProtocolManager.HttpMethod.POST, CompleteOrderData.class, new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void success(Object object) {
                                loadingDialog.dismiss();
                                CompleteOrderData completeOrderData = (CompleteOrderData) object;
                                CompleteOrderData.CompleteOrderDetail data = completeOrderData.obj;
                                if (data != null) {
                                    pay();
                                }
                            }
                        });
                    } else {
                        Utils.showToast("请填写收货信息");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The checks run in a fixed order, balance first, then WeChat, then Alipay; balance only shows
     * a coming-soon toast, so no payment is made for it.
     */
    private void pay() {
        if (!checkedAliPay && !checkedBalance && !checkedWeChat) {
            Utils.showToast("请选择支付方式");
        } else if (checkedBalance) {
            Utils.showToast("敬请期待");
        } else if (checkedWeChat) {
            toWXPay(parentNo, false);
        } else if (checkedAliPay) {
            toAliPay(parentNo, false);
        }
    }

    /**
     * 微信支付
     */

    private void toWXPay(String parentNo, boolean isUnite) {
        // WeChat installation is checked by package name before any request, so no prepay order is
        // requested without the app.
        if (!Utils.isInstalledApp(getApplicationContext(), "com.tencent.mm")) {
            Utils.showToast("您未安装微信，请选择其他方式支付！");
            return;
        }
        // param is not cleared here, so the payment request also carries the consignee, memo and
        // usePoint fields left by the submit call.
        param.put("parentNo", parentNo);
        loadingDialog.show();
        ProtocolHelp.getInstance(SubmitOrderActivity.this).protocolHelp(param, "payByWeixin.do", ProtocolManager.HttpMethod.POST, WXPayData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);

            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                WXPayData mWXPayData = (WXPayData) object;
                // If the response or its obj is null, WeChat is never opened; only the null obj
                // case shows a toast.
                if (mWXPayData != null) {
                    WXPayData.WXDetailData data = mWXPayData.obj;
                    if (data != null) {
                        // The appId is saved under the key "appId" and used to create and register
                        // the WeChat API before the request is sent.
                        SPUtils.saveString(SubmitOrderActivity.this, "appId", data.appId);
                        msgApi = WXAPIFactory.createWXAPI(SubmitOrderActivity.this, data.appId);
                        msgApi.registerApp(data.appId);
                        req.appId = data.appId;
                        req.partnerId = data.partnerId;
                        req.prepayId = data.prepayId;
                        // The server's wepackage value fills the request's packageValue, and
                        // paySign fills sign; the fields are copied unchanged.
                        req.packageValue = data.wepackage;
                        req.nonceStr = data.nonceStr;
                        req.timeStamp = data.timeStamp;
                        req.sign = data.paySign;
                        // The application-level pay result is set to "zhifu" before handing off,
                        // and the screen finishes right after sendReq, so it does not receive the
                        // WeChat result itself.
                        MyApplication.getInstance().setPayResult("zhifu");
                        msgApi.registerApp(data.appId);
                        msgApi.sendReq(req);
                        finish();
                    } else {
                        Utils.showToast("获取订单失败");
                    }
                }
            }
        });
    }

    /**
     * 阿里支付
     */
    private void toAliPay(String parentNo, boolean isUnite) {
        // Alipay installation is checked by package name first, so no signed order string is
        // requested without the app.
        if (!Utils.isInstalledApp(getApplicationContext(), "com.eg.android.AlipayGphone")) {
            Utils.showToast("您未安装支付宝，请选择其他方式支付！");
            return;
        }
        param.put("parentNo", parentNo);
        loadingDialog.show();
        ProtocolHelp.getInstance(SubmitOrderActivity.this).protocolHelp(param, "payByAli.do", ProtocolManager.HttpMethod.POST, AliPayData.class, new ProtocolHelp.HttpCallBack() {
            @Override
            public void fail(String message) {
                loadingDialog.dismiss();
                Utils.showToast(message);

            }

            @Override
            public void success(Object object) {
                loadingDialog.dismiss();
                AliPayData aliPayData = (AliPayData) object;
                // obj is the order string returned by payByAli.do, passed unchanged to
                // PayTask.pay.
                final String obj = aliPayData.obj;
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // PayTask.pay blocks until the Alipay flow ends, so it runs on a new
                        // thread and sends its raw result string to mHandler instead of touching
                        // views.
                        PayTask alipay = new PayTask(SubmitOrderActivity.this);
                        String result = alipay.pay(obj, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The address row and the edit row share one branch, both opening AddressEditActivity in
        // choose mode with request code 1001, which onActivityResult checks.
        switch (v.getId()) {
            case R.id.ll_select_address:
                //选择地址
            case R.id.ll_address_edit:
                Intent intent = new Intent();
                intent.setClass(this, AddressEditActivity.class);
                intent.putExtra("is_choose", "true");
                startActivityForResult(intent, 1001);
                break;
            case R.id.ll_balance_pay:
                tag = 3;
                checkedAliPay = false;
                checkedWeChat = false;
                checkedBalance = true;
                mCbAliPay.setChecked(checkedAliPay);
                mCbBalancePay.setChecked(checkedBalance);
                mCbWechatPay.setChecked(checkedWeChat);
                // Selecting this row sets the label to 花呗支付, though pay() still treats
                // checkedBalance as not yet available.
                tv_zhifu_type.setText("花呗支付");
                break;
            case R.id.ll_alipay:
                tag = 1;
                //支付宝的选择与反选
                checkedAliPay = true;
                checkedWeChat = false;
                checkedBalance = false;
                mCbAliPay.setChecked(checkedAliPay);
                mCbBalancePay.setChecked(checkedBalance);
                mCbWechatPay.setChecked(checkedWeChat);
                tv_zhifu_type.setText("支付宝支付");
                break;
            // This case has no break and falls into default, which only breaks, so the outcome
            // equals the other payment cases.
            case R.id.ll_wechatpay:
                //微信的选择与反选
                tag = 2;
                checkedAliPay = false;
                checkedWeChat = true;
                checkedBalance = false;
                mCbAliPay.setChecked(checkedAliPay);
                mCbBalancePay.setChecked(checkedBalance);
                mCbWechatPay.setChecked(checkedWeChat);
                tv_zhifu_type.setText("微信支付");
            default:
                break;
        }
    }

    /**
     * 接收选择的地址
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1001 is handled; the three views are overwritten even when
        // an extra is missing, and isAddressChecked becomes true only when all three are
        // non-empty.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            mLlSelectAddress.setVisibility(View.VISIBLE);
            ll_address_edit.setVisibility(View.GONE);
            String addressReceiverName = data.getStringExtra("address_receiver_name");
            String addressReceiverPhone = data.getStringExtra("address_receiver_phone");
            String addressLocation = data.getStringExtra("address_location");
            if (!TextUtils.isEmpty(addressLocation) && !TextUtils.isEmpty(addressReceiverPhone) && !TextUtils.isEmpty(addressReceiverName)) {
                isAddressChecked = true;
            }

            mTvName.setText(addressReceiverName);
            mTvTel.setText(addressReceiverPhone);
            mTvAddress.setText(addressLocation);
        }
    }


    /**
     * The Handler is created with the activity on the main thread, so handleMessage can update the
     * UI and start activities.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        startActivity(new Intent(SubmitOrderActivity.this, WithdrawDepositSuccessActivity.class));
                        finish();
                    } else if (resultStatus.equals("8000")) {
                        Utils.showToast(SubmitOrderActivity.this, "支付结果确认中");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Any EventBusPostData closes the screen, whatever its contents; other event types are
     * ignored.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData postData = (EventBusPostData) object;
            if (postData != null) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in initViews.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            // 返回键交由确认对话框处理，不直接关闭页面
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }
}
