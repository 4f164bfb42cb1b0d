/*
 * Exercises the withdrawal account and bank card screens: adding and editing the single pay
 * account behind an SMS code and the pay password, the form checks in their order, and completing
 * a card with the region picker. Steps are driven by clicks, typed fields and expected toasts.
 * Results are read back through the screens and through a direct getPayAccount.do call. The SMS
 * code is the one the stub server recorded for the user's phone, and a preferences flag picks
 * which branch the commit takes.
 */
package com.pelvino.www.jiankangtuishou.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.AddAccountActivity;
import com.pelvino.www.jiankangtuishou.activity.AddCardActivity;
import com.pelvino.www.jiankangtuishou.activity.BuquanActivity;
import com.pelvino.www.jiankangtuishou.activity.MyAccountActivity;
import com.pelvino.www.jiankangtuishou.activity.PayPwdSetActivity;
import com.pelvino.www.jiankangtuishou.activity.SecurityCenterActivity;
import com.pelvino.www.jiankangtuishou.activity.TixianActivity;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Store;
import server.StubServer;

/** Withdrawal accounts (Alipay, behind an SMS code and the pay password) and the bank card. */
public class AccountsTest extends MoneyTestBase {

    /**
     * Requests a code, types the code the stub server last sent to u.cell, types the account
     * twice, commits, enters the pay password and waits for the success panel; the name field has
     * to be filled beforehand, since it is the first check.
     */
    private static void fill(AddAccountActivity a, Store.User u, String account) {
        click(a, R.id.btn_get_code);
        toast("发送成功");
        type(a, R.id.et_code, StubServer.lastCode(u.cell));
        type(a, R.id.et_account, account);
        type(a, R.id.et_confirm_account, account);
        click(a, R.id.btn_add_commit);
        typePayPwd(PWD);
        waitFor(() -> a.findViewById(R.id.ll_add_success).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addThenListAndEditTheAlipayAccount() {
        Store.User u = payer(0);
        SecurityCenterActivity center = open(SecurityCenterActivity.class);
        click(center, R.id.tv_bind_pay);
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        AddAccountActivity add = next(center, AddAccountActivity.class);
        // The form shows the user's own phone number.
        assertTrue(shown(add).contains(u.cell));
        type(add, R.id.et_name, "张三丰");
        fill(add, u, "zsf@example.com");
        // On success the form panel hides, and the confirm button closes the page.
        assertEquals(View.GONE, add.findViewById(R.id.ll_add_account).getVisibility());
        click(add, R.id.tv_i_know);
        assertTrue(add.isFinishing());

        // With an account bound, the same entry opens the account list instead of the form.
        click(center, R.id.tv_bind_pay);
        waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);
        MyAccountActivity list = next(center, MyAccountActivity.class);
        sees(list, "zsf@example.com");
        // The name is masked in the middle, so 张三丰 shows as 张*丰.
        assertTrue(shown(list).containsAll(java.util.Arrays.asList("张*丰", "支付宝")));
        click(list, R.id.iv_add_account);
        // Only one account may exist, so the add icon just toasts.
        toast("只能添加一个账户");

        ListView rows = list.findViewById(R.id.lv_my_account);
        // Tapping the row reopens the form filled with the saved values; saving again replaces the
        // account, so the server still holds one, now with the new address.
        shadowOf(rows).performItemClick(0);
        AddAccountActivity edit = next(list, AddAccountActivity.class);
        assertEquals("张三丰", ((TextView) edit.findViewById(R.id.et_name)).getText().toString());
        assertEquals("zsf@example.com", ((TextView) edit.findViewById(R.id.et_account)).getText().toString());
        fill(edit, u, "zsf2@example.com");
        JSONArray accounts = call(u, "getPayAccount.do").getJSONArray("obj");
        assertEquals(1, accounts.size());
        assertEquals("zsf2@example.com", accounts.getJSONObject(0).getString("payAccountNo"));
    }

    @Test
    public void accountFormChecksThenThePayPasswordGate() {
        Store.User u = payer(0);
        AddAccountActivity a = open(AddAccountActivity.class);
        // Each row holds the toast the commit must give, the id name of the field to fill next,
        // and its value. The commit stops at the first bad field, so the order matters; the fourth
        // row types a different confirmation so that the fifth commit hits the mismatch check, and
        // that row then corrects it. The code 000000 passes the form and is only refused by the
        // server.
        String[][] steps = {{"请输入开户人姓名", "et_name", "张三丰"}, {"请输入验证码", "et_code", "000000"},
                {"请输入支付宝账号", "et_account", "zsf@example.com"}, {"确认支付宝账号", "et_confirm_account", "zsf@x.com"},
                {"两次输入账号不一致！", "et_confirm_account", "zsf@example.com"}};
        for (String[] s : steps) {
            click(a, R.id.btn_add_commit);
            toast(s[0]);
            // Field names are turned into ids at run time through the resource table.
            type(a, a.getResources().getIdentifier(s[1], "id", a.getPackageName()), s[2]);
        }
        // A five-digit phone number fails the format check; the user's own number then passes.
        type(a, R.id.et_phone_number, "12345");
        click(a, R.id.btn_add_commit);
        toast("手机号格式不正确");
        type(a, R.id.et_phone_number, u.cell);

        // No pay password yet: the user is sent to set one.
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "payPwd", false);
        // With payPwd false in preferences, the commit goes to the set-password screen instead of
        // the password prompt.
        click(a, R.id.btn_add_commit);
        toast("请设置支付密码");
        assertEquals(PayPwdSetActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // A wrong password stops there; the right one reaches the server, which checks the code.
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "payPwd", true);
        click(a, R.id.btn_add_commit);
        // A wrong password stops the commit with a toast. The right one reaches the server, which
        // refuses the code, so nothing is saved, as the empty account list confirms.
        typePayPwd("654321");
        toast("支付密码错误");
        click(a, R.id.btn_add_commit);
        typePayPwd(PWD);
        toast("验证码错误或已过期");
        assertEquals(View.GONE, a.findViewById(R.id.ll_add_success).getVisibility());
        assertEquals(0, call(u, "getPayAccount.do").getJSONArray("obj").size());
    }

