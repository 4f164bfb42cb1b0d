package com.pelvino.www.jiankangtuishou.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.safe.Des3;
import com.pelvino.www.jiankangtuishou.utils.SPUtils;
import com.pelvino.www.jiankangtuishou.view.PayPwdEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.Store;
import server.StubServer;

/**
 * Shared setup of the money tests: a logged-in user with a balance and a pay password, accounts
 * made through the stand-in server's own endpoints, and short hands for the screens.
 */
abstract class MoneyTestBase extends AppTest {

    static final String PWD = "123456";
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Logged in, with this balance and the pay password set on the server and in the app. */
    static Store.User payer(double balance) {
        Store.User u = login();
        u.balance = balance;
        try {
            u.payPwd = Des3.encode(PWD);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "payPwd", true);
        return u;
    }

    /** Posts a form to an endpoint as the user; the answer must be bizSucc. */
    static JSONObject call(Store.User u, String endpoint, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request req = new Request.Builder().url(StubServer.url() + endpoint)
                .header("userId", u.userId).post(form.build()).build();
        try (Response res = HTTP.newCall(req).execute()) {
            JSONObject o = JSON.parseObject(res.body().string());
            if (!o.getBooleanValue("bizSucc")) {
                throw new AssertionError(endpoint + ": " + o.getString("errMsg"));
            }
            return o;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Saves an Alipay withdrawal account for the user (SMS code and all). */
    static void alipayAccount(Store.User u, String accountNo) {
        call(u, "sendVerifyCode.do", "cell", u.cell);
        call(u, "payAccountSave.do", "type", "ALIPAY", "payAccountNo", accountNo, "userName", "张三丰",
                "cell", u.cell, "VerificationCode", StubServer.lastCode(u.cell));
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> c) {
        return open(c, new Intent(RuntimeEnvironment.getApplication(), c));
    }

    /** The screen this one started last (it must be of class c), opened. */
    static <T extends Activity> T next(Activity from, Class<T> c) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return open(c, intent);
    }

    static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** Runs the looper until the screen shows this text. */
    static void sees(Activity a, String text) {
        waitFor(() -> shown(a).contains(text));
    }

    /** Runs the looper until this toast is the latest; then forgets it. */
    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void clickTitleRight(Activity a) {
        click(a, R.id.view_title_txtRight);
    }

    /** Types the 6 digits into the pay-password dialog now showing. */
    static void typePayPwd(String pwd) {
        PayPwdEditText box = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.view_password);
        box.getEditText().setText(pwd);
    }
}
