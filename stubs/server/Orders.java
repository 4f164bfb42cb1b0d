// Stand-in for the app's backend: the order life cycle (place, pay, ship, receive, cancel) and the
// JSON shapes of orders that the cart, order and sales endpoints answer with.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's backend: order statuses, look-ups by parentNo / orderNo, the state changes
 * of an order (each leaving an express trace and a trade message) and the order JSON builders.
 */
final class Orders {

    static final String INIT = "INIT";
    static final String WAIT_PAY = "WAIT_PAY";
    static final String PAY_SUCCESS = "PAY_SUCCESS";
    static final String IN_DISTRIBUTION = "IN_DISTRIBUTION";
    static final String CONFIRM_RECEIPT = "CONFIRM_RECEIPT";
    static final String RETURNING = "RETURNING";
    static final String RETURNED = "RETURNED";
    static final String CANCELED = "CANCELED";
    static final String UN_EVALUATE = "UN_EVALUATE";
    static final String EVALUATEED = "EVALUATEED";

    /** Statuses from least to most advanced; a parent order shows the first one present. */
    static final List<String> PROGRESS = Arrays.asList(INIT, WAIT_PAY, PAY_SUCCESS, IN_DISTRIBUTION,
            RETURNING, CONFIRM_RECEIPT, RETURNED, CANCELED);

    /** Default promotion commission in percent when the goods names none. */
    static final double DEFAULT_RATE = 10;

    private static final String[] EXPRESS = {"顺丰速运", "中通快递", "圆通速递", "韵达快递", "申通快递"};

    private Orders() {
    }

    /** An order and, when an orderNo was asked, its merchant order. */
    static final class Found {
        final Store.User user;
        final Books.Order order;
        final Books.MOrder merchant;

        Found(Store.User user, Books.Order order, Books.MOrder merchant) {
            this.user = user;
            this.order = order;
            this.merchant = merchant;
        }
    }

    // ---- look-ups ----

    /** The caller's parent order; refuses "订单不存在". */
    static Books.Order order(Books.Book b, String parentNo) {
        for (Books.Order o : b.orders) {
            if (o.parentNo.equals(parentNo)) {
                return o;
            }
        }
        throw StubServer.refuse("订单不存在");
    }

    /** The caller's merchant order by orderNo (a parentNo gives its first merchant order). */
    static Found find(Store.User u, String no) {
        Books.Book b = Books.of(u);
        for (Books.Order o : b.orders) {
            if (o.parentNo.equals(no)) {
                return new Found(u, o, o.merchants.get(0));
            }
            for (Books.MOrder m : o.merchants) {
                if (m.orderNo.equals(no)) {
                    return new Found(u, o, m);
                }
            }
        }
        throw StubServer.refuse("订单不存在");
    }

    /** Any user's order by parentNo or orderNo (payment notices carry no user), or null. */
    static Found findAny(String no) {
        for (Store.User u : Store.users()) {
            Books.Book b = Books.peek(u);
            if (b == null) {
                continue;
            }
            for (Books.Order o : b.orders) {
                if (o.parentNo.equals(no)) {
                    return new Found(u, o, o.merchants.get(0));
                }
                for (Books.MOrder m : o.merchants) {
                    if (m.orderNo.equals(no)) {
                        return new Found(u, o, m);
                    }
                }
            }
        }
        return null;
    }

    static boolean unpaid(Books.Order o) {
        String s = o.status();
        return INIT.equals(s) || WAIT_PAY.equals(s);
    }

    // ---- building orders ----

    /** A new parent order for the user (status INIT: placed but not yet submitted). */
    static Books.Order newOrder(Books.Book b, String flg) {
        Books.Order o = new Books.Order();
        o.parentNo = Books.no("P");
        o.userId = b.userId;
        o.flg = flg == null ? "" : flg;
        o.created = System.currentTimeMillis();
        b.orders.add(o);
        return o;
    }

