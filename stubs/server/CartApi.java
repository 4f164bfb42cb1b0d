// Stand-in for the app's backend: cart, checkout and payment endpoints (addCart.do ... payByBalance.do,
// alipayCallBack.do).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend: the cart (add, list grouped by shop with the expired goods apart,
 * delete, clear expired, check out), the order being submitted (detail, points, submit) and its
 * payment. Alipay and WeChat answer the pay string / pay request; the order stays unpaid until
 * {@code alipayCallBack.do} reports the payment. Balance pays at once.
 */
final class CartApi {

    /** 100 points are worth 1 yuan. */
    static final int POINTS_PER_YUAN = 100;

    private CartApi() {
    }

    static void register() {
        Books.on("addCart.do", CartApi::addCart);
        Books.on("createOrder.do", CartApi::createOrder);
        Books.on("cartList.do", CartApi::cartList);
        Books.on("deleteCarts.do", CartApi::deleteCarts);
        Books.on("clearInvalidCartList.do", CartApi::clearInvalid);
        Books.on("cartAddOrder.do", CartApi::cartAddOrder);
        Books.on("initOrderDetail.do", CartApi::initOrderDetail);
        Books.on("usePoint.do", CartApi::usePoint);
        Books.on("completeOrder.do", CartApi::completeOrder);
        Books.on("payByAli.do", CartApi::payByAli);
        Books.on("payByWeixin.do", CartApi::payByWeixin);
        Books.on("payByBalance.do", CartApi::payByBalance);
        Books.on("alipayCallBack.do", CartApi::alipayCallBack);
    }

    // ---- cart ----

    private static Object addCart(Req r) {
        Books.Book b = Books.mine(r);
        Store.Good g = Orders.good(r.param("goodsNo"));
        Store.Sku s = Orders.skuFor(g, r.param("stockId"));
        int num = r.intParam("goodsNum", 0);
        Books.CartItem same = null;
        for (Books.CartItem c : b.cart) {
            if (c.goodNo.equals(g.goodNo) && c.stockId == (s == null ? 0 : s.stockId)) {
                same = c;
            }
        }
        Orders.checkQuantity(g, s, num + (same == null ? 0 : same.num));
        if (same == null) {
            same = new Books.CartItem();
            same.cartNo = Books.no("C");
            same.goodNo = g.goodNo;
            same.stockId = s == null ? 0 : s.stockId;
            b.cart.add(same);
        }
        same.num += num;
        same.time = System.currentTimeMillis();
        JSONObject o = StubServer.ok("obj", null);
        o.put("errMsg", "添加成功");
        return o;
    }

    /** Buy now: a one-line order, not yet submitted (INIT). */
    private static Object createOrder(Req r) {
        Books.Book b = Books.mine(r);
        Store.Good g = Orders.good(r.param("goodNo"));
        Store.Sku s = Orders.skuFor(g, r.param("stockId"));
        int num = r.intParam("goodNum", 0);
        Orders.checkQuantity(g, s, num);
        Books.Order o = Orders.newOrder(b, r.param("flg"));
        Orders.addLine(o, g, s, num);
        Books.MOrder m = o.merchants.get(0);
        JSONObject obj = Orders.merchantJson(o, m, false);
        return StubServer.ok("obj", obj);
    }

    /** A cart line is expired when its goods, its spec or its stock is gone. */
    private static boolean valid(Books.CartItem c) {
        Store.Good g = Store.good(c.goodNo);
        if (g == null) {
            return false;
        }
        Store.Sku s = Books.sku(g, c.stockId);
        if (!g.skus.isEmpty() && s == null) {
            return false;
        }
        return Books.stockOf(g, s) > 0;
    }

    private static JSONObject cartGoods(Books.Book b, Books.CartItem c) {
        Store.Good g = Store.good(c.goodNo);
        JSONObject j = new JSONObject(true);
        j.put("cartNo", c.cartNo);
        j.put("goodNo", c.goodNo);
        j.put("userId", b.userId);
        j.put("stockId", c.stockId);
        j.put("goodNum", c.num);
        if (g == null) {
            j.put("goodTitle", "商品已下架");
            j.put("goodAmount", "0.00");
            j.put("stock", 0);
            return j;
        }
        Store.Sku s = Books.sku(g, c.stockId);
        double price = Books.priceOf(g, s);
        j.put("merchantNo", Books.merchantNo(g));
        j.put("goodTitle", g.title);
        j.put("listIcon", s != null && s.img != null && !s.img.isEmpty() ? StubServer.img(s.img) : g.image());
        j.put("valuees", Books.valuees(g, s));
        j.put("goodAmount", Books.money(price));
        j.put("price", Books.r2(price));
        j.put("stockPrice", Books.money(price));
        j.put("stock", Books.stockOf(g, s));
        j.put("stockPriceStock", Books.stockOf(g, s));
        j.put("perBuyLimit", g.perBuyLimit);
        j.put("back", g.back);
        j.put("freeLimitStr", Books.freeLimitStr(g.freeLimit));
        j.put("freeLimitSignTimes", g.freeLimitSignTimes);
        return j;
    }

