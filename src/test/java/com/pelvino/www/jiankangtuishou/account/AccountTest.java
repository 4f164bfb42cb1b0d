/*
 * Runs the app's account flows by typing into and clicking the real screens: WeChat login, code
 * login, phone binding, referrer binding, registration, agreements, login and pay passwords, pay
 * accounts, phone change and logout. Each test checks the toasts and the next screens, and then
 * the user records in Store. Screens are built by start, which keeps each controller in open so
 * closeAll can destroy them after the test. A click that sends a request is followed by toast or
 * started, which spin the main looper through waitFor until the answer has shown a toast or
 * started a screen. Codes come from StubServer.lastCode only after code has seen the send button
 * succeed, so code must run before the code field is typed.
 */
package com.pelvino.www.jiankangtuishou.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.AddAccountActivity;
import com.pelvino.www.jiankangtuishou.activity.BangdingActivity;
import com.pelvino.www.jiankangtuishou.activity.ContactUsActivity;
import com.pelvino.www.jiankangtuishou.activity.ForgetLoginPwdActivity;
import com.pelvino.www.jiankangtuishou.activity.ForgetPayPwdActivity;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity2;
import com.pelvino.www.jiankangtuishou.activity.LoginPwdModifyActivity;
import com.pelvino.www.jiankangtuishou.activity.LoginPwdSetActivity;
import com.pelvino.www.jiankangtuishou.activity.OldCellActivity;
import com.pelvino.www.jiankangtuishou.activity.PayPwdModifyActivity;
import com.pelvino.www.jiankangtuishou.activity.PayPwdSetActivity;
import com.pelvino.www.jiankangtuishou.activity.SecurityCenterActivity;
import com.pelvino.www.jiankangtuishou.activity.SettingActivity;
import com.pelvino.www.jiankangtuishou.activity.SignActivity;
import com.pelvino.www.jiankangtuishou.activity.SignSecondActivity;
import com.pelvino.www.jiankangtuishou.activity.TuiJianIDActivity;
import com.pelvino.www.jiankangtuishou.activity.UserInfoActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity3;
import com.pelvino.www.jiankangtuishou.safe.AppSafeHelper;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.view.PayPwdEditText;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import server.Store;
import server.StubServer;

/**
 * Accounts and security: each job through the app's own screens against the stand-in
 * server, then the checks the screens make and the refusals the server answers.
 */
public class AccountTest extends AppTest {

