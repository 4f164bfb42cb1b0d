package com.pelvino.www.jiankangtuishou.orders;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.AppTest;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import server.StubServer;
import server.Store;

/**
 * Shared setup of the order tests: orders are placed and moved on for a user through the
 * stand-in server's own endpoints (the shop's and the payment notice's side of each step).
 */
public abstract class OrderTestBase extends AppTest {

    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Posts a form to an endpoint as the user; the answer must be bizSucc. */
    protected static JSONObject call(Store.User u, String endpoint, String... kv) {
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
    protected static String placeOrder(Store.User u, String goodNo) {
        String parentNo = call(u, "createOrder.do", "goodNo", goodNo, "goodNum", "1", "stockId", "", "flg", "")
                .getJSONObject("obj").getString("parentNo");
        call(u, "completeOrder.do", "parentNo", parentNo, "consignee", "张三", "consigneeCell", "13912345678",
                "consigneeAddress", "浙江省杭州市西湖区文三路1号", "usePoint", "0");
        return parentNo;
    }

    /** The payment notice for the order: it becomes PAY_SUCCESS. */
    protected static void pay(String parentNo) {
        call(null, "alipayCallBack.do", "out_trade_no", parentNo, "trade_status", "TRADE_SUCCESS");
    }

    /** The merchant orderNo of the order's first shop. */
    protected static String orderNo(Store.User u, String parentNo) {
        return call(u, "orderDetail.do", "parentNo", parentNo).getJSONObject("obj")
                .getJSONArray("merchanOrders").getJSONObject(0).getString("orderNo");
    }

    /** Paid and shipped (IN_DISTRIBUTION); returns the merchant orderNo. */
    protected static String shipped(Store.User u, String goodNo) {
        String parentNo = placeOrder(u, goodNo);
        pay(parentNo);
        String no = orderNo(u, parentNo);
        call(u, "remindDelivery.do", "orderNo", no);
        return no;
    }

    /** Received (CONFIRM_RECEIPT); returns the merchant orderNo. */
    protected static String received(Store.User u, String goodNo) {
        String no = shipped(u, goodNo);
        call(u, "confirmReceipt.do", "orderNo", no);
        return no;
    }
}
