/*
 * Drives checkout in Robolectric. Each test starts from a fresh one-item order (one beef jerky at
 * 89.90) and two saved addresses, the second saved as default. It then works SubmitOrderActivity
 * or PayTypeActivity and checks the screen, the toasts, the activity started and the status
 * initOrderDetail.do reports. Alipay payment goes through PayTask, which the WatchedPayTask shadow
 * intercepts; com.alipay.sdk is listed as instrumented because Robolectric applies shadows only to
 * instrumented classes. The shadow's static fields are shared between the test thread and the
 * payment thread, so tests reset them before a payment and wait for the payment thread to end
 * before checking. Whether Alipay or WeChat appears installed is set through the shadow package
 * manager and undone after each test.
 */
package com.pelvino.www.jiankangtuishou.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.AddressEditActivity;
import com.pelvino.www.jiankangtuishou.activity.OrderActivity;
import com.pelvino.www.jiankangtuishou.activity.PayPwdSetActivity;
import com.pelvino.www.jiankangtuishou.activity.PayTypeActivity;
import com.pelvino.www.jiankangtuishou.activity.SubmitOrderActivity;
import com.pelvino.www.jiankangtuishou.activity.WithdrawDepositSuccessActivity;
import com.pelvino.www.jiankangtuishou.alipay.PayResultActivity;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.view.PayPwdEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Checkout: SubmitOrderActivity (review, address, points, submit and pay, leave), the
 * payment-method screen PayTypeActivity and the Alipay result screen. The Alipay stand-in runs
 * as it is (unpaid); a test may make it answer another status through {@link WatchedPayTask}.
 */
@Config(shadows = CheckoutTest.WatchedPayTask.class, instrumentedPackages = "com.alipay.sdk")
public class CheckoutTest extends CartBase {

    /** Passes PayTask.pay on to the stand-in unless a test set a status; keeps the calling thread. */
    @Implements(PayTask.class)
    public static class WatchedPayTask {
        /**
         * Status text put into PayTask's answer in place of the one it gave; null leaves the
         * answer untouched. It is volatile because pay runs on another thread than the test that
         * sets it.
         */
        static volatile String status;
        /**
         * Thread that last ran pay. alipayAnswered waits for it to end, so it must be reset to
         * null before each new payment, or the wait passes at once on the old, finished thread.
         */
        static volatile Thread caller;
        @RealObject
        private PayTask real;

        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            caller = Thread.currentThread();
            // The Direct reflector calls PayTask's real pay, skipping this shadow, so the SDK's
            // own answer is kept.
            String answer = reflector(Stand.class, real).pay(orderInfo, showLoading);
            // Every occurrence of the PayTask.RESULT_STATUS text in that answer is swapped for the
            // chosen status.
            return status == null ? answer : answer.replace(PayTask.RESULT_STATUS, status);
        }