    /** Adds a goods line to the order, under the merchant order of the goods' shop. */
    static void addLine(Books.Order o, Store.Good g, Store.Sku s, int num) {
        String mno = Books.merchantNo(g);
        Books.MOrder m = null;
        for (Books.MOrder x : o.merchants) {
            if (x.merchantNo.equals(mno)) {
                m = x;
            }
        }
        if (m == null) {
            m = new Books.MOrder();
            m.orderNo = Books.no("O");
            m.merchantNo = mno;
            m.merchantName = Books.merchantName(g);
            m.brandIcon = Books.merchantIcon(g);
            o.merchants.add(m);
        }
        Books.Line l = new Books.Line();
        l.orderGoodsNo = Books.no("G");
        l.goodNo = g.goodNo;
        l.title = g.title;
        l.icon = s != null && s.img != null && !s.img.isEmpty() ? StubServer.img(s.img) : g.image();
        l.valuees = Books.valuees(g, s);
        l.stockId = s == null ? 0 : s.stockId;
        l.num = num;
        l.price = Books.r2(Books.priceOf(g, s));
        l.back = g.back;
        l.freeLimit = g.freeLimit == null ? "" : g.freeLimit;
        l.freeLimitSignTimes = g.freeLimitSignTimes == null ? "" : g.freeLimitSignTimes;
        l.commissionRate = g.commissionRate > 0 ? g.commissionRate : DEFAULT_RATE;
        m.lines.add(l);
    }

    /** Checks a quantity against the per-buy limit and the stock; refuses otherwise. */
    static void checkQuantity(Store.Good g, Store.Sku s, int num) {
        if (num < 1) {
            throw StubServer.refuse("购买数量不正确");
        }
        if (g.perBuyLimit > 0 && num > g.perBuyLimit) {
            throw StubServer.refuse("限购" + g.perBuyLimit + "件");
        }
        if (Books.stockOf(g, s) < num) {
            throw StubServer.refuse("库存不足");
        }
    }

    /** The shop's own goods (type "0") with this number; refuses unknown and platform goods. */
    static Store.Good good(String goodNo) {
        Store.Good g = Store.good(goodNo);
        if (g == null) {
            throw StubServer.refuse("商品不存在");
        }
        if (Books.isTk(g)) {
            throw StubServer.refuse("该商品请到对应平台购买");
        }
        return g;
    }

    /** The sku a stockId names; goods with specs need one, goods without take none. */
    static Store.Sku skuFor(Store.Good g, String stockId) {
        if (g.skus.isEmpty()) {
            return null;
        }
        int id;
        try {
            id = Integer.parseInt(stockId.trim());
        } catch (RuntimeException e) {
            throw StubServer.refuse("请选择商品规格");
        }
        Store.Sku s = Books.sku(g, id);
        if (s == null) {
            throw StubServer.refuse("暂无库存");
        }
        return s;
    }

    // ---- life cycle ----

    /** Takes the goods out of stock when the order is submitted; refuses when one ran out. */
    static void holdStock(Books.Order o) {
        if (o.stockHeld) {
            return;
        }
        for (Books.MOrder m : o.merchants) {
            for (Books.Line l : m.lines) {
                Store.Good g = Store.good(l.goodNo);
                Store.Sku s = g == null ? null : Books.sku(g, l.stockId);
                if (g == null || Books.stockOf(g, s) < l.num) {
                    throw StubServer.refuse(l.title + " 库存不足");
                }
            }
        }
        for (Books.MOrder m : o.merchants) {
            for (Books.Line l : m.lines) {
                moveStock(l, -l.num);
            }
        }
        o.stockHeld = true;
    }

    private static void moveStock(Books.Line l, int delta) {
        Store.Good g = Store.good(l.goodNo);
        if (g == null) {
            return;
        }
        Store.Sku s = Books.sku(g, l.stockId);
        if (s != null) {
            s.stock += delta;
        }
        g.stock += delta;
    }

    /** Marks an unpaid order paid through the channel (ALIPAY, WEIXIN, BALANCE). */
    static void paid(Store.User u, Books.Order o, String channel) {
        long now = System.currentTimeMillis();
        o.payType = channel;
        o.payTime = now;
        o.pendingChannel = "";
        for (Books.MOrder m : o.merchants) {
            m.status = PAY_SUCCESS;
            trace(m, now, "买家已付款，等待商家发货");
            for (Books.Line l : m.lines) {
                Store.Good g = Store.good(l.goodNo);
                if (g != null) {
                    g.sales += l.num;
                }
            }
        }
        MessageApi.post(u, MessageApi.LOGISTICS, "付款成功",
                "订单" + o.parentNo + "已付款￥" + Books.money(o.payable()) + "，商家将尽快为您发货", firstIcon(o));
    }

