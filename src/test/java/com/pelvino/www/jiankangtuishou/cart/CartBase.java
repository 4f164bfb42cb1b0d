package com.pelvino.www.jiankangtuishou.cart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.AppTest;

import org.junit.Before;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.Store;
import server.StubServer;

/**
 * Shared setup of the cart and checkout tests: a logged-in user, and the stand-in server's own
 * endpoints to put goods in that user's cart or read back what the server holds.
 */
abstract class CartBase extends AppTest {

    protected Store.User user;

    @Before
    public void logIn() {
        user = login();
    }

    /** Posts a form to the stand-in server as the logged-in user and returns its JSON answer. */
    protected JSONObject call(String endpoint, String... kv) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i + 1 < kv.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(kv[i]).append('=')
                        .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(StubServer.url() + endpoint).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("userId", user.userId);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Puts goods in the cart through addCart.do; stockId "" for goods without specs. */
    protected void addCart(String goodNo, String stockId, int num) {
        call("addCart.do", "goodsNo", goodNo, "goodsNum", String.valueOf(num), "flg", "", "stockId", stockId);
    }

    /** The activity started next by {@code from}, once an answer has started it. */
    protected static Intent started(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Taps a view a second after the last tap, as the app's no-double-click listeners want. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void tap(View root, int id) {
        tap(root.findViewById(id));
    }
}