    /**
     * Source of the numbers cell() draws, so each test uses new phone numbers.
     */
    private static final Random RANDOM = new Random();
    /**
     * Controllers of the activities built by start, in build order.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @After
    public void closeAll() {
        // Clears any WeChat account a test set, so the next test begins with none;
        // weixinLoginWithoutPhoneGoesToBindPhone relies on that for its first check.
        UMShareAPI.setTestAccount(null);
        for (ActivityController<?> c : open) {
            try {
                // A screen the test already finished may throw while being torn down; the error is
                // swallowed so the remaining controllers still close.
                c.pause().stop().destroy();
            } catch (Throwable ignored) {
                // already finished
            }
        }
    }

    // ---- 1. WeChat login ----

    @Test
    public void weixinLoginWithoutPhoneGoesToBindPhone() {
        LoginActivity login = loginScreen();
        // With no test account set, the WeChat tap only shows a toast and starts nothing.
        assertEquals("该应用未安装", toastAfter(login, R.id.ll_login_weixin));

        String wx = "wx" + System.nanoTime();
        // From here the share API answers with this map as the signed-in WeChat user.
        UMShareAPI.setTestAccount(wxAccount(wx));
        click(login, R.id.ll_login_weixin);
        Intent bind = started(login);
        assertEquals(LoginActivity2.class.getName(), bind.getComponent().getClassName());
        assertEquals("weixin", bind.getStringExtra("from"));
        assertEquals(wx, bind.getStringExtra("wxId"));
        // The server created a user for the unknown WeChat id with an empty phone. The app keeps
        // that id in getUserId_2 but counts as logged out until a phone is bound.
        Store.User u = Store.byWx(wx);
        assertEquals("", u.cell);
        assertEquals(u.userId, app().getUserId_2());
        assertFalse(app().isLogin());

        // a WeChat account with a phone logs straight in
        Store.User bound = Store.newUser(cell());
        // The same id stored on a user who already has a phone, so the server finds him and the
        // login goes straight to MainActivity.
        bound.wxOpenId = "wx" + System.nanoTime();
        UMShareAPI.setTestAccount(wxAccount(bound.wxOpenId));
        // A new login screen is needed, because the first one has already moved on to the bind
        // screen.
        LoginActivity again = start(LoginActivity.class);
        assertEquals("登录成功", toastAfter(again, R.id.ll_login_weixin));
        assertEquals(MainActivity.class.getName(), started(again).getComponent().getClassName());
        assertTrue(app().isLogin());
        assertEquals(bound.cell, app().getCell());
    }

    // ---- 2. phone + code login ----

    @Test
    public void codeLoginWithInviterOpensMain() {
        Store.User u = Store.newUser(cell());
        // With an inviter and status "OLD" the login opens MainActivity; a new number without them
        // leads to BangdingActivity instead, as bindReferrerFromList shows.
        u.inviterId = "888888";
        u.status = "OLD";
        LoginActivity2 screen = codeLoginScreen();
        type(screen, R.id.et_login_user_name, u.cell);
        type(screen, R.id.et_sign_code, code(screen, R.id.btn_sign_code, u.cell));
        assertEquals("登录成功", toastAfter(screen, R.id.btn_login));
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(app().isLogin());
        assertEquals(u.userId, app().getUserId_2());
        // The app takes the user's userNo as its own invite id.
        assertEquals(u.userNo, app().getMyInviteId());
    }

    @Test
    public void codeLoginChecks() {
        LoginActivity2 screen = codeLoginScreen();
        // The send button checks for an empty phone first and then its format; the login button
        // checks for empty fields before the phone format.
        assertEquals("请输入手机号码", toastAfter(screen, R.id.btn_sign_code));
        // Seven digits fail the phone-format check before any request is sent.
        type(screen, R.id.et_login_user_name, "1381234");
        assertEquals("请输入正确的手机号码", toastAfter(screen, R.id.btn_sign_code));
        assertEquals("请输入用户名或验证码", toastAfter(screen, R.id.btn_login));
        type(screen, R.id.et_sign_code, "123456");
        assertEquals("请输入正确的手机号码", toastAfter(screen, R.id.btn_login));

        String cell = cell();
        type(screen, R.id.et_login_user_name, cell);
        code(screen, R.id.btn_sign_code, cell);
        // A code that does not match the one sent is refused by the server, so no screen starts
        // and no user is created for the number.
        type(screen, R.id.et_sign_code, "12345");
        assertEquals("验证码错误或已过期", toastAfter(screen, R.id.btn_login));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(Store.byCell(cell));
    }

    // ---- 3. bind a phone to a new WeChat account ----

    @Test
    public void bindPhoneToNewWeixinAccount() {
        String wx = "wx" + System.nanoTime();
        UMShareAPI.setTestAccount(wxAccount(wx));
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.ll_login_weixin);
        // The intent carries from "weixin", which makes LoginActivity2 act as the bind-phone
        // screen, as the title check shows.
        LoginActivity2 bind = start(started(login));
        assertEquals("绑定手机号", text(bind, R.id.tv_title));

        String cell = cell();
        type(bind, R.id.et_login_user_name, cell);
        type(bind, R.id.et_sign_code, code(bind, R.id.btn_sign_code, cell));
        click(bind, R.id.btn_login);
        Intent next = started(bind);
        assertEquals(BangdingActivity.class.getName(), next.getComponent().getClassName());
        // The next screen gets the server's answer as a Serializable extra under "data".
        assertNotNull(next.getSerializableExtra("data"));
        // The phone lands on the user created by the first WeChat tap, not on a new user.
        assertEquals(cell, Store.byWx(wx).cell);
        assertTrue(bind.isFinishing());
    }

    // ---- 4. bind a referrer ----

    @Test
    public void bindReferrerFromList() {
        String cell = cell();
        // A new number has no inviter, so the code login leads to BangdingActivity, which is
        // started here.
        BangdingActivity screen = start(codeLogin(cell));
        assertEquals("请输入推荐人ID", toastAfter(screen, R.id.tv_bangding));
        type(screen, R.id.et_id, "999");
        // "999" is an id the server does not know, so the bind is refused before any dialog
        // appears.
        assertEquals("推荐人ID不存在", toastAfter(screen, R.id.tv_bangding));

        click(screen, R.id.tv_tuijianren);
        TuiJianIDActivity list = start(started(screen));
        // The list is measured and laid out by hand at 720x1280 on each poll, so row views appear
        // as children once the server's rows have arrived.
        RecyclerView rows = list.findViewById(R.id.listview);
        waitFor(() -> {
            rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            rows.layout(0, 0, 720, 1280);
            return rows.getChildCount() > 0;
        });
        // Picking the first row finishes the list screen, and the referrer screen then shows a
        // confirm dialog with the chosen id and nickname.
        rows.getChildAt(0).findViewById(R.id.tv_select).performClick();
        waitFor(list::isFinishing);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String inviteId = ((TextView) dialog.findViewById(R.id.tv_id)).getText().toString();
        assertEquals(inviteId, text(screen, R.id.et_id));
        assertEquals(Store.byNo(inviteId).nickname, ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());

        // Reset so that toast() waits for the answer to the confirm tap and not the earlier
        // refusal.
        ShadowToast.reset();
        dialog.findViewById(R.id.tv_ok).performClick();
        assertEquals("绑定成功", toast());
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        // The server stored the chosen invite id as the user's inviter.
        assertEquals(inviteId, Store.byCell(cell).inviterId);
        assertTrue(app().isLogin());
    }

    // ---- 5. register, agreement, password after registering ----

    @Test
    public void registerWithInviteCode() throws Exception {
        SignActivity sign = start(SignActivity.class);
        String cell = cell();
        type(sign, R.id.et_sign_phone, cell);
        type(sign, R.id.et_sign_code, code(sign, R.id.btn_sign_code, cell));
        // On this screen et_pwd_second takes the invite code, not a repeated password; "888888"
        // ends up as the user's inviter.
        type(sign, R.id.et_pwd, "abc123");
        type(sign, R.id.et_pwd_second, "888888");
        click(sign, R.id.btn_sign_next);
        assertEquals(MainActivity.class.getName(), started(sign).getComponent().getClassName());
        Store.User u = Store.byCell(cell);
        // The server keeps the password as AppSafeHelper.encode of the typed text.
        assertEquals(AppSafeHelper.encode("abc123"), u.loginPwd);
        assertEquals("888888", u.inviterId);
        assertEquals(u.userId, app().getUserId_2());
        // After registering, the screen records in SPUtils that a login password exists.
        assertTrue(SPUtils.getBoolean(sign, "loginPwd", false));

        TextView deal = sign.findViewById(R.id.tv_deal);
        ((Spanned) deal.getText()).getSpans(0, deal.length(), ClickableSpan.class)[0].onClick(deal);
        Intent agreement = started(sign);
        assertEquals(ContactUsActivity.class.getName(), agreement.getComponent().getClassName());
        assertTrue(agreement.getStringExtra("url").endsWith("page/protocol.html"));
        assertEquals("用户注册协议", agreement.getStringExtra("title"));
    }

    @Test
    public void registerChecks() {
        SignActivity sign = start(SignActivity.class);
        assertEquals("请输入手机号码", toastAfter(sign, R.id.btn_sign_code));
        // Eleven digits but starting with 2, so the format check refuses it.
        type(sign, R.id.et_sign_phone, "23800000000");
        assertEquals("请输入正确的手机号码", toastAfter(sign, R.id.btn_sign_code));
        Store.User registered = Store.newUser(cell());
        // A user with a non-empty login password counts as registered, so the send-code tap is
        // refused.
        registered.loginPwd = "x";
        type(sign, R.id.et_sign_phone, registered.cell);
        assertEquals("该手机号已注册，请直接登录", toastAfter(sign, R.id.btn_sign_code));

        String cell = cell();
        type(sign, R.id.et_sign_phone, cell);
        assertEquals("请输入验证码", toastAfter(sign, R.id.btn_sign_next));
        type(sign, R.id.et_sign_code, "12345");
        type(sign, R.id.et_pwd, "abcdef");
        // Letters alone break the rule that a password mixes digits and letters, and the screen
        // clears the password field.
        assertEquals("密码6-15位数字和字母组合", toastAfter(sign, R.id.btn_sign_next));
        assertEquals("", text(sign, R.id.et_pwd));
        type(sign, R.id.et_pwd, "abc123");
        type(sign, R.id.et_pwd_second, "888");
        // Three characters are too few for an invite code. An empty one passes, so the request
        // reaches the server, which refuses "12345" because no code was sent to this number.
        assertEquals("邀请码不能低于5位", toastAfter(sign, R.id.btn_sign_next));
        type(sign, R.id.et_pwd_second, "");
        assertEquals("验证码错误或已过期", toastAfter(sign, R.id.btn_sign_next));
        // After all the refusals, no user exists for the number.
        assertNull(Store.byCell(cell));
    }

    @Test
    public void setPasswordAfterRegistering() throws Exception {
        // login() leaves loginPwd empty, and it is still empty after the mismatch refusal below,
        // so that check ran on the screen.
        Store.User u = login();
        SignSecondActivity screen = start(SignSecondActivity.class);
        type(screen, R.id.et_sign_pwd_first, "abc123");
        type(screen, R.id.et_sign_pwd_second, "abc124");
        assertEquals("两次密码不一致，请重新输入", toastAfter(screen, R.id.btn_sign_finish));
        assertEquals("", u.loginPwd);
        type(screen, R.id.et_sign_pwd_second, "abc123");
        assertEquals("注册成功", toastAfter(screen, R.id.btn_sign_finish));
        // Success closes the screen without starting another.
        assertTrue(screen.isFinishing());
        assertEquals(AppSafeHelper.encode("abc123"), u.loginPwd);
    }

    // ---- 6. user agreement ----

    @Test
    public void readUserAgreement() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.xieyi);
        // The agreement link opens WebViewActivity3, whose title and loaded URL are checked
        // against the server's page/user.html.
        WebViewActivity3 page = start(started(login));
        assertTrue(texts(page.getWindow().getDecorView()).contains("用户协议"));
        WebView web = page.findViewById(R.id.webview);
        assertEquals(StubServer.url() + "page/user.html", shadowOf(web).getLastLoadedUrl());
    }

    // ---- 7. login passwords ----

    @Test
    public void resetForgottenLoginPassword() throws Exception {
        ForgetLoginPwdActivity screen = start(ForgetLoginPwdActivity.class);
        type(screen, R.id.et_forget_login_pwd_phone, cell());
        // Sending the code first asks the server whether the number is registered.
        assertEquals("该手机号未注册", toastAfter(screen, R.id.btn_forget_login_pwd_code));

        Store.User u = Store.newUser(cell());
        // Stored encoded, as the server keeps passwords.
        u.loginPwd = AppSafeHelper.encode("old111");
        type(screen, R.id.et_forget_login_pwd_phone, u.cell);
        type(screen, R.id.et_forget_login_pwd_code, code(screen, R.id.btn_forget_login_pwd_code, u.cell));
        type(screen, R.id.et_forget_login_pwd_first, "new222");
        type(screen, R.id.et_forget_login_pwd_second, "new223");
        assertEquals("请输入相同密码", toastAfter(screen, R.id.btn_forget_login_pwd_finish));
        type(screen, R.id.et_forget_login_pwd_second, "new222");
        assertEquals("重置密码成功！", toastAfter(screen, R.id.btn_forget_login_pwd_finish));
        // A reset leads back to the login screen.
        assertEquals(LoginActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals(AppSafeHelper.encode("new222"), u.loginPwd);
    }

    @Test
    public void setFirstLoginPasswordSendsThePhone() throws Exception {
        Store.User u = login();
        SecurityCenterActivity center = start(SecurityCenterActivity.class);
        // Without the "loginPwd" flag the row offers setting a password. The tap passes the user's
        // phone to LoginPwdSetActivity as "cell".
        assertEquals("登录密码设置", text(center, R.id.tv_modify_login_password));
        click(center, R.id.tv_modify_login_password);
        Intent intent = started(center);
        assertEquals(u.cell, intent.getStringExtra("cell"));
        LoginPwdSetActivity screen = start(intent);
        // Empty fields are checked before the two entries are compared.
        assertEquals("输入项不能为空", toastAfter(screen, R.id.btn_login_pwd_set_finish));
        type(screen, R.id.et_login_pwd_set_first, "abc123");
        type(screen, R.id.et_login_pwd_set_second, "abc124");
        assertEquals("请输入两次相同的密码", toastAfter(screen, R.id.btn_login_pwd_set_finish));
        type(screen, R.id.et_login_pwd_set_second, "abc123");
        click(screen, R.id.btn_login_pwd_set_finish);
        assertEquals(MainActivity.class.getName(), started(screen).getComponent().getClassName());
        assertEquals(AppSafeHelper.encode("abc123"), u.loginPwd);
        // Setting the first password also stores the phone in the app and opens MainActivity.
        assertEquals(u.cell, app().getCell());
    }

    @Test
    public void changeLoginPassword() throws Exception {
        Store.User u = login();
        u.loginPwd = AppSafeHelper.encode("old111");
        // With the flag saved, the row offers a change and opens LoginPwdModifyActivity.
        SPUtils.saveBoolean(app(), "loginPwd", true);
        SecurityCenterActivity center = start(SecurityCenterActivity.class);
        assertEquals("登录密码修改", text(center, R.id.tv_modify_login_password));
        click(center, R.id.tv_modify_login_password);
        LoginPwdModifyActivity screen = start(started(center));
        type(screen, R.id.et_modify_login_pwd_old, "old111");
        type(screen, R.id.et_modify_login_pwd_first, "old111");
        type(screen, R.id.et_modify_login_pwd_second, "old111");
        // A new password equal to the old one is refused before the server is asked.
        assertEquals("新密码不得与旧密码相同", toastAfter(screen, R.id.btn_modify_login_pwd_finish));
        type(screen, R.id.et_modify_login_pwd_old, "bad111");
        type(screen, R.id.et_modify_login_pwd_first, "new222");
        type(screen, R.id.et_modify_login_pwd_second, "new222");
        // The server checks the old password and refuses "bad111".
        assertEquals("原密码错误", toastAfter(screen, R.id.btn_modify_login_pwd_finish));
        type(screen, R.id.et_modify_login_pwd_old, "old111");
        assertEquals("修改成功", toastAfter(screen, R.id.btn_modify_login_pwd_finish));
        assertTrue(screen.isFinishing());
        assertEquals(AppSafeHelper.encode("new222"), u.loginPwd);
    }

    // ---- 8. pay passwords ----

    @Test
    public void setAndChangePayPassword() throws Exception {
        Store.User u = login();
        SecurityCenterActivity center = start(SecurityCenterActivity.class);
        assertEquals("支付密码设置", text(center, R.id.tv_modify_pay_password));
        click(center, R.id.tv_modify_pay_password);
        Intent intent = started(center);
        PayPwdSetActivity set = start(intent);
        type(set, R.id.et_pay_pwd_set_first, "12345");
        type(set, R.id.et_pay_pwd_set_second, "12345");
        // Five digits fail the length check, which comes before the match check.
        assertEquals("密码不能低于6位", toastAfter(set, R.id.btn_pay_pwd_set_finish));
        type(set, R.id.et_pay_pwd_set_first, "123456");
        type(set, R.id.et_pay_pwd_set_second, "123457");
        assertEquals("请输入两次相同的密码", toastAfter(set, R.id.btn_pay_pwd_set_finish));
        type(set, R.id.et_pay_pwd_set_second, "123456");
        assertEquals("设置成功", toastAfter(set, R.id.btn_pay_pwd_set_finish));
        // The set screen returns result code 22. receiveResult hands that result back to the
        // security center, which then relabels the row.
        assertEquals(22, shadowOf(set).getResultCode());
        assertEquals(AppSafeHelper.encode("123456"), u.payPwd);
        shadowOf(center).receiveResult(intent, 22, new Intent());
        assertEquals("支付密码修改", text(center, R.id.tv_modify_pay_password));

        // The next tap on the same screen changes the password just set.
        click(center, R.id.tv_modify_pay_password);
        // With the row relabelled, the same tap now opens PayPwdModifyActivity.
        PayPwdModifyActivity modify = start(started(center));
        type(modify, R.id.et_modify_pay_pwd_original, "654321");
        type(modify, R.id.et_modify_pay_pwd_first, "111111");
        type(modify, R.id.et_modify_pay_pwd_second, "111111");
        // The server refuses the change when the original pay password is wrong.
        assertEquals("原支付密码错误", toastAfter(modify, R.id.btn_modify_pay_pwd_finish));
        type(modify, R.id.et_modify_pay_pwd_original, "123456");
        assertEquals("修改成功", toastAfter(modify, R.id.btn_modify_pay_pwd_finish));
        assertEquals(AppSafeHelper.encode("111111"), u.payPwd);
    }

    /** 9's pay-account row, then 8's reset from the pay-password dialog and verifyPayPwd.do. */
    @Test
    public void payAccountRowResetAndVerifyPayPassword() throws Exception {
        Store.User u = login();
        u.payPwd = AppSafeHelper.encode("111111");
        // With the flag set, committing the account opens the pay-password dialog instead of
        // sending the account at once.
        SPUtils.saveBoolean(app(), "payPwd", true);
        SecurityCenterActivity center = start(SecurityCenterActivity.class);
        assertEquals("支付密码修改", text(center, R.id.tv_modify_pay_password));
        click(center, R.id.tv_bind_pay);
        Intent add = started(center);
        assertEquals(AddAccountActivity.class.getName(), add.getComponent().getClassName());
        AddAccountActivity account = start(add);
        type(account, R.id.et_name, "张三");
        type(account, R.id.et_code, "1");
        type(account, R.id.et_account, "zs@example.com");
        type(account, R.id.et_confirm_account, "zs@example.com");

        click(account, R.id.btn_add_commit);
        // Reset after the click, so toast() waits for the answer to the typed password.
        ShadowToast.reset();
        // Six digits set in the dialog are submitted; "222222" does not match the stored "111111".
        payPassword("222222");
        assertEquals("支付密码错误", toast());

        click(account, R.id.btn_add_commit);
        // The dialog's forget link opens ForgetPayPwdActivity, with the user's phone already
        // filled in.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPayPwdActivity forget = start(started(account));
        assertEquals(u.cell, text(forget, R.id.et_forget_pay_pwd_phone));
        type(forget, R.id.et_forget_pay_pwd_code, code(forget, R.id.btn_forget_pay_pwd_code, u.cell));
        type(forget, R.id.et_forget_pay_pwd_first, "333333");
        type(forget, R.id.et_forget_pay_pwd_second, "333334");
        assertEquals("两次密码不一致，请重新输入", toastAfter(forget, R.id.btn_forget_pay_pwd_finish));
        type(forget, R.id.et_forget_pay_pwd_second, "333333");
        assertEquals("密码修改成功！", toastAfter(forget, R.id.btn_forget_pay_pwd_finish));
        assertEquals(AppSafeHelper.encode("333333"), u.payPwd);

        // Back on the account screen a code is fetched for the user's phone, and the reset
        // password "333333" now passes, which shows the success panel.
        type(account, R.id.et_code, code(account, R.id.btn_get_code, u.cell));
        click(account, R.id.btn_add_commit);
        payPassword("333333");
        waitFor(() -> account.findViewById(R.id.ll_add_success).getVisibility() == View.VISIBLE);
    }