    /** The shop ships a paid merchant order: an express company and number are assigned. */
    static void ship(Store.User u, Books.Order o, Books.MOrder m) {
        long now = System.currentTimeMillis();
        int h = Math.abs(m.orderNo.hashCode());
        m.status = IN_DISTRIBUTION;
        m.shipTime = now;
        m.expressName = EXPRESS[h % EXPRESS.length];
        m.expressNu = String.format("%d%010d", 7 + h % 3, (long) h % 10000000000L);
        trace(m, now, m.merchantName + "已发货，" + m.expressName + "已揽收，运单号" + m.expressNu);
        MessageApi.post(u, MessageApi.LOGISTICS, "订单已发货",
                "您的订单" + m.orderNo + "已由" + m.expressName + "发出，运单号" + m.expressNu, firstIcon(m));
    }

    /**
     * The buyer confirms receipt: points for the paid amount, the commission to the inviters, the
     * sign-in (free) records of free-limit goods and a trade message.
     */
    static void receive(Store.User u, Books.Order o, Books.MOrder m) {
        long now = System.currentTimeMillis();
        m.status = CONFIRM_RECEIPT;
        m.receiptTime = now;
        trace(m, now, "快件已签收，签收人：" + o.consignee);
        double paid = o.share(m);
        int pts = (int) Math.floor(paid);
        if (pts > 0) {
            Books.points(u, pts, "购物奖励", "订单" + m.orderNo + "确认收货");
        }
        SalesApi.credit(u, o, m);
        Books.Book b = Books.of(u);
        for (Books.Line l : m.lines) {
            int times = digits(l.freeLimitSignTimes);
            if (times > 0) {
                Books.Free f = new Books.Free();
                f.freeNo = Books.no("F");
                f.parentNo = o.parentNo;
                f.orderNo = m.orderNo;
                f.orderGoodsNo = l.orderGoodsNo;
                f.start = now;
                f.times = times;
                int days = digits(l.freeLimit);
                f.days = days > 0 ? days : 30;
                f.signBase = u.signIns.size();
                b.frees.add(f);
                MessageApi.post(u, MessageApi.FREE, "返购签到开始",
                        l.title + "：" + f.days + "天内签到" + times + "次即可申请返购", l.icon);
            }
        }
        MessageApi.post(u, MessageApi.LOGISTICS, "交易成功",
                "订单" + m.orderNo + "已确认收货，获得" + pts + "积分", firstIcon(m));
    }

    /** Cancels an unpaid order: stock and used points go back. */
    static void cancel(Store.User u, Books.Order o) {
        long now = System.currentTimeMillis();
        for (Books.MOrder m : o.merchants) {
            m.status = CANCELED;
            trace(m, now, "订单已取消");
        }
        if (o.stockHeld) {
            for (Books.MOrder m : o.merchants) {
                for (Books.Line l : m.lines) {
                    moveStock(l, l.num);
                }
            }
            o.stockHeld = false;
        }
        if (o.usedPoint > 0) {
            Books.points(u, o.usedPoint, "退还积分", "订单" + o.parentNo + "取消");
        }
        o.pendingChannel = "";
        MessageApi.post(u, MessageApi.LOGISTICS, "订单已取消", "订单" + o.parentNo + "已取消", firstIcon(o));
    }

    /** A paid, not yet shipped merchant order asks for a refund. */
    static void askRefund(Store.User u, Books.Order o, Books.MOrder m) {
        m.status = RETURNING;
        trace(m, System.currentTimeMillis(), "买家申请退款，等待商家审核");
        MessageApi.post(u, MessageApi.LOGISTICS, "退款申请已提交",
                "订单" + m.orderNo + "的退款申请已提交，等待审核", firstIcon(m));
    }

    static void trace(Books.MOrder m, long time, String text) {
        Books.Trace t = new Books.Trace();
        t.time = time;
        t.context = text;
        t.location = m.merchantName;
        m.traces.add(t);
    }