    @Test
    public void completeTheBankCardWithTheRegionPicker() {
        login();
        // The card is completed from the withdraw screen through the completion page.
        TixianActivity tixian = open(TixianActivity.class);
        click(tixian, R.id.ll_buquan);
        BuquanActivity buquan = next(tixian, BuquanActivity.class);
        click(buquan, R.id.tv_add);
        AddCardActivity card = next(buquan, AddCardActivity.class);
        click(card, R.id.tv_next);
        toast("请输入持卡人姓名");
        type(card, R.id.et_name, "张三丰");
        type(card, R.id.et_num, "6222021234567890123");
        type(card, R.id.et_fenzhihang, "中国工商银行杭州西湖支行");
        type(card, R.id.et_tel, "13912345678");
        type(card, R.id.et_ip, "330102199001011234");
        // With every field filled but the region, the commit asks for a province and city.
        click(card, R.id.tv_next);
        toast("请选择省市");

        click(card, R.id.ll_address);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Item 3 of the province list, then submit; the label shows the province and city joined
        // by a space.
        shadowOf((ListView) picker.findViewWithTag("province")).performItemClick(3);
        picker.findViewWithTag("submit").performClick();
        assertEquals("浙江省 杭州市", ((TextView) card.findViewById(R.id.tv_address)).getText().toString());
        click(card, R.id.tv_next);
        toast("操作成功");
        // Success closes the form.
        assertTrue(card.isFinishing());

        // A fresh completion page shows the card masked to its last four digits, 0123, along with
        // the bank name; the image reopens the form with the saved number and region.
        BuquanActivity back = open(BuquanActivity.class);
        sees(back, "*** **** ****0123");
        assertTrue(shown(back).contains("中国工商银行"));
        click(back, R.id.iv_img);
        AddCardActivity again = next(back, AddCardActivity.class);
        assertEquals("6222021234567890123", ((TextView) again.findViewById(R.id.et_num)).getText().toString());
        assertEquals("浙江省 杭州市", ((TextView) again.findViewById(R.id.tv_address)).getText().toString());
    }
}
