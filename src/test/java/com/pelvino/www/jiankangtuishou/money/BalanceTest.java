/*
 * Drives the balance screens end to end and checks both what the app shows and the user's balance
 * on the server. The screens covered are top-up by two channels, withdrawal by three routes (the
 * checkout screen, the promoter dialog on TixianActivity and the two-step wizard), and the result,
 * success and history pages. Each test seeds a Store.User with MoneyTestBase's payer and
 * alipayAccount, opens a screen, clicks and types, then waits for toasts or shown text. Screens
 * are chained with next(), which takes the last intent the previous screen started, so clicks and
 * next() calls must keep their order. Heard records what the success page posts on EventBus.
 */
package com.pelvino.www.jiankangtuishou.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.CheckInMoneyActivity;
import com.pelvino.www.jiankangtuishou.activity.CheckInMoneyHistoryActivity;
import com.pelvino.www.jiankangtuishou.activity.CheckMoneyResultActivity;
import com.pelvino.www.jiankangtuishou.activity.CheckOutMoneyActivity;
import com.pelvino.www.jiankangtuishou.activity.CheckOutMoneyHistoryActivity;
import com.pelvino.www.jiankangtuishou.activity.OrderActivity;
import com.pelvino.www.jiankangtuishou.activity.PayPwdSetActivity;
import com.pelvino.www.jiankangtuishou.activity.TiXianDetailActivity;
import com.pelvino.www.jiankangtuishou.activity.TixianActivity;
import com.pelvino.www.jiankangtuishou.activity.WithdrawDepositActivity;
import com.pelvino.www.jiankangtuishou.activity.WithdrawDepositConfirmActivity;
import com.pelvino.www.jiankangtuishou.activity.WithdrawDepositSuccessActivity;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.tandong.sa.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/** Top-ups, withdrawals of the balance (three ways in) and their histories. */
public class BalanceTest extends MoneyTestBase {

    /** Where the success page's buttons are heard. */
    public static class Heard {
        /**
         * Keeps each posted whatGo in arrival order, so a test can check both which targets were
         * posted and in what order.
         */
        final List<String> whatGo = new ArrayList<>();

        /**
         * Called for each EventBusPostData posted while this object is registered on the bus; it
         * only records the target name.
         */
        public void onEventMainThread(EventBusPostData data) {
            whatGo.add(data.whatGo);
        }
    }

    /**
     * An empty submit is refused before any payment starts. The amount field then normalises its
     * input, and each of the two channel attempts leaves one unpaid record of 12.5 in the history.
     */
    @Test
    public void topUpByAlipayAndWeChatThenTheHistory() {
        login();
        CheckInMoneyActivity a = open(CheckInMoneyActivity.class);
        click(a, R.id.tv_check_in);
        toast("请填写充值金额");
        EditText money = a.findViewById(R.id.et_money);
        money.setText(".");
        // A lone point is rewritten to "0.", so the amount never starts with the separator.
        assertEquals("0.", money.getText().toString());
        money.setText("12.5");
        // "12.5" plus "0" gives 12.50, and a further "1" would be a third decimal, which the field
        // drops, so the text stays 12.50.
        money.getText().append("0");
        money.getText().append("1");
        assertEquals("12.50", money.getText().toString());

        // Alipay (the default): the order string goes to the SDK, which answers unpaid (6001).
        click(a, R.id.tv_check_in);
        // The failed payment leaves the screen open and starts nothing, so the user can retry or
        // switch channel.
        toast("支付失败");
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        // WeChat: the pay request is made and sent; the stand-in pays nothing, so the screen stays.
        click(a, R.id.ll_channel_wechartpay);
        // Tapping the WeChat row checks its box, and the next submit uses that channel.
        assertTrue(((CheckBox) a.findViewById(R.id.cb_wechatpay)).isChecked());
        click(a, R.id.tv_check_in);
        // The appId saved in the "config" preferences shows that the WeChat request was built from
        // the server's answer; waitFor keeps checking until the reply has been handled.
        waitFor(() -> "wxstandin".equals(a.getSharedPreferences("config", Context.MODE_PRIVATE)
                .getString("appId", null)));
        assertFalse(a.isFinishing());

        // The title's right-hand text opens the top-up history.
        clickTitleRight(a);
        CheckInMoneyHistoryActivity h = next(a, CheckInMoneyHistoryActivity.class);
        sees(h, "微信");
        List<String> rows = shown(h);
        assertTrue(rows.contains("支付宝"));
        // One unpaid row per attempt, so two rows are 待支付 and two rows show 12.5.
        assertEquals(2, rows.stream().filter("待支付"::equals).count());
        assertEquals(2, rows.stream().filter("12.5"::equals).count());
    }