    // ---- 10. change the phone number ----

    @Test
    public void changePhoneNumber() {
        Store.User u = login();
        UserInfoActivity info = start(UserInfoActivity.class);
        // Waits for the user's info to arrive from the server before tapping the phone row.
        waitFor(() -> texts(info.getWindow().getDecorView()).contains(u.nickname));
        click(info, R.id.ll_cell);
        OldCellActivity old = start(started(info));
        assertEquals("当前手机号" + u.cell, text(old, R.id.tv_cell));
        click(old, R.id.tv_save);
        // LoginActivity2 serves here as the change-phone screen, filled in with the current phone.
        LoginActivity2 screen = start(started(old));
        assertEquals("更换手机号", text(screen, R.id.tv_title));
        assertEquals(u.cell, text(screen, R.id.et_login_user_name));
        // The current number is already bound, so the server refuses to send a code to it.
        assertEquals("该手机号已被绑定", toastAfter(screen, R.id.btn_sign_code));

        String cell = cell();
        type(screen, R.id.et_login_user_name, cell);
        type(screen, R.id.et_sign_code, code(screen, R.id.btn_sign_code, cell));
        assertEquals("绑定成功", toastAfter(screen, R.id.btn_login));
        assertTrue(screen.isFinishing());
        // The server changes the phone on the same user record, and the app's stored phone
        // follows.
        assertEquals(cell, u.cell);
        assertEquals(cell, app().getCell());
    }

