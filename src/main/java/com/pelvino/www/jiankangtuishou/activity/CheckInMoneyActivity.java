/*
 * Runs the account top-up screen, where the user enters an amount, picks Alipay or WeChat Pay and
 * submits. Tapping a channel row toggles the two checkboxes and sets channelFlag. On submit,
 * checkInChannel posts the amount to the matching server endpoint. For Alipay, the returned order
 * string goes to PayTask on a worker thread, and the result comes back through mHandler on the
 * main thread, which opens CheckMoneyResultActivity on status "9000". For WeChat, the server's
 * prepay fields fill the shared req and sendReq hands off to the WeChat app; the screen then
 * closes only when a "FillSuccess" string arrives over EventBus, which is registered in initViews
 * and unregistered in onDestroy.
 */
package com.pelvino.www.jiankangtuishou.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.alipay.PayResult;
import com.pelvino.www.jiankangtuishou.base.BaseActivity;
import com.pelvino.www.jiankangtuishou.bean.AliPayData;
import com.pelvino.www.jiankangtuishou.bean.CheckInWeChartData;
import com.pelvino.www.jiankangtuishou.request.ProtocolHelp;
import com.pelvino.www.jiankangtuishou.request.ProtocolManager;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.utils.ToastUtils;
import com.pelvino.www.jiankangtuishou.utils.Utils;
import com.pelvino.www.jiankangtuishou.view.TitleBar;
import com.tandong.sa.eventbus.EventBus;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户充值
 **/