    static int digits(String s) {
        if (s == null) {
            return 0;
        }
        String d = s.replaceAll("\\D", "");
        try {
            return d.isEmpty() ? 0 : Integer.parseInt(d);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String firstIcon(Books.Order o) {
        return o.merchants.isEmpty() ? "" : firstIcon(o.merchants.get(0));
    }

    static String firstIcon(Books.MOrder m) {
        return m.lines.isEmpty() ? "" : m.lines.get(0).icon;
    }

    /** Goods-level status: after receipt a line is UN_EVALUATE until reviewed, then EVALUATEED. */
    static String lineStatus(Books.MOrder m, Books.Line l) {
        if (CONFIRM_RECEIPT.equals(m.status)) {
            return l.evaluated ? EVALUATEED : UN_EVALUATE;
        }
        return m.status;
    }

    // ---- JSON ----

    /** One goods line (bean OrderGoods). goodsLevel picks the line status over the order status. */
    static JSONObject lineJson(Books.Order o, Books.MOrder m, Books.Line l, boolean goodsLevel) {
        JSONObject j = new JSONObject(true);
        j.put("orderGoodsNo", l.orderGoodsNo);
        j.put("orderNo", m.orderNo);
        j.put("parentNo", o.parentNo);
        j.put("goodNo", l.goodNo);
        j.put("merchantNo", m.merchantNo);
        j.put("goodTitle", l.title);
        j.put("listIcon", l.icon);
        j.put("singleAmount", Books.money(l.price));
        j.put("allAmount", Books.money(l.total()));
        j.put("goodNum", l.num);
        j.put("valuees", l.valuees);
        j.put("status", goodsLevel ? lineStatus(m, l) : m.status);
        Store.Good g = Store.good(l.goodNo);
        j.put("stock", g == null ? 0 : Books.stockOf(g, Books.sku(g, l.stockId)));
        j.put("back", l.back);
        j.put("freeLimitStr", Books.freeLimitStr(l.freeLimit));
        j.put("freeLimitSignTimes", l.freeLimitSignTimes);
        j.put("gmtCreate", Books.time(o.created));
        j.put("userId", o.userId);
        return j;
    }

    /** One merchant order (beans MerchanOrdersList / the list and detail merchant beans). */
    static JSONObject merchantJson(Books.Order o, Books.MOrder m, boolean goodsLevel) {
        JSONArray goods = new JSONArray();
        for (Books.Line l : m.lines) {
            goods.add(lineJson(o, m, l, goodsLevel));
        }
        JSONObject j = new JSONObject(true);
        j.put("orderNo", m.orderNo);
        j.put("parentNo", o.parentNo);
        j.put("merchantNo", m.merchantNo);
        j.put("merchantName", m.merchantName);
        j.put("brandIcon", m.brandIcon);
        j.put("status", m.status);
        j.put("gmtCreate", Books.time(o.created));
        j.put("payTime", Books.time(o.payTime));
        j.put("payType", o.payType);
        j.put("buyerMemo", m.buyerMemo);
        j.put("message", m.buyerMemo);
        j.put("consignee", o.consignee);
        j.put("consigneeCell", o.consigneeCell);
        j.put("consigneeAddress", o.consigneeAddress);
        j.put("tel", o.consigneeCell);
        j.put("mchAllAmount", m.total());
        j.put("mchTotoalCount", m.count());
        j.put("orderGoods", goods);
        j.put("merchantOrderGoods", goods);
        return j;
    }

    /** The whole parent order (bean OrderData.obj). */
    static JSONObject orderJson(Books.Order o) {
        JSONArray ms = new JSONArray();
        for (Books.MOrder m : o.merchants) {
            ms.add(merchantJson(o, m, false));
        }
        JSONObject j = new JSONObject(true);
        j.put("parentNo", o.parentNo);
        j.put("status", o.status());
        j.put("amount", o.amount());
        j.put("allAmount", Books.money(o.payable()));
        j.put("goodsNum", o.goodsNum());
        j.put("usedPointFlg", o.usedPoint > 0);
        j.put("usedPoint", String.valueOf(o.usedPoint));
        j.put("pointAmount", Books.money(o.pointAmount));
        j.put("gmtCreate", Books.time(o.created));
        j.put("merchanOrders", ms);
        return j;
    }
}
