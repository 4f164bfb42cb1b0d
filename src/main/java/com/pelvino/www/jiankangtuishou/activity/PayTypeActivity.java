/*
 * Runs the order payment screen, where the user settles an order by balance, Alipay or WeChat Pay,
 * or by balance plus one of the two when the balance falls short. initViews reads the amounts and
 * order number from the Intent, and initData picks the mode and preselects a method. onClick keeps
 * the checkbox flags consistent and, on the pay button, sends the order to one of three flows: a
 * server-built Alipay order string paid on a worker thread and reported through mHandler, a WeChat
 * PayReq handed to the WeChat app, or a password check followed by a balance charge. Success opens
 * WithdrawDepositSuccessActivity, and the back key or title arrow goes through a
 * leave-confirmation dialog.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.alipay.PayResult;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.AliPayData;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.bean.MerchanOrdersList;
import com.pelvino.www.jiankangtuishou.bean.OrderBean;
import com.pelvino.www.jiankangtuishou.bean.OrderData;
import com.pelvino.www.jiankangtuishou.bean.WXPayData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.KeyBoardUtils;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.LoadingDialog;
import com.pelvino.www.jiankangtuishou.view.PayPwdEditText;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单支付方式页面
 */
public class PayTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Order status values that getOrderStatus treats as already paid; any of them sends the user
     * to the success screen.
     */
    public static final String CONFIRM_RECEIPT = "CONFIRM_RECEIPT";
    public static final String IN_DISTRIBUTION = "IN_DISTRIBUTION";
    public static final String PAY_SUCCESS = "PAY_SUCCESS";

    /**
     * Static reference assigned in initViews, so it holds the most recently created instance of
     * this screen.
     */
    public static PayTypeActivity instance = null;
    private TitleBar mTitle;
    private LinearLayout mLlAlipay, mLlWechatpay, mLlBalancepay;
    private TextView mTvPay, mTvMoney, mTvBalance;
    private CheckBox mCbWechatPay, mCbBalancePay, mCbAliPay;
    /**
     * The three checked flags mirror the checkboxes. In unite mode exactly one of Alipay and
     * WeChat stays true and balance toggles on its own. Otherwise exactly one of the three is
     * true.
     */
    private boolean checkedAliPay;
    private boolean checkedWeChat;
    private boolean checkedBalance;
    /**
     * Order number from the Intent, sent as parentNo to the pay endpoints and as out_trade_no to
     * alipayCallBack.do.
     */
    private String parentNo;
    private double allOrderAmount;
    /**
     * Request map shared by getOrderStatus, toWXPay, toAliPay and toPayData. toWXPay and toAliPay
     * only overwrite parentNo and unitePay without clearing, so any other key already in the map
     * is sent with them.
     */
    private Map<String, String> param = new HashMap<>();
    private double balance;
    /**
     * True when balance is below allOrderAmount, meaning balance can only be combined with Alipay
     * or WeChat rather than cover the order alone.
     */
    private boolean isUnitePay;
    private LoadingDialog loadingDialog;
    /**
     * Refreshed from SPUtils on each balance payment attempt, so a password set on
     * PayPwdSetActivity counts the next time pay is pressed.
     */
    private boolean payPwd;
    /**
     * Last method row tapped: 1 Alipay, 2 WeChat, 3 balance; set by initData and onClick.
     */
    int tag = 1;

    /**
     * what code for messages carrying the PayTask result string to mHandler; mHandler has no case
     * for SDK_CHECK_FLAG, so such a message would fall to default.
     */
    private final static int SDK_PAY_FLAG = 1;
    private final static int SDK_CHECK_FLAG = 2;
    private OrderBean mOrderBean;
    /**
     * Origin tag from the Intent; back() skips the redirect to the order list only when it equals
     * "PAY".
     */
    private String pageCome = "";//从哪儿进的页面

    @Override
    protected int setLayoutView() {
        return R.layout.activity_pay_type;
    }

    @Override
    protected void initViews() {
        // Registering here pairs with the unregister in onDestroy; from now on every
        // EventBusPostData posted anywhere reaches onEventMainThread and closes this screen.
        instance = this;
        EventBus.getDefault().register(this);
        // One PayReq is created per screen and refilled by each WeChat payment.
        req = new PayReq();
        // Missing extras default to 0; with both amounts 0, initData sees balance >= amount and
        // picks balance-only mode.
        allOrderAmount = getIntent().getDoubleExtra("allOrderAmount", 0);
        balance = getIntent().getDoubleExtra("balance", 0);
        parentNo = getIntent().getStringExtra("parentNo");
        pageCome = getIntent().getStringExtra("pageCome");


        mTitle = (TitleBar) findViewById(R.id.title);
        mLlAlipay = (LinearLayout) findViewById(R.id.ll_alipay);
        mLlWechatpay = (LinearLayout) findViewById(R.id.ll_wechatpay);
        mLlBalancepay = (LinearLayout) findViewById(R.id.ll_balance_pay);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mCbWechatPay = (CheckBox) findViewById(R.id.cb_wechatpay);
        mCbBalancePay = (CheckBox) findViewById(R.id.cb_balance_pay);
        mCbAliPay = (CheckBox) findViewById(R.id.cb_alipay);

        // All flags start false; initData then sets the preselected one.
        checkedAliPay = false;
        checkedWeChat = false;
        checkedBalance = false;
    }

    @Override
    protected void initData() {
        loadingDialog = new LoadingDialog(this);
        mTitle.setCenterTitle("选择付款方式");
        mTitle.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitle.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitle.setTextCenterColor(getResources().getColor(R.color.white));
        mTitle.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        mTvBalance.setText("余额：" + balance);
        // Example: balance 100, amount 80 gives single mode with balance preselected; balance 50,
        // amount 80 gives unite mode with Alipay preselected and balance unchecked until tapped.
        if (balance >= allOrderAmount) {
            isUnitePay = false;
            tag = 3;
            checkedBalance = true;
            mCbAliPay.setChecked(false);
            mCbBalancePay.setChecked(true);
        } else {
            tag = 1;
            isUnitePay = true;
            mCbAliPay.setChecked(true);
            mCbBalancePay.setChecked(false);
            checkedAliPay = true;
            checkedWeChat = false;
        }
        mTvMoney.setText("¥" + allOrderAmount);
    }

    /**
     * Shows a confirmation dialog instead of leaving at once; Cancel only dismisses it, OK leaves
     * the page.
     */
    private void back() {
        final AlertDialog mDialog = new AlertDialog.Builder(PayTypeActivity.this).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.back_dialog);

        TextView tvContent = (TextView) mDialog.getWindow().findViewById(R.id.tv_content);
        tvContent.setText("超过支付失效后，订单将被取消，请尽快完成支付");

        TextView mTvTitle = (TextView) mDialog.findViewById(R.id.tv_title);
        mTvTitle.setText("确认要离开？");
        //取消退出
        mDialog.getWindow().findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        //确定退出
        mDialog.getWindow().findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                // Unless the page was opened with pageCome "PAY" (null or empty also redirects),
                // the user is sent to OrderActivity with index 2 and an EventBusPostData is
                // posted; since this activity is registered, onEventMainThread also receives that
                // event.
                if (TextUtils.isEmpty(pageCome) || !("PAY".equals("" + pageCome))) {
                    EventBusPostData busPostData = new EventBusPostData();
                    busPostData.setWhatGo("MineFragment");
                    busPostData.setCome("SubmitOrderActivity");
                    EventBus.getDefault().post(busPostData);
                    Intent intentO = new Intent(PayTypeActivity.this, OrderActivity.class);
                    intentO.putExtra("index", 2);
                    startActivity(intentO);
                }
                // Runs in both branches, so confirming always closes this screen.
                finish();//关掉当前页面
            }
        });
    }

    @Override
    protected void setClickEvent() {
        mLlAlipay.setOnClickListener(this);
        mLlWechatpay.setOnClickListener(this);
        mLlBalancepay.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
    }

    /**
     * The three row handlers only update flags and checkboxes; the pay button reads those flags to
     * choose a flow, so no request is sent until tv_pay is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_alipay: //支付宝支付
                tag = 1;
                // In unite mode the balance checkbox is left as is, so Alipay can be combined with
                // balance; in single mode choosing Alipay clears balance.
                if (isUnitePay) {
                    checkedAliPay = true;
                    checkedWeChat = false;
                    mCbAliPay.setChecked(checkedAliPay);
                    mCbWechatPay.setChecked(checkedWeChat);
                } else {
                    checkedAliPay = true;
                    checkedWeChat = false;
                    checkedBalance = false;
                    mCbAliPay.setChecked(checkedAliPay);
                    mCbBalancePay.setChecked(checkedBalance);
                    mCbWechatPay.setChecked(checkedWeChat);
                }
                break;
            case R.id.ll_wechatpay: //微信支付
                tag = 2;
                if (isUnitePay) {
                    checkedAliPay = false;
                    checkedWeChat = true;
                    mCbAliPay.setChecked(checkedAliPay);
                    mCbWechatPay.setChecked(checkedWeChat);
                } else {
                    checkedAliPay = false;
                    checkedWeChat = true;
                    checkedBalance = false;
                    mCbAliPay.setChecked(checkedAliPay);
                    mCbBalancePay.setChecked(checkedBalance);
                    mCbWechatPay.setChecked(checkedWeChat);
                }
                break;
            case R.id.ll_balance_pay:    //余额支付
                tag = 3;
                // In unite mode tapping balance flips it on or off and leaves the Alipay/WeChat
                // choice untouched, because balance alone cannot cover the order there.
                if (isUnitePay) {
                    checkedBalance = !checkedBalance;
                    mCbBalancePay.setChecked(checkedBalance);
                } else {
                    checkedAliPay = false;
                    checkedWeChat = false;
                    checkedBalance = true;
                    mCbAliPay.setChecked(checkedAliPay);
                    mCbBalancePay.setChecked(checkedBalance);
                    mCbWechatPay.setChecked(checkedWeChat);
                }
                break;
            case R.id.tv_pay:
                // The else toast only shows when all three flags are false; the shown paths always
                // leave one set, but the guard keeps the pay button from doing anything without a
                // choice.
                if (checkedAliPay || checkedBalance || checkedWeChat) {
                    //联合支付
                    if (isUnitePay && checkedBalance) {
                        if (checkedAliPay) {
                            toAliPay(parentNo, true);
                        } else if (checkedWeChat) {
                            toWXPay(parentNo, true);
                        }
                    } else {
                        // Balance without a shortfall, or unite mode with balance unchecked,
                        // reaches this branch; balance needs the stored password flag, otherwise
                        // the user is sent to set one first.
                        if (checkedBalance) {
                            payPwd = SPUtils.getBoolean(PayTypeActivity.this, "payPwd", false);
                            if (payPwd) {
                                showVerifyTradePwdDialog(parentNo);
                            } else {
                                Utils.showToast("请设置支付密码");
                                startActivity(new Intent(PayTypeActivity.this, PayPwdSetActivity.class));
                            }

                        } else if (checkedWeChat) {
                            toWXPay(parentNo, false);
                        } else if (checkedAliPay) {
                            toAliPay(parentNo, false);
                        }
                    }
                } else {
                    Utils.showToast("请选择支付方式");
                }
                break;
            default:
                break;

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取订单状态
     */
    private void getOrderStatus() {
        // Clears the shared map first so only parentNo is sent to orderDetail.do.
        param.clear();
        param.put("parentNo", parentNo);
        ProtocolHelp.getInstance(PayTypeActivity.this).protocolHelp(param, "orderDetail.do",
                ProtocolManager.HttpMethod.POST, OrderData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                    }

                    @Override
                    public void success(Object object) {
                        OrderData orderData = (OrderData) object;
                        List<MerchanOrdersList> merchanOrders = orderData.obj.merchanOrders;
                        // Only the first merchant order's status is checked; an empty or null
                        // list, like a failed request, leaves the screen unchanged.
                        if (merchanOrders != null && merchanOrders.size() > 0) {
                            MerchanOrdersList merchanOrdersList = merchanOrders.get(0);
                            String status = merchanOrdersList.getStatus();
                            if (PAY_SUCCESS.equals(status) ||
                                    IN_DISTRIBUTION.equals(status) ||
                                    CONFIRM_RECEIPT.equals(status)) {
                                startActivity(new Intent(PayTypeActivity.this, WithdrawDepositSuccessActivity.class));
                                finish();
                            }
                        }
                    }
                });
    }

    /**
     * Filled field by field in toWXPay from the server's prepay data before being passed to
     * sendReq.
     */
    PayReq req;

    private IWXAPI msgApi;


    /**
     * Fails fast with a toast when the WeChat app is not installed, so no order is requested from
     * the server.
     */
    private void toWXPay(String parentNo, boolean isUnitePay) {
        if (!Utils.isInstalledApp(getApplicationContext(), "com.tencent.mm")) {
            Utils.showToast("您未安装微信，请选择其他方式支付！");
            return;
        }

        // unitePay is "1" for balance plus WeChat and "0" for WeChat alone.
        param.put("parentNo", parentNo);
        param.put("unitePay", isUnitePay ? "1" : "0");
        loadingDialog.show();
        ProtocolHelp.getInstance(PayTypeActivity.this).protocolHelp(param, "payByWeixin.do",
                ProtocolManager.HttpMethod.POST, WXPayData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        WXPayData mWXPayData = (WXPayData) object;
                        if (mWXPayData != null) {
                            WXPayData.WXDetailData wxDetailData = mWXPayData.obj;
                            if (wxDetailData != null) {
                                // The appId comes from the server response and is both saved to
                                // SPUtils and used to create and register the IWXAPI before the
                                // request goes out.
                                SPUtils.saveString(PayTypeActivity.this, "appId", wxDetailData.appId);
                                msgApi = WXAPIFactory.createWXAPI(PayTypeActivity.this, wxDetailData.appId);
                                msgApi.registerApp(wxDetailData.appId);

                                req.appId = wxDetailData.appId;
                                req.partnerId = wxDetailData.partnerId;
                                req.prepayId = wxDetailData.prepayId;
                                req.packageValue = wxDetailData.wepackage;
                                req.nonceStr = wxDetailData.nonceStr;
                                req.timeStamp = wxDetailData.timeStamp;
                                req.sign = wxDetailData.paySign;
                                // Sets a value on the application object just before the request
                                // is handed to WeChat.
                                MyApplication.getInstance().setPayResult("zhifu");
                                msgApi.registerApp(wxDetailData.appId);
                                msgApi.sendReq(req);
                                // The screen closes right after handing off the request, so this
                                // activity never sees the WeChat result; a null obj instead shows
                                // a toast and keeps the screen open.
                                finish();
                            } else {
                                Utils.showToast("获取订单失败");
                            }
                        }
                    }
                });
    }

    @SuppressWarnings("deprecation")
    private void toAliPay(final String parentNo, boolean isUnitePay) {
        if (!Utils.isInstalledApp(getApplicationContext(), "com.eg.android.AlipayGphone")) {
            Utils.showToast("您未安装支付宝，请选择其他方式支付！");
            return;
        }
        Log.e("PayTypeActivity", isUnitePay ? "余额+支付宝" : "支付宝");
        param.put("parentNo", parentNo);
        param.put("unitePay", isUnitePay ? "1" : "0");
        loadingDialog.show();

        ProtocolHelp.getInstance(PayTypeActivity.this).protocolHelp(param, "payByAli.do",
                ProtocolManager.HttpMethod.POST, AliPayData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        AliPayData aliPayData = (AliPayData) object;
                        // obj is the signed order string returned by the server and passed
                        // unchanged to PayTask.pay.
                        final String obj = aliPayData.obj;
                        // PayTask.pay blocks, so it runs on a thread; mHandler gets the result.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                // The result string is posted back to mHandler, since this worker
                                // thread cannot start activities.
                                msg.obj = new PayTask(PayTypeActivity.this).pay(obj, true);
                                mHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                });
    }

    /**
     * Reports a trade status for parentNo to alipayCallBack.do: TRADE_SUCCESS when success is
     * true, WAIT_BUYER_PAY otherwise, then on success shows a toast and opens the success screen.
     * The shared map is cleared first so no earlier keys are sent.
     */
    private void toPayData(boolean success) {
        param.clear();
        if (success) {
            param.put("trade_status", "TRADE_SUCCESS");
        } else {
            param.put("trade_status", "WAIT_BUYER_PAY");
        }
        param.put("out_trade_no", parentNo);
        ProtocolHelp.getInstance(PayTypeActivity.this).protocolHelp(param, "alipayCallBack.do",
                ProtocolManager.HttpMethod.POST, String.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        Utils.showToast("支付成功！");
                        startActivity(new Intent(PayTypeActivity.this, WithdrawDepositSuccessActivity.class));
                        finish();
                    }
                });
    }


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask.pay; any status other
                    // than "9000" or "8000" does nothing and the user stays on this screen to pay
                    // again.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (resultStatus.equals("9000")) {
                        startActivity(new Intent(PayTypeActivity.this, WithdrawDepositSuccessActivity.class));
                        finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知
                        if (resultStatus.equals("8000")) {
                            Utils.showToast(PayTypeActivity.this, "支付结果确认中");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * 验证交易密码
     */
    private void showVerifyTradePwdDialog(final String parentNo) {
        // Shows the transaction password dialog; a successful check leads to submit(), which
        // charges the balance.
        final AlertDialog mDialog = new AlertDialog.Builder(this, R.style.Dialog_Transparent_Theme).create();
        mDialog.show();
        mDialog.getWindow().setContentView(R.layout.dialog_verify_trade_pwd);
        // Alert dialogs are created with these flags set, which keep the soft keyboard from
        // showing for the dialog; clearing them lets the keyboard open for the password field.
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        final TextView mTvErrorPrompt = (TextView) mDialog.getWindow().findViewById(R.id.tv_trade_error_prompt);
        TextView mTvForgetPwd = (TextView) mDialog.getWindow().findViewById(R.id.tv_forget_pwd);
        final PayPwdEditText mPwdTextView = (PayPwdEditText) mDialog.getWindow().findViewById(R.id.view_password);
        mPwdTextView.initStyle(R.drawable.edit_num_bg, 6, 0.55f, R.color.text_gray, R.color.text_gray, 20);
        mPwdTextView.getEditText().requestFocus();
        // Focus is requested before opening the keyboard so the input goes to the password field.
        KeyBoardUtils.openKeybord(mPwdTextView.getEditText(), getBaseContext());

        mTvForgetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayTypeActivity.this, ForgetPayPwdActivity.class);
                startActivity(intent);
            }
        });

        mPwdTextView.setOnTextFinishListener(new PayPwdEditText.OnTextFinishListener() {
            @Override
            public void onFinish(String str) {  //密码输入完成
                KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), PayTypeActivity.this);
                mDialog.dismiss();
                // The whole entered string is read after the dialog is dismissed; the view still
                // holds its text.
                String payPwd = mPwdTextView.getEditText().getText().toString();
                // Local map shadows the shared field, so this request does not disturb param.
                Map<String, String> param = new HashMap<>();
                // If encoding throws, the exception is only printed and the request goes out
                // without a payPwd key.
                try {
                    param.put("payPwd", AppSafeHelper.encode(payPwd));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadingDialog.show();
                // This overload of protocolHelp takes no HttpMethod argument, unlike the pay
                // calls.
                ProtocolHelp.getInstance(PayTypeActivity.this).protocolHelp(param, "verifyPayPwd.do",
                        AliPayData.class, new ProtocolHelp.HttpCallBack() {
                            @Override
                            public void fail(String message) {
                                loadingDialog.dismiss();
                                mTvErrorPrompt.setText(message);
                                mTvErrorPrompt.setVisibility(View.VISIBLE);
                                KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), PayTypeActivity.this);
                                Utils.showToast(message);
                            }

                            @Override
                            public void success(Object object) {
                                loadingDialog.dismiss();
                                KeyBoardUtils.closeKeybord(mPwdTextView.getEditText(), PayTypeActivity.this);
                                mTvErrorPrompt.setVisibility(View.GONE);
                                // The balance charge is only sent after the server accepts the
                                // password.
                                submit(); //提交数据
                                mDialog.dismiss();
                            }
                        });
            }
        });
    }

    /**
     * 提交订单
     */
    private void submit() {
        // Local map, separate from the shared param; unitePay is fixed at "0" because this path
        // runs only when balance is the sole method.
        Map<String, String> param = new HashMap<>();
        param.put("parentNo", parentNo);
        param.put("unitePay", "0");
        loadingDialog.show();
        ProtocolHelp.getInstance(PayTypeActivity.this).protocolHelp(param, "payByBalance.do",
                AliPayData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        loadingDialog.dismiss();
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        loadingDialog.dismiss();
                        startActivity(new Intent(PayTypeActivity.this, WithdrawDepositSuccessActivity.class));
                        finish();
                    }
                });
    }

    /**
     * Any EventBusPostData, whatever its fields, closes this screen; other event types are
     * ignored.
     */
    public void onEventMainThread(Object object) {
        if (object instanceof EventBusPostData) {
            EventBusPostData mEventBusPostDate = (EventBusPostData) object;
            if (mEventBusPostDate != null && mEventBusPostDate != null) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register in initViews so EventBus stops delivering events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default finish does not run; leaving goes
        // through back()'s confirmation dialog instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