        @ForType(PayTask.class)
        interface Stand {
            @Direct
            String pay(String orderInfo, boolean showLoading);
        }
    }

    private String parentNo;

    @Before
    public void orderAndAddresses() {
        // The shadow's fields are static and outlive a test, so they are cleared first.
        WatchedPayTask.status = null;
        WatchedPayTask.caller = null;
        // Two addresses are saved, and only the second has defaultt "1"; review waits for that
        // address's name, so it is the one the order shows by default.
        call("addressSave.do", "userName", "李四", "mobile", "13900000002", "provinceName", "江苏省",
                "cityName", "南京市", "areaName", "鼓楼区", "detailAddress", "中山路2号", "defaultt", "0");
        call("addressSave.do", "userName", "张三", "mobile", "13800000001", "provinceName", "浙江省",
                "cityName", "杭州市", "areaName", "西湖区", "detailAddress", "文三路1号", "defaultt", "1");
        parentNo = newOrder();
    }

    @After
    public void uninstall() {
        // Undoes any install, so each test starts with neither payment app present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.eg.android.AlipayGphone");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mm");
    }

    /** Buys one 手工牛肉干 (89.90) now and returns the new order's parentNo. */
    private String newOrder() {
        // The order belongs to whichever user is current, because call sends user.userId; the
        // address test relies on this after logging in again.
        return call("createOrder.do", "flg", "", "goodNo", "G012", "goodNum", "1", "stockId", "",
                "cell", user.cell).getJSONObject("obj").getString("parentNo");
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers a bare package so the app's check for that payment app finds it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private SubmitOrderActivity review() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class)
                .putExtra("parentNo", parentNo);
        SubmitOrderActivity submit = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        // The order and the address load asynchronously; waiting on both the default name and the
        // goods count makes sure both answers have reached the screen.
        waitFor(() -> text(submit, R.id.tv_name).equals("张三") && text(submit, R.id.tv_count).length() > 0);
        return submit;
    }

    private String orderStatus() {
        JSONObject answer = call("initOrderDetail.do", "parentNo", parentNo);
        // A refused query yields its errMsg in place of a status, so callers get a readable string
        // in either case.
        return answer.getBooleanValue("bizSucc") ? answer.getJSONObject("obj").getString("status") : answer.getString("errMsg");
    }

    /** Waits until the Alipay thread has handed its result to the screen, then runs the screen. */
    private static void alipayAnswered() {
        // Both checks are needed: pay may not have started yet on the first poll, and caller is
        // null until it does.
        waitFor(() -> WatchedPayTask.caller != null && !WatchedPayTask.caller.isAlive());
        waitFor(() -> true);
    }

    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, ((TextView) dialog.getWindow().findViewById(R.id.tv_content)).getText().toString());
        dialog.getWindow().findViewById(R.id.btnOK).performClick();
    }

    @Test
    public void reviewShowsTheOrderAndTheDefaultAddressAndTakesAnotherAddress() {
        SubmitOrderActivity submit = review();
        assertEquals("13800000001", text(submit, R.id.tv_tel));
        assertEquals("浙江省杭州市西湖区文三路1号", text(submit, R.id.tv_address));
        assertEquals("共 1 件商品", text(submit, R.id.tv_count));
        assertEquals("89.90", text(submit, R.id.tv_all_money));
        assertTrue(texts(submit.findViewById(R.id.lv_shop)).contains("手工牛肉干"));

        tap(submit, R.id.ll_select_address);
        ShadowActivity.IntentForResult choose = shadowOf(submit).getNextStartedActivityForResult();
        assertEquals(AddressEditActivity.class.getName(), name(choose.intent));
        assertEquals("true", choose.intent.getStringExtra("is_choose"));
        // The test builds the chooser itself from the recorded intent and later hands its result
        // back through receiveResult, because Robolectric does not carry results between
        // activities.
        AddressEditActivity book = Robolectric.buildActivity(AddressEditActivity.class, choose.intent).setup().get();
        ViewGroup rows = book.findViewById(R.id.wrv_address_edit);
        waitFor(() -> texts(rows).contains("李四"));
        // Every row whose texts include the non-default address's name is tapped, which sets
        // RESULT_OK on the chooser.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("李四")) {
                tap(rows.getChildAt(i), R.id.ll_item);
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
        shadowOf(submit).receiveResult(choose.intent, Activity.RESULT_OK, shadowOf(book).getResultIntent());
        assertEquals("李四", text(submit, R.id.tv_name));
        assertEquals("江苏省南京市鼓楼区中山路2号", text(submit, R.id.tv_address));
    }

    @Test
    public void eachShopsMessageGoesToThatShop() {
        addCart("G012", "", 1);
        addCart("G021", "", 1);
        JSONArray shops = call("cartList.do").getJSONArray("validList");
        JSONArray carts = new JSONArray();
        for (int i = 0; i < shops.size(); i++) {
            // One entry per shop: that shop's first cart line number with "_1" appended. The
            // returned obj is the new parentNo, replacing the order made before the test.
            carts.add(shops.getJSONObject(i).getJSONArray("cartGoods").getJSONObject(0).getString("cartNo") + "_1");
        }
        parentNo = call("cartAddOrder.do", "carts", carts.toJSONString()).getString("obj");
        SubmitOrderActivity submit = review();
        // Message rows follow shop order, and the server's merchanOrders are checked in that same
        // order.
        ViewGroup rows = submit.findViewById(R.id.lv_shop);
        ((EditText) rows.getChildAt(0).findViewById(R.id.et_message)).setText("请尽快发货");
        ((EditText) rows.getChildAt(1).findViewById(R.id.et_message)).setText("不要塑料袋");
        tap(submit, R.id.tv_pay);
        // Submitting is asynchronous; reaching WAIT_PAY marks that the order, with its messages,
        // is on the server.
        waitFor(() -> "WAIT_PAY".equals(orderStatus()));
        JSONObject order = call("initOrderDetail.do", "parentNo", parentNo).getJSONObject("obj");
        assertEquals("请尽快发货", order.getJSONArray("merchanOrders").getJSONObject(0).getString("buyerMemo"));
        assertEquals("不要塑料袋", order.getJSONArray("merchanOrders").getJSONObject(1).getString("buyerMemo"));
    }

    @Test
    public void pointsDeductFromTheTotalWhileTheToggleIsOn() {
        // Worked numbers: with 1000 points the toggle deducts 10.00, so 89.90 becomes 79.90.
        // Turning it off shows a deduction of 0 and the total as 89.9, without the trailing zero.
        user.points = 1000;
        SubmitOrderActivity submit = review();
        tap(submit, R.id.tg_gesture);
        waitFor(() -> text(submit, R.id.tv_deduction).equals("抵扣：￥ 10.00"));
        assertEquals("79.90", text(submit, R.id.tv_all_money));
        tap(submit, R.id.tg_gesture);
        assertEquals("抵扣：￥ 0", text(submit, R.id.tv_deduction));
        assertEquals("89.9", text(submit, R.id.tv_all_money));

        // With no points left, tapping the toggle ends with it unchecked and no deduction shown.
        user.points = 0;
        ToggleButton toggle = submit.findViewById(R.id.tg_gesture);
        tap(toggle);
        waitFor(() -> !toggle.isChecked());
        assertEquals("抵扣：￥ 0", text(submit, R.id.tv_deduction));
    }

    @Test
    public void submitThenAlipayAnswersUnpaidAndTheOrderWaitsForPayment() {
        SubmitOrderActivity submit = review();
        tap(submit, R.id.tv_pay);
        // Without Alipay installed the app refuses with a toast, yet the order has already moved
        // to WAIT_PAY.
        waitFor(() -> "您未安装支付宝，请选择其他方式支付！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("WAIT_PAY", orderStatus());

        install("com.eg.android.AlipayGphone");
        tap(submit, R.id.tv_pay);
        // With Alipay present the real PayTask runs with no status override. Its unpaid answer
        // gives a toast, starts no screen and leaves the order open.
        alipayAnswered();
        assertEquals("支付宝未支付：此处没有支付服务", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(submit).getNextStartedActivity());
        assertFalse(submit.isFinishing());
        assertEquals("WAIT_PAY", orderStatus());
    }

    @Test
    public void submitThenWeChatSendsThePayRequestAndLeaves() {
        install("com.tencent.mm");
        SubmitOrderActivity submit = review();
        // Choosing WeChat checks its box. Paying then finishes the screen, shows an unpaid toast
        // and stores a non-empty appId in the "config" preferences.
        tap(submit, R.id.ll_wechatpay);
        assertTrue(((CheckBox) submit.findViewById(R.id.cb_wechatpay)).isChecked());
        tap(submit, R.id.tv_pay);
        waitFor(submit::isFinishing);
        waitFor(() -> "微信未支付：此处没有支付服务".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("appId", "").isEmpty());
        assertEquals("WAIT_PAY", orderStatus());
    }

    @Test
    public void payNeedsAnAddressAndAMethodThatIsOpen() {
        SubmitOrderActivity submit = review();
        // The ll_balance_pay row selects the method labelled 花呗支付, and paying with it only answers
        // with a toast.
        tap(submit, R.id.ll_balance_pay);
        assertEquals("花呗支付", text(submit, R.id.tv_zhifu_type));
        tap(submit, R.id.tv_pay);
        waitFor(() -> "敬请期待".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh login gives a user with no saved addresses, so the order made for that user
        // cannot be paid and stays INIT.
        user = login();
        parentNo = newOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitOrderActivity.class)
                .putExtra("parentNo", parentNo);
        SubmitOrderActivity noAddress = Robolectric.buildActivity(SubmitOrderActivity.class, intent).setup().get();
        waitFor(() -> text(noAddress, R.id.tv_count).length() > 0);
        tap(noAddress, R.id.tv_pay);
        assertEquals("请填写收货信息", ShadowToast.getTextOfLatestToast());
        assertEquals("INIT", orderStatus());
    }

    @Test
    public void leavingCheckoutAsksThenOpensTheUnpaidOrders() {
        SubmitOrderActivity submit = review();
        // Back is consumed and the screen stays open until the dialog is confirmed, which opens
        // OrderActivity at index 2 and finishes the screen.
        assertTrue(submit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(submit.isFinishing());
        confirm("订单不等人，请三思而行~");
        Intent orders = shadowOf(submit).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), name(orders));
        assertEquals(2, orders.getIntExtra("index", 0));
        assertTrue(submit.isFinishing());
    }

    /** PayTypeActivity as started with the extras completeOrder.do answers. */
    private PayTypeActivity payType() {
        // Completes the order with the default address, empty memos and no points, then starts the
        // payment screen with the amount, balance and parentNo from that answer.
        JSONObject done = call("completeOrder.do", "parentNo", parentNo, "consignee", "张三",
                "consigneeCell", "13800000001", "consigneeAddress", "浙江省杭州市西湖区文三路1号",
                "buyerMemo", "[]", "usePoint", "0").getJSONObject("obj");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayTypeActivity.class)
                .putExtra("allOrderAmount", done.getDoubleValue("allOrderAmount"))
                .putExtra("balance", done.getDoubleValue("balance"))
                .putExtra("parentNo", done.getString("parentNo"));
        return Robolectric.buildActivity(PayTypeActivity.class, intent).setup().get();
    }

    private static void enterPayPwd(String pwd) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        PayPwdEditText field = dialog.getWindow().findViewById(R.id.view_password);
        // No button is tapped: in these tests, filling the inner EditText is what submits the
        // password.
        field.getEditText().setText(pwd);
    }

    @Test
    public void balancePaysBehindThePayPasswordAndTheServerTakesTheAmount() throws Exception {
        // Worked numbers: a balance of 100 less the 89.9 order leaves 10.1 once the right password
        // is entered.
        user.balance = 100;
        user.payPwd = AppSafeHelper.encode("123456");
        PayTypeActivity pay = payType();
        assertEquals("余额：100.0", text(pay, R.id.tv_balance));
        assertEquals("¥89.9", text(pay, R.id.tv_money));
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_balance_pay)).isChecked());

        // Until the "payPwd" flag is saved through SPUtils the app treats the password as unset
        // and opens PayPwdSetActivity, even though the server user has one.
        tap(pay, R.id.tv_pay);
        assertEquals("请设置支付密码", ShadowToast.getTextOfLatestToast());
        assertEquals(PayPwdSetActivity.class.getName(), name(shadowOf(pay).getNextStartedActivity()));

        SPUtils.saveBoolean(pay, "payPwd", true);
        tap(pay, R.id.tv_pay);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong password shows its error both in the dialog and in a toast, and leaves the
        // balance untouched.
        enterPayPwd("654321");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付密码错误", ((TextView) dialog.getWindow().findViewById(R.id.tv_trade_error_prompt)).getText().toString());
        assertEquals(100, user.balance, 0.001);

        tap(pay, R.id.tv_pay);
        enterPayPwd("123456");
        assertEquals(WithdrawDepositSuccessActivity.class.getName(), name(started(pay)));
        assertEquals(10.1, user.balance, 0.001);
        assertEquals("订单已支付", orderStatus());
    }

    @Test
    public void alipayOnThePaymentScreenRunsThePaymentAndHearsItsAnswer() {
        install("com.eg.android.AlipayGphone");
        install("com.tencent.mm");
        PayTypeActivity pay = payType();
        // With both apps installed, Alipay is the preselected method.
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        tap(pay, R.id.tv_pay);
        alipayAnswered();
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertEquals("WAIT_PAY", orderStatus());

        // Each round sets the status the shadow reports and clears caller, so alipayAnswered waits
        // for the new payment thread. With 8000 the screen stays and shows a toast; with 9000 it
        // opens the success screen and finishes.
        WatchedPayTask.status = "8000";
        WatchedPayTask.caller = null;
        tap(pay, R.id.tv_pay);
        alipayAnswered();
        assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());

        WatchedPayTask.status = "9000";
        WatchedPayTask.caller = null;
        tap(pay, R.id.tv_pay);
        alipayAnswered();
        assertEquals(WithdrawDepositSuccessActivity.class.getName(), name(shadowOf(pay).getNextStartedActivity()));
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatOnThePaymentScreenSendsTheRequestAndLeaves() {
        install("com.tencent.mm");
        PayTypeActivity pay = payType();
        // Choosing WeChat also unchecks Alipay, so only one method stays selected.
        tap(pay, R.id.ll_wechatpay);
        assertTrue(((CheckBox) pay.findViewById(R.id.cb_wechatpay)).isChecked());
        assertFalse(((CheckBox) pay.findViewById(R.id.cb_alipay)).isChecked());
        tap(pay, R.id.tv_pay);
        waitFor(pay::isFinishing);
        assertEquals("WAIT_PAY", orderStatus());
    }

    @Test
    public void backOnThePaymentScreenAsksFirst() {
        PayTypeActivity pay = payType();
        // Back is consumed and only shows the leave dialog, whose question is in tv_title.
        assertTrue(pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(pay.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要离开？", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void alipayResultScreenOpens() {
        // Only checks that the result screen starts without any extras and does not finish at
        // once.
        Activity result = Robolectric.buildActivity(PayResultActivity.class).setup().get();
        assertFalse(result.isFinishing());
    }
}