    // ---- 11. log out ----

    @Test
    public void logOutFromSettings() {
        login();
        // Set so the test can see logout clear it.
        SPUtils.saveBoolean(app(), "payPwd", true);
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_mine);
        // The mine tab's views exist only after the tab switch has run, so the test waits for
        // ll_setting before tapping it.
        waitFor(() -> main.findViewById(R.id.ll_setting) != null);
        click(main, R.id.ll_setting);
        SettingActivity settings = start(started(main));
        click(settings, R.id.tv_logout);
        assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(app().isLogin());
        assertEquals("", app().getUserId_2());
        assertEquals("", app().getCell());
        // The read defaults to true, so false shows the flag was written as false and not merely
        // left absent.
        assertFalse(SPUtils.getBoolean(app(), "payPwd", true));
    }

    // ---- helpers ----

    private static MyApplication app() {
        return MyApplication.getInstance();
    }

    private static String cell() {
        // "137" followed by a number from 10000000 to 99999998, so the result always has eleven
        // digits.
        return "137" + (10000000 + RANDOM.nextInt(89999999));
    }

    /**
     * The map a WeChat login reads; the unionid value is what the server matches against a user's
     * wxOpenId.
     */
    private static Map<String, String> wxAccount(String wx) {
        Map<String, String> m = new HashMap<>();
        m.put("unionid", wx);
        m.put("screen_name", "微信用户");
        m.put("iconurl", "");
        return m;
    }

    private <T extends Activity> T start(Class<T> type) {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T start(Intent intent) {
        try {
            // The class is taken from the intent's component, so an intent returned by started can
            // be opened as the screen it names; an unknown class fails the test.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup runs the activity through create, start and resume, with the intent given here
            // as its own, so extras reach it.
            ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
            open.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The login screen as the app opens it: MainActivity's order tab while logged out. */
    private LoginActivity loginScreen() {
        // Logged out, the order tab starts LoginActivity, and that started screen is returned.
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tab_order);
        return start(started(main));
    }

    private LoginActivity2 codeLoginScreen() {
        LoginActivity login = start(LoginActivity.class);
        // On LoginActivity, btn_login opens the code-login screen LoginActivity2.
        click(login, R.id.btn_login);
        return start(started(login));
    }

    /** A code login of a new number; returns the intent of the screen it leads to. */
    private Intent codeLogin(String cell) {
        LoginActivity2 screen = codeLoginScreen();
        type(screen, R.id.et_login_user_name, cell);
        type(screen, R.id.et_sign_code, code(screen, R.id.btn_sign_code, cell));
        click(screen, R.id.btn_login);
        return started(screen);
    }

    /** Taps a send-code button, waits for "发送成功" and returns the code the server sent. */
    private static String code(Activity screen, int button, String cell) {
        // The success toast shows the server has answered, so lastCode already holds the code for
        // this number.
        assertEquals("发送成功", toastAfter(screen, button));
        return StubServer.lastCode(cell);
    }

    /** Types a password into the open pay-password dialog. */
    private static void payPassword(String pwd) {
        // The latest dialog is taken to be the pay-password dialog from the last commit tap.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((PayPwdEditText) dialog.findViewById(R.id.view_password)).getEditText().setText(pwd);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next screen started (permission requests, which have no component, are skipped). */
    private static Intent started(Activity a) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i;
            // The first intent with a component ends the loop; later starts stay queued for the
            // next call.
            while ((i = shadowOf(a).getNextStartedActivity()) != null && i.getComponent() == null) {
                // a permission request
            }
            next[0] = i;
            return i != null;
        });
        return next[0];
    }

    /** Clicks and returns the toast the click leads to. */
    private static String toastAfter(Activity a, int id) {
        // Reset first, so that an older toast is not taken as this click's answer.
        ShadowToast.reset();
        click(a, id);
        return toast();
    }

    private static String toast() {
        // Polls through waitFor, so a click that never shows a toast fails the test after 10 s.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