    /**
     * With a saved Alipay account and the right pay password, withdrawing 20 from 50 deducts it on
     * the server, closes the screen and opens the result page. Reopening the screen shows the new
     * amount, and the history lists the request as under review.
     */
    @Test
    public void withdrawTheBalanceThenTheResultAndTheHistory() {
        Store.User u = payer(50);
        alipayAccount(u, "zsf@example.com");
        CheckOutMoneyActivity a = open(CheckOutMoneyActivity.class);
        sees(a, "可提现金额(元) 50.0");
        type(a, R.id.et_ti_xian_money, "20");
        click(a, R.id.tv_confirm_checkout);
        // The confirm click opens the pay-password dialog, and typing all six digits submits it
        // without a separate OK press.
        typePayPwd(PWD);
        toast("已提交申请");
        // 50 - 20 = 30; the 0.001 delta absorbs double rounding.
        assertEquals(30.0, u.balance, 0.001);
        assertTrue(a.isFinishing());

        CheckMoneyResultActivity result = next(a, CheckMoneyResultActivity.class);
        assertTrue(shown(result).containsAll(java.util.Arrays.asList("提现申请", "查看余额")));
        // The result page's action button closes the page.
        click(result, R.id.tv_action);
        assertTrue(result.isFinishing());

        // A fresh screen loads the amount again, so 30.0 proves the deduction was stored on the
        // server.
        CheckOutMoneyActivity again = open(CheckOutMoneyActivity.class);
        sees(again, "可提现金额(元) 30.0");
        clickTitleRight(again);
        CheckOutMoneyHistoryActivity h = next(again, CheckOutMoneyHistoryActivity.class);
        sees(h, "审核中");
        assertTrue(shown(h).containsAll(java.util.Arrays.asList("提现", "支付宝", "20.0")));
    }

    /**
     * Every amount check fires before the password dialog opens. An empty amount and 0 give the
     * same toast, 50.01 exceeds the 50 balance, and 0.05 is under the 0.1 minimum. The
     * pay-password flag, a wrong password and a missing account each stop the request with the
     * balance unchanged.
     */
    @Test
    public void withdrawAmountChecksAndThePayPasswordGate() {
        Store.User u = payer(50);
        alipayAccount(u, "zsf@example.com");
        CheckOutMoneyActivity a = open(CheckOutMoneyActivity.class);
        sees(a, "可提现金额(元) 50.0");
        // Each pair is the text typed and the toast expected for it.
        String[][] checks = {{"", "请输入提现金额"}, {"0", "请输入提现金额"}, {"50.01", "可用余额不足"},
                {"0.05", "提现金额不能小于0.1元"}};
        for (String[] c : checks) {
            type(a, R.id.et_ti_xian_money, c[0]);
            click(a, R.id.tv_confirm_checkout);
            toast(c[1]);
        }
        type(a, R.id.et_ti_xian_money, "10");
        // The gate reads the local payPwd flag, not the server: when it is false, the app opens
        // PayPwdSetActivity instead of the dialog.
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "payPwd", false);
        click(a, R.id.tv_confirm_checkout);
        toast("请设置支付密码");
        assertEquals(PayPwdSetActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "payPwd", true);
        click(a, R.id.tv_confirm_checkout);
        // The server holds Des3 of PWD, so any other six digits are refused and the balance stays
        // 50.
        typePayPwd("654321");
        toast("支付密码错误");
        assertEquals(50.0, u.balance, 0.001);