    /** Cart lines grouped by shop (bean ShopCarData.ValidListBean), newest line first. */
    private static JSONArray groups(Books.Book b, boolean wantValid) {
        Map<String, JSONObject> shops = new LinkedHashMap<>();
        for (Books.CartItem c : Books.newestFirst(b.cart)) {
            if (valid(c) != wantValid) {
                continue;
            }
            Store.Good g = Store.good(c.goodNo);
            String mno = g == null ? "M-" : Books.merchantNo(g);
            JSONObject shop = shops.get(mno);
            if (shop == null) {
                shop = new JSONObject(true);
                shop.put("merchantNo", mno);
                shop.put("merchantName", g == null ? "已失效" : Books.merchantName(g));
                shop.put("brandIcon", g == null ? "" : Books.merchantIcon(g));
                shop.put("cartGoods", new JSONArray());
                shops.put(mno, shop);
            }
            shop.getJSONArray("cartGoods").add(cartGoods(b, c));
        }
        return shops.isEmpty() ? null : new JSONArray(new ArrayList<>(shops.values()));
    }

    private static Object cartList(Req r) {
        Books.Book b = Books.mine(r);
        return StubServer.ok("validList", groups(b, true), "invalidList", groups(b, false),
                "next", false, "pageNum", 1, "totalPages", 1);
    }