public class CheckInMoneyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Used as Message.what for the Alipay result sent from the worker thread; mHandler acts only
     * on this value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private TitleBar mTitleBar;
    private EditText mEtMoney;
    private CheckBox mCbAliPay;
    private CheckBox mCbWeChatPay;
    /**
     * Created again for each WeChat order, using the appId the server returns, so it is null until
     * the first WeChat order succeeds.
     */
    private IWXAPI msgApi;
    /**
     * 11 selects Alipay and 22 selects WeChat; checkInChannel treats any other value as Alipay.
     */
    private int channelFlag;
    /**
     * Maximum number of digits the amount filter allows after the decimal point.
     */
    private static final int ACCURACYNUM = 2;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_check_in_money;
    }

    @Override
    protected void initViews() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mEtMoney = (EditText) findViewById(R.id.et_money);
        mCbAliPay = (CheckBox) findViewById(R.id.cb_alipay);
        mCbWeChatPay = (CheckBox) findViewById(R.id.cb_wechatpay);
        //默认支付宝支付
        channelFlag = 11;
        findViewById(R.id.ll_channel_alipay).setOnClickListener(this);
        findViewById(R.id.ll_channel_wechartpay).setOnClickListener(this);
        findViewById(R.id.tv_check_in).setOnClickListener(this);
        // The single request object is reused and overwritten for every WeChat order, so it must
        // exist before submitWeChartPay's success callback runs.
        req = new PayReq();
        // Registration is what lets onEventMainThread receive "FillSuccess"; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setRightTitle("充值记录");
        mTitleBar.setTextRightColor(getResources().getColor(R.color.white));
        mTitleBar.setRightTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CheckInMoneyActivity.this, CheckInMoneyHistoryActivity.class));
            }
        });
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.red_color));
        mTitleBar.setCenterTitle("充值");
        mTitleBar.setTextCenterColor(getResources().getColor(R.color.white));
        mTitleBar.setTxtLeftIcon(R.mipmap.icon_fanhui_white);
        mTitleBar.setLeftTxtListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //EditText输入限制，最多两位小数
        mEtMoney.setFilters(filters);
    }

    @Override
    protected void setClickEvent() {

    }

    /**
     * 提交充值
     */
    private void submit() {
        // Trimming makes a whitespace-only entry count as empty. The amount is sent as typed text
        // and is not parsed as a number here.
        final String money = mEtMoney.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtils.showToast("请填写充值金额");
        } else {
            checkInChannel(money);
        }
    }

    private void submitAliPay(String money) {
        Map<String, String> map = new HashMap<>();
        map.put("amount", money);
        // The server creates the order, and on success AliPayData.obj holds the order string that
        // PayTask needs.
        ProtocolHelp.getInstance(this).protocolHelp(map, "depositByAlipay.do",
                ProtocolManager.HttpMethod.POST, AliPayData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        final AliPayData data = (AliPayData) object;
                        // PayTask.pay blocks until Alipay answers, so it runs off the main thread;
                        // its result string goes to mHandler (SDK_PAY_FLAG).
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String result = new PayTask(CheckInMoneyActivity.this).pay(data.obj, true);
                                // mHandler was built on the activity's thread, so handleMessage
                                // runs on the main thread where it can start activities and show
                                // toasts.
                                mHandler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
                            }
                        }).start();
                    }
                });
    }

    private void submitWeChartPay(String money) {
        Map<String, String> map = new HashMap<>();
        map.put("amount", money);
        ProtocolHelp.getInstance(this).protocolHelp(map, "depositByWeixin.do",
                ProtocolManager.HttpMethod.POST, CheckInWeChartData.class, new ProtocolHelp.HttpCallBack() {
                    @Override
                    public void fail(String message) {
                        Utils.showToast(message);
                    }

                    @Override
                    public void success(Object object) {
                        CheckInWeChartData data = (CheckInWeChartData) object;
                        CheckInWeChartData.ObjBean bean = data.obj;
                        if (bean != null) {
                            // The appId is saved under the key "appId" so it can be read outside
                            // this callback.
                            SPUtils.saveString(CheckInMoneyActivity.this, "appId", bean.appId);
                            msgApi = WXAPIFactory.createWXAPI(CheckInMoneyActivity.this, bean.appId);
                            msgApi.registerApp(bean.appId);
                            req.appId = bean.appId;
                            req.partnerId = bean.partnerId;
                            req.prepayId = bean.prepayId;
                            req.packageValue = bean.wepackage;
                            req.nonceStr = bean.nonceStr;
                            req.timeStamp = bean.timeStamp;
                            req.sign = bean.paySign;
                            MyApplication.getInstance().setPayResult("chongzhi");
                            msgApi.registerApp(bean.appId);
                            // sendReq only hands the order to the WeChat app and returns no
                            // payment result here; closing depends on a later "FillSuccess" event.
                            msgApi.sendReq(req);
                        } else {
                            Utils.showToast("充值失败");
                        }
                    }
                });
    }

    PayReq req;

    /**
     * 充值
     *
     * @param money
     */
    public void checkInChannel(String money) {
        // For example, after the user taps the WeChat row channelFlag is 22 and the amount goes to
        // depositByWeixin.do; the initial value 11 goes to depositByAlipay.do.
        if (channelFlag == 11) {
            submitAliPay(money);
        } else if (channelFlag == 22) {
            submitWeChartPay(money);
        } else {
            submitAliPay(money);
        }
    }

    @Override
    public void onClick(View v) {
        // The two row handlers keep the checkboxes mutually exclusive and keep channelFlag in step
        // with the box that is shown as checked.
        switch (v.getId()) {
            case R.id.ll_channel_wechartpay:
                mCbAliPay.setChecked(false);
                mCbWeChatPay.setChecked(true);
                channelFlag = 22;
                break;
            case R.id.ll_channel_alipay:
                mCbAliPay.setChecked(true);
                mCbWeChatPay.setChecked(false);
                channelFlag = 11;
                break;
            case R.id.tv_check_in:
                submit();
                break;
        }
    }

    /**
     * EventBus delivers here on the main thread for any posted object, but only the exact String
     * "FillSuccess" has an effect.
     */
    public void onEventMainThread(Object postData) {
        if (postData instanceof String) {
            String event = (String) postData;
            if ("FillSuccess".equals(event)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Handler处理交易信息
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult parses the raw string returned by PayTask, and its status code
                    // decides which branch runs below.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (resultStatus.equals("9000")) {
                        // 支付成功跳转到支付成功页面
                        Intent intent = new Intent();
                        // The value 1 selects index 1 of CheckMoneyResultActivity's text arrays,
                        // the top-up success texts.
                        intent.putExtra(CheckMoneyResultActivity.TAG, 1);
                        intent.setClass(CheckInMoneyActivity.this, CheckMoneyResultActivity.class);
                        Utils.showToast("支付成功！");
                        startActivity(intent);
                        // Finishing removes the form, so going back from the result screen does
                        // not return to it.
                        finish();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            // For a pending "8000" status the activity stays open and only shows a
                            // toast.
                            Utils.showToast(CheckInMoneyActivity.this, "支付结果确认中");
                        } else {
                            // 支付失败提示
                            Utils.showToast(CheckInMoneyActivity.this, "支付失败");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };
    // EditText限制小数点后最多两位，首位输入小数点时补0
    InputFilter[] filters = new InputFilter[]{new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Typing "." into an empty field returns "0.", so the field becomes "0." instead of
            // starting with a bare point.
            if (source.equals(".") && dest.toString().length() == 0) {
                return "0.";
            }
            // Checks the existing text, not the new input. Once two decimals exist, insertions
            // after the point are rejected, while digits before the point are still accepted. For
            // example, "2.34" can become "12.34".
            if (dest.toString().contains(".")) {
                int index = dest.toString().indexOf(".");
                // For example, with dest "3.45" the index is 1 and ".45" has length 3, which
                // equals ACCURACYNUM + 1, so an insert at dstart 4 is rejected; with "3.4" the
                // length is 2 and the insert is accepted.
                int mlength = dest.toString().substring(index).length();
                if (mlength == ACCURACYNUM + 1 && dstart > index) {
                    return "";
                }
            }
            // Returning null tells the EditText to accept the source unchanged.
            return null;
        }
    }};

}