        // Without an account nothing is sent.
        Store.User bare = payer(50);
        CheckOutMoneyActivity b = open(CheckOutMoneyActivity.class);
        sees(b, "可提现金额(元) 50.0");
        type(b, R.id.et_ti_xian_money, "10");
        click(b, R.id.tv_confirm_checkout);
        typePayPwd(PWD);
        // The account check comes after the password, so this toast appears only once the correct
        // digits are typed.
        toast("请添加账户");
        assertEquals(50.0, bare.balance, 0.001);
    }

    /**
     * Promoter route: shop tab, then TixianActivity, then a dialog showing the month's total, a
     * fill-all button and a live tax estimate. The estimates are .5000 for 50.00 and .2000 for 20,
     * which is 1% of the amount, and 0 when the field is empty. OK succeeds only once an account
     * exists.
     */
    @Test
    public void promoterWithdrawWithTheTaxEstimateThenTheMonthLog() {
        Store.User u = payer(50);
        MainActivity main = open(MainActivity.class);
        click(main, R.id.tab_shop);
        // Idling the main looper lets the shop tab's views be built, so ll_tixian exists to click.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.ll_tixian);
        TixianActivity t = next(main, TixianActivity.class);
        sees(t, "50.00");
        click(t, R.id.tv_tixian);
        Dialog d = ShadowDialog.getLatestDialog();
        View box = d.getWindow().getDecorView();
        assertTrue(texts(box).contains("本月已累计申请提现0.00元"));
        EditText amount = d.findViewById(R.id.et_jine);
        // The dialog's own tv_tixian fills in the whole balance, 50.00.
        d.findViewById(R.id.tv_tixian).performClick();
        assertEquals("50.00", amount.getText().toString());
        // 1% of 50.00 is 0.5, shown with four decimals and no leading zero.
        assertTrue(texts(box).contains("预计缴纳个税.5000元"));
        amount.setText("");
        assertTrue(texts(box).contains("预计缴纳个税0元"));
        d.findViewById(R.id.btnOK).performClick();
        toast("请输入提现金额");

        amount.setText("20");
        assertTrue(texts(box).contains("预计缴纳个税.2000元"));
        d.findViewById(R.id.btnOK).performClick();
        // The account is saved while the dialog stays open, and the next OK then succeeds, so the
        // account is checked on each press.
        toast("请先完善提现信息");
        alipayAccount(u, "zsf@example.com");
        d.findViewById(R.id.btnOK).performClick();
        toast("操作成功");
        assertFalse(d.isShowing());
        // 50 - 20 = 30.
        assertEquals(30.0, u.balance, 0.001);

        click(t, R.id.ll_yitixian);
        TiXianDetailActivity log = next(t, TiXianDetailActivity.class);
        // The log is headed by the current month as yyyy-MM.
        String month = new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US).format(new java.util.Date());
        sees(log, month);
        ((TextView) log.findViewById(R.id.tv_title)).performClick();
        assertTrue(shown(log).contains("本月累计申请提现20.00元，缴纳个税0.20元，实际到账19.80元"));
    }

    /**
     * Not signed in, the info load fails and the button opens no withdraw dialog. Signed in, a
     * lone point counts as no amount, and after withdrawing 20 the page and the next dialog both
     * show the new figures.
     */
    @Test
    public void promoterWithdrawBeforeTheInfoThenALonePointThenTheNewBalance() {
        // The info fails to load (not signed in): the withdraw button opens no dialog.
        TixianActivity early = open(TixianActivity.class);
        toast("请先登录");
        click(early, R.id.tv_tixian);
        // The latest dialog may be null or an older dialog; instanceof is false for both, so this
        // only rules out the withdraw AlertDialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        Store.User u = payer(50);
        alipayAccount(u, "zsf@example.com");
        TixianActivity t = open(TixianActivity.class);
        sees(t, "50.00");
        click(t, R.id.tv_tixian);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText amount = d.findViewById(R.id.et_jine);
        amount.setText(".");
        // "." is read as no amount, so the estimate is 0 rather than an error.
        assertTrue(texts(d.getWindow().getDecorView()).contains("预计缴纳个税0元"));
        amount.setText("20");
        d.findViewById(R.id.btnOK).performClick();
        toast("操作成功");
        // The page and the next dialog show the balance and the month's total after the withdrawal.
        sees(t, "30.00");
        // 20.00元 is the month's total now shown on the page.
        assertTrue(shown(t).contains("20.00元"));
        click(t, R.id.tv_tixian);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("本月已累计申请提现20.00元"));
    }

    /**
     * Wizard route: pick WeChat, then on the confirm screen fill in the account name and then the
     * amount. A wrong password blocks the request; the right one deducts 5 and records a WEIXIN
     * withdrawal. The success page's two buttons post to EventBus in balance mode, and in payment
     * mode the account button opens the orders instead.
     */
    @Test
    public void withdrawWizardThenTheSuccessPageButtons() {
        Store.User u = payer(50);
        WithdrawDepositActivity w = open(WithdrawDepositActivity.class);
        click(w, R.id.rl_weixinpay);
        // The check icon on the right of the WeChat row marks it as selected.
        assertEquals(View.VISIBLE, w.findViewById(R.id.iv_weixinpay_right).getVisibility());
        click(w, R.id.btn_withdraw_next_first);
        WithdrawDepositConfirmActivity c = next(w, WithdrawDepositConfirmActivity.class);
        assertTrue(shown(c).contains("提取到微信："));
        click(c, R.id.btn_withdraw_next_second);
        toast("请输入账户名");
        type(c, R.id.tv_account_to_cash, "wx_zsf");
        click(c, R.id.btn_withdraw_next_second);
        toast("请输入提现金额");
        type(c, R.id.et_withdraw_sum, "5");
        click(c, R.id.btn_withdraw_next_second);
        typePayPwd("654321");
        toast("支付密码错误");
        assertEquals(50.0, u.balance, 0.001);
        // After the refused password no success page is started, so the user stays on the confirm
        // screen.
        assertNull(shadowOf(c).getNextStartedActivity());
        click(c, R.id.btn_withdraw_next_second);
        typePayPwd(PWD);
        toast("提现申请已提交");
        assertEquals(45.0, u.balance, 0.001);
        // The server's first withdrawal row carries WEIXIN, showing the channel chosen on the
        // first screen reached the request.
        JSONObject row = call(u, "withdrawList.do", "currentPage", "1").getJSONArray("listObject").getJSONObject(0);
        assertEquals("WEIXIN", row.getString("channel"));

        WithdrawDepositSuccessActivity s = next(c, WithdrawDepositSuccessActivity.class);
        assertTrue(shown(s).containsAll(java.util.Arrays.asList("余额提现", "您的余额提现申请已经成功提交")));
        Heard heard = new Heard();
        // The subscriber is registered only around these clicks, and finally unregisters it even
        // when an assertion fails, so it never stays on the shared default bus.
        EventBus.getDefault().register(heard);
        try {
            click(s, R.id.tv_succeed_account);
            assertTrue(s.isFinishing());
            WithdrawDepositSuccessActivity s2 = open(WithdrawDepositSuccessActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), WithdrawDepositSuccessActivity.class)
                            .putExtra("type", "balance"));
            click(s2, R.id.btn_succeed_back);
            assertTrue(s2.isFinishing());
            // The account button posted MineFragment and the back button posted ShopFragment, in
            // click order.
            assertEquals(java.util.Arrays.asList("MineFragment", "ShopFragment"), heard.whatGo);
        } finally {
            EventBus.getDefault().unregister(heard);
        }
        // Opened after a payment (no "balance" type), the account button shows the orders.
        WithdrawDepositSuccessActivity paid = open(WithdrawDepositSuccessActivity.class);
        assertTrue(shown(paid).contains("付款成功"));
        click(paid, R.id.tv_succeed_account);
        Intent orders = shadowOf(paid).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), orders.getComponent().getClassName());
        // Index 3 selects the fourth order tab.
        assertEquals(3, orders.getIntExtra("index", 0));
    }
}
