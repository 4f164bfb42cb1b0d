package com.pelvino.www.jiankangtuishou.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.AppTest;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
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
 * Shared setup of the order tests: orders are placed and moved on for a user through the
 * stand-in server's own endpoints (checkout, the payment notice, the shop's shipping), and short
 * hands for the screens. The screen is tall so that whole order rows are laid out.
 */
@Config(qualifiers = "w400dp-h2000dp")
public abstract class OrderTestBase extends AppTest {

    static final String ADDRESS = "浙江省杭州市西湖区文三路1号";
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Posts a form to an endpoint as the user (null: no user); the answer must be bizSucc. */
    static JSONObject call(Store.User u, String endpoint, String... kv) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        Request req = new Request.Builder().url(StubServer.url() + endpoint)
                .header("userId", u == null ? "" : u.userId).post(form.build()).build();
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

    /** A submitted, unpaid (WAIT_PAY) order of one goods; returns its parentNo. */
    static String placeOrder(Store.User u, String goodNo) {
        String parentNo = call(u, "createOrder.do", "goodNo", goodNo, "goodNum", "1", "stockId", "", "flg", "")
                .getJSONObject("obj").getString("parentNo");
        call(u, "completeOrder.do", "parentNo", parentNo, "consignee", "张三", "consigneeCell", "13912345678",
                "consigneeAddress", ADDRESS, "usePoint", "0");
        return parentNo;
    }

    /** A paid (PAY_SUCCESS) order, through the payment notice; returns its parentNo. */
    static String paidOrder(Store.User u, String goodNo) {
        String parentNo = placeOrder(u, goodNo);
        call(null, "alipayCallBack.do", "out_trade_no", parentNo, "trade_status", "TRADE_SUCCESS");
        return parentNo;
    }

    /** The order's first goods line as the server shows it (orderDetail.do, goods level). */
    static JSONObject line(Store.User u, String parentNo) {
        return call(u, "orderDetail.do", "parentNo", parentNo).getJSONObject("obj")
                .getJSONArray("merchanOrders").getJSONObject(0).getJSONArray("orderGoods").getJSONObject(0);
    }

    /** Paid and shipped (IN_DISTRIBUTION); returns the parentNo. */
    static String shippedOrder(Store.User u, String goodNo) {
        String parentNo = paidOrder(u, goodNo);
        call(u, "remindDelivery.do", "orderNo", line(u, parentNo).getString("orderNo"));
        return parentNo;
    }

    /** Received (CONFIRM_RECEIPT); returns the parentNo. */
    static String receivedOrder(Store.User u, String goodNo) {
        String parentNo = shippedOrder(u, goodNo);
        call(u, "confirmReceipt.do", "orderNo", line(u, parentNo).getString("orderNo"));
        return parentNo;
    }

    /** The parentNos of the user's orders the server lists under this status. */
    static List<Object> listed(Store.User u, String status) {
        JSONArray rows = call(u, "orderList.do", "status", status).getJSONArray("listObject");
        List<Object> out = new java.util.ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            out.add(rows.getJSONObject(i).getString("parentNo"));
        }
        return out;
    }

    static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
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

    /** Runs the looper until the view shows this text. */
    static void sees(View v, String text) {
        try {
            waitFor(() -> texts(v).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not in " + texts(v));
        }
    }

    /** Runs the looper until this toast is the latest; then forgets it. */
    static void toast(String text) {
        try {
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            throw new AssertionError("toast \"" + text + "\", got " + ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
    }

    /** Clicks the first shown TextView under root with exactly this text. */
    static void clickText(View root, String text) {
        TextView v = find(root, text);
        assertTrue("no \"" + text + "\" in " + texts(root), v != null);
        v.performClick();
    }

    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The latest dialog, which must show this message; its positive button is pressed. */
    static void confirm(String message) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(texts(d.getWindow().getDecorView()).contains(message));
        ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