    private static List<String> jsonList(String text) {
        List<String> out = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return out;
        }
        try {
            JSONArray a = JSON.parseArray(text);
            for (int i = 0; i < a.size(); i++) {
                out.add(a.getString(i));
            }
        } catch (RuntimeException e) {
            for (String p : text.split(",")) {
                if (!p.trim().isEmpty()) {
                    out.add(p.trim());
                }
            }
        }
        return out;
    }

    private static Object deleteCarts(Req r) {
        Books.Book b = Books.mine(r);
        List<String> nos = jsonList(r.param("cartNos"));
        if (nos.isEmpty()) {
            throw StubServer.refuse("请选择要删除的商品");
        }
        int before = b.cart.size();
        b.cart.removeIf(c -> nos.contains(c.cartNo));
        if (b.cart.size() == before) {
            throw StubServer.refuse("购物车中没有这些商品");
        }
        return StubServer.ok("listObject", new JSONArray(), "next", false);
    }

    private static Object clearInvalid(Req r) {
        Books.Book b = Books.mine(r);
        b.cart.removeIf(c -> !valid(c));
        return StubServer.ok("listObject", new JSONArray(), "next", false);
    }

    /** Checks out cart lines "cartNo_num": one order, a merchant order per shop; the lines leave the cart. */
    private static Object cartAddOrder(Req r) {
        Books.Book b = Books.mine(r);
        List<String> picks = jsonList(r.param("carts"));
        if (picks.isEmpty()) {
            throw StubServer.refuse("请选择要结算的商品");
        }
        List<Books.CartItem> items = new ArrayList<>();
        List<Integer> nums = new ArrayList<>();
        for (String p : picks) {
            int cut = p.lastIndexOf('_');
            String cartNo = cut < 0 ? p : p.substring(0, cut);
            int num = cut < 0 ? 0 : Orders.digits(p.substring(cut + 1));
            Books.CartItem item = null;
            for (Books.CartItem c : b.cart) {
                if (c.cartNo.equals(cartNo)) {
                    item = c;
                }
            }
            if (item == null || !valid(item)) {
                throw StubServer.refuse("购物车商品已失效，请刷新");
            }
            Store.Good g = Store.good(item.goodNo);
            Orders.checkQuantity(g, Books.sku(g, item.stockId), num);
            items.add(item);
            nums.add(num);
        }
        Books.Order o = Orders.newOrder(b, "");
        for (int i = 0; i < items.size(); i++) {
            Store.Good g = Store.good(items.get(i).goodNo);
            Orders.addLine(o, g, Books.sku(g, items.get(i).stockId), nums.get(i));
        }
        b.cart.removeAll(items);
        return StubServer.ok("obj", o.parentNo);
    }

    // ---- submitting the order ----

    private static Books.Order unpaidOrder(Req r) {
        Books.Order o = Orders.order(Books.mine(r), r.param("parentNo"));
        if (Orders.CANCELED.equals(o.status())) {
            throw StubServer.refuse("订单已取消");
        }
        if (!Orders.unpaid(o)) {
            throw StubServer.refuse("订单已支付");
        }
        return o;
    }

    private static Object initOrderDetail(Req r) {
        return StubServer.ok("obj", Orders.orderJson(unpaidOrder(r)));
    }

    /** The most points an order takes: all the user's points, leaving at least 0.01 to pay. */
    private static int pointCap(Store.User u, Books.Order o) {
        int cap = (int) Math.round(o.amount() * POINTS_PER_YUAN) - 1;
        return Math.max(0, Math.min(u.points, cap));
    }

    private static Object usePoint(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Order o = unpaidOrder(r);
        int use = o.usedPoint > 0 ? o.usedPoint : pointCap(u, o);
        if (use <= 0) {
            throw StubServer.refuse("暂无可用积分");
        }
        double deduct = Books.r2((double) use / POINTS_PER_YUAN);
        JSONObject map = new JSONObject(true);
        map.put("usePoint", String.valueOf(use));
        map.put("pointAmount", Books.money(deduct));
        map.put("orderAmount", Books.money(o.amount() - deduct));
        return StubServer.ok("pointBiz", true, "mapObject", map);
    }

    private static Object completeOrder(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Order o = unpaidOrder(r);
        String consignee = r.param("consignee").trim();
        String cell = r.param("consigneeCell").trim();
        String address = r.param("consigneeAddress").trim();
        if (consignee.isEmpty() || cell.isEmpty() || address.isEmpty()) {
            throw StubServer.refuse("请填写收货信息");
        }
        int use = o.usedPoint > 0 ? 0 : Orders.digits(r.param("usePoint"));
        if (use > pointCap(u, o)) {
            throw StubServer.refuse("积分不足");
        }
        Orders.holdStock(o);
        o.consignee = consignee;
        o.consigneeCell = cell;
        o.consigneeAddress = address;
        for (String memo : jsonList(r.param("buyerMemo"))) {
            int cut = memo.indexOf('_');
            String mno = cut < 0 ? "" : memo.substring(0, cut);
            String text = cut < 0 ? memo : memo.substring(cut + 1);
            for (Books.MOrder m : o.merchants) {
                if (m.merchantNo.equals(mno) && !"null".equals(text)) {
                    m.buyerMemo = text;
                }
            }
        }
        if (use > 0) {
            Books.points(u, -use, "积分抵扣", "订单" + o.parentNo);
            o.usedPoint = use;
            o.pointAmount = Books.r2((double) use / POINTS_PER_YUAN);
        }
        if (!o.completed) {
            o.completed = true;
            long now = System.currentTimeMillis();
            for (Books.MOrder m : o.merchants) {
                m.status = Orders.WAIT_PAY;
                Orders.trace(m, now, "订单已提交，等待买家付款");
            }
            MessageApi.post(u, MessageApi.LOGISTICS, "订单已提交",
                    "订单" + o.parentNo + "待付款￥" + Books.money(o.payable()) + "，请尽快完成支付", Orders.firstIcon(o));
        }
        JSONObject obj = new JSONObject(true);
        obj.put("parentNo", o.parentNo);
        obj.put("balance", Books.r2(u.balance));
        obj.put("allOrderAmount", o.payable());
        return StubServer.ok("obj", obj);
    }

    // ---- payment ----

    private static Books.Order submitted(Req r) {
        Books.Order o = unpaidOrder(r);
        if (!o.completed) {
            throw StubServer.refuse("请先提交订单");
        }
        return o;
    }

    private static String subject(Books.Order o) {
        Books.MOrder m = o.merchants.get(0);
        String t = m.lines.isEmpty() ? o.parentNo : m.lines.get(0).title;
        return o.goodsNum() > 1 ? t + "等" + o.goodsNum() + "件" : t;
    }

    static String sign(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            return Integer.toHexString(text.hashCode());
        }
    }

    private static String config(String key, String def) {
        String v = Store.config(key);
        return v.isEmpty() ? def : v;
    }

    /** The Alipay app-pay order string for a trade number and amount. */
    static String aliPayString(String tradeNo, double amount, String subject) {
        String biz = "{\"out_trade_no\":\"" + tradeNo + "\",\"total_amount\":\"" + Books.money(amount)
                + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        String s = "app_id=" + config("ALIPAY_APP_ID", "stand-in") + "&biz_content=" + biz
                + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + StubServer.url()
                + "alipayCallBack.do&sign_type=RSA2&timestamp=" + Books.time(System.currentTimeMillis())
                + "&version=1.0";
        // Alipay's RSA2 sign is an SHA256withRSA signature made with the app's private key and
        // Base64-encoded, and the parameter values in a real order string are URL-encoded. This
        // stub leaves the values raw and appends only a plain SHA-256 hex digest of the string, so
        // Alipay would reject the result.
        return s + "&sign=" + sign(s);
    }

    /** The WeChat pay request for a trade number and amount (beans WXPayData / CheckInWeChartData). */
    static JSONObject weixinRequest(String tradeNo, double amount, String subject) {
        JSONObject j = new JSONObject(true);
        j.put("appId", config("WEIXIN_APP_ID", "wxstandin"));
        j.put("partnerId", config("WEIXIN_MCH_ID", "stand-in"));
        // In WeChat Pay a prepay id comes back from the unified-order call to WeChat's server.
        // Here it is derived locally from the trade number and amount, so WeChat knows nothing of
        // it.
        j.put("prepayId", "wx" + sign(tradeNo + amount).substring(0, 28));
        j.put("wepackage", "Sign=WXPay");
        j.put("nonceStr", sign(tradeNo + System.nanoTime()).substring(0, 32));
        j.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        j.put("signType", "MD5");
        // With signType MD5, WeChat's paySign is the uppercase MD5 of the sorted key=value pairs
        // joined with the merchant API key. This stub instead takes the first 32 hex characters of
        // a SHA-256 over the JSON built so far, so WeChat would not accept it.
        j.put("paySign", sign(j.toJSONString()).substring(0, 32).toUpperCase());
        j.put("allOrderAmount", Books.money(amount));
        j.put("orderNo", tradeNo);
        j.put("goodTitle", subject);
        return j;
    }

    private static Object payByAli(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Order o = submitted(r);
        o.uniteBalance = "1".equals(r.param("unitePay")) ? Math.min(Books.r2(u.balance), o.payable()) : 0;
        o.pendingChannel = "ALIPAY";
        return StubServer.ok("obj", aliPayString(o.parentNo, o.payable() - o.uniteBalance, subject(o)));
    }

    private static Object payByWeixin(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Order o = submitted(r);
        o.uniteBalance = "1".equals(r.param("unitePay")) ? Math.min(Books.r2(u.balance), o.payable()) : 0;
        o.pendingChannel = "WEIXIN";
        return StubServer.ok("obj", weixinRequest(o.parentNo, o.payable() - o.uniteBalance, subject(o)));
    }

    private static Object payByBalance(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Order o = submitted(r);
        if (u.payPwd == null || u.payPwd.isEmpty()) {
            throw StubServer.refuse("请先设置支付密码");
        }
        double pay = o.payable();
        if (Books.r2(u.balance) < pay) {
            throw StubServer.refuse("余额不足");
        }
        u.balance = Books.r2(u.balance - pay);
        Orders.paid(u, o, "BALANCE");
        JSONObject obj = new JSONObject(true);
        obj.put("parentNo", o.parentNo);
        obj.put("balance", u.balance);
        obj.put("allOrderAmount", pay);
        return StubServer.ok("obj", obj);
    }

    /** The payment notice: TRADE_SUCCESS / TRADE_FINISHED pays the order or the top-up it names. */
    private static Object alipayCallBack(Req r) {
        String no = r.param("out_trade_no").trim();
        String st = r.param("trade_status").trim();
        boolean success = "TRADE_SUCCESS".equals(st) || "TRADE_FINISHED".equals(st);
        String done = confirm(no, "ALIPAY", success);
        return StubServer.ok("obj", done);
    }

    private static String confirm(String no, String channel, boolean success) {
        Orders.Found f = Orders.findAny(no);
        if (f != null) {
            Books.Order o = f.order;
            if (!success) {
                return Orders.WAIT_PAY;
            }
            if (!o.completed || !Orders.unpaid(o)) {
                return o.status();
            }
            Store.User u = f.user;
            if (o.uniteBalance > 0) {
                if (u.balance + 1e-9 < o.uniteBalance) {
                    throw StubServer.refuse("余额不足");
                }
                u.balance = Books.r2(u.balance - o.uniteBalance);
            }
            String ch = o.pendingChannel.isEmpty() ? channel : o.pendingChannel;
            Orders.paid(u, o, ch);
            return "success";
        }
        if (MoneyApi.confirmDeposit(no, success)) {
            return success ? "success" : "WAIT_PAY";
        }
        throw StubServer.refuse("订单不存在");
    }
}
