// Stand-in for the app's backend: a promoter's sales (gift orders of the team and their commission),
// taoke (platform) orders, and the sign-in (free / 返购) records of bought goods.
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's backend. Team = the users a promoter invited (depth 1) and, for the
 * management lists, everyone below them. A team member's paid order is a gift (礼包) sale; when it
 * is received the promoter is credited its commission (the goods' rate, half for deeper levels)
 * to the balance. Taoke orders are reported by the platforms ({@link #reportTkOrder}).
 */
public final class SalesApi {

    private SalesApi() {
    }

    static void register() {
        String[][] gift = {{"orderGiftList.do", "tuiguang"}, {"manageOrder.do", "guanli"},
                {"todayOrderList.do", "jinri"}, {"monthOrderList.do", "yue"}};
        for (String[] e : gift) {
            Books.on(e[0], r -> giftList(r, e[1]));
        }
        String[][] tk = {{"tkOrderList.do", "tuiguang"}, {"manageTkOrder.do", "guanli"},
                {"todayTkOrderList.do", "jinri"}, {"monthTkOrderList.do", "yue"}};
        for (String[] e : tk) {
            Books.on(e[0], r -> tkList(r, e[1]));
        }
        Books.on("orderGiftDetail.do", SalesApi::giftDetail);
        Books.on("tkOrderDetail.do", SalesApi::tkDetail);
        Books.on("myTkOrderList.do", SalesApi::myTkOrderList);
        Books.on("freeList.do", SalesApi::freeList);
        Books.on("submitAplly.do", SalesApi::submitApply);
        Books.on("getGoodsBackInfo.do", SalesApi::goodsBackInfo);
        Books.on("freeAplly.do", SalesApi::freeApply);
    }

    // ---- commission ----

    /** The commission a promoter at this depth gets from a merchant order's paid amount. */
    static double commission(Books.Order o, Books.MOrder m, int depth) {
        double total = m.total();
        if (total <= 0 || depth < 1) {
            return 0;
        }
        double weighted = 0;
        for (Books.Line l : m.lines) {
            weighted += l.total() * l.commissionRate / 100.0;
        }
        double c = weighted * o.share(m) / total;
        return Books.r2(depth == 1 ? c : c / 2);
    }

    /** Credits the buyer's inviters (two levels) when a merchant order is received. */
    static void credit(Store.User buyer, Books.Order o, Books.MOrder m) {
        Store.User up = Books.inviter(buyer);
        for (int depth = 1; depth <= 2 && up != null; depth++, up = Books.inviter(up)) {
            double c = commission(o, m, depth);
            if (c <= 0) {
                continue;
            }
            Books.Book b = Books.of(up);
            up.balance = Books.r2(up.balance + c);
            up.allPayAmount = Books.r2(up.allPayAmount + c);
            b.profit = Books.r2(b.profit + c);
            Books.Commission k = new Books.Commission();
            k.parentNo = o.parentNo;
            k.orderNo = m.orderNo;
            k.buyerId = buyer.userId;
            k.depth = depth;
            k.orderAmount = o.share(m);
            k.amount = c;
            k.time = System.currentTimeMillis();
            b.commissions.add(k);
            if (depth == 1) {
                Books.coins(up, Math.max(1, (int) Math.floor(c)), "推广订单" + m.orderNo + "奖励");
            }
            MessageApi.profit(up, buyer, k, m);
        }
    }

    /** Sales figures of a promoter: today's / this month's team orders and the commission earned. */
    static JSONObject stats(Store.User me) {
        long now = System.currentTimeMillis();
        int today = 0;
        int month = 0;
        double sales = 0;
        for (Sale s : sales(me, "tuiguang")) {
            if (Books.day(s.order.created).equals(Books.day(now))) {
                today++;
                sales += s.order.payable();
            }
            if (Books.month(s.order.created).equals(Books.month(now))) {
                month++;
            }
        }
        double dayProfit = 0;
        double monthProfit = 0;
        Books.Book b = Books.of(me);
        for (Books.Commission k : b.commissions) {
            if (Books.day(k.time).equals(Books.day(now))) {
                dayProfit += k.amount;
            }
            if (Books.month(k.time).equals(Books.month(now))) {
                monthProfit += k.amount;
            }
        }
        JSONObject j = new JSONObject(true);
        j.put("orderCount", String.valueOf(today));
        j.put("sales", Books.money(sales));
        j.put("profit", Books.money(dayProfit));
        j.put("monthOrderCount", String.valueOf(month));
        j.put("monthProfit", Books.money(monthProfit));
        j.put("allProfit", Books.money(b.profit));
        return j;
    }

    // ---- gift sales ----

    /** A team member's paid order as one of the promoter's sales. */
    static final class Sale {
        final Store.User buyer;
        final Books.Order order;
        final int depth;

        Sale(Store.User buyer, Books.Order order, int depth) {
            this.buyer = buyer;
            this.order = order;
            this.depth = depth;
        }
    }

    private static boolean inScope(String scope, int depth, long time) {
        long now = System.currentTimeMillis();
        switch (scope) {
            case "guanli":
                return depth >= 1;
            case "jinri":
                return depth == 1 && Books.day(time).equals(Books.day(now));
            case "yue":
                return depth == 1 && Books.month(time).equals(Books.month(now));
            default:
                return depth == 1;
        }
    }

    /** The paid (or cancelled-after-submit) orders of the promoter's team in scope, newest first. */
    static List<Sale> sales(Store.User me, String scope) {
        List<Sale> out = new ArrayList<>();
        for (Store.User u : Store.users()) {
            Books.Book b = Books.peek(u);
            int d = b == null ? 0 : Books.depth(me, u);
            if (d == 0) {
                continue;
            }
            for (Books.Order o : b.orders) {
                String s = o.status();
                if (o.completed && !Orders.INIT.equals(s) && !Orders.WAIT_PAY.equals(s) && inScope(scope, d, o.created)) {
                    out.add(new Sale(u, o, d));
                }
            }
        }
        out.sort((a, c) -> Long.compare(c.order.created, a.order.created));
        return out;
    }

    private static double commission(Sale s) {
        double c = 0;
        for (Books.MOrder m : s.order.merchants) {
            c += commission(s.order, m, s.depth);
        }
        return Books.r2(c);
    }

    private static String nick(Store.User u) {
        return u.nickname == null || u.nickname.isEmpty() ? Books.maskCell(u.cell) : u.nickname;
    }

    private static String head(Store.User u) {
        return StubServer.img(u.headImg == null || u.headImg.isEmpty() ? "head_" + u.userId : u.headImg);
    }

    private static JSONObject saleJson(Sale s) {
        Books.Order o = s.order;
        String st = o.status();
        JSONObject j = new JSONObject(true);
        j.put("orderNo", o.parentNo);
        j.put("gmtCreate", Books.time(o.created));
        j.put("nickName", nick(s.buyer));
        j.put("headImg", head(s.buyer));
        j.put("pollCode", s.buyer.userNo);
        j.put("orderAmount", Books.money(o.payable()));
        j.put("status", Orders.RETURNING.equals(st) || Orders.RETURNED.equals(st) ? Orders.CANCELED : st);
        j.put("canCarryAmount", Books.money(Orders.CANCELED.equals(st) ? 0 : commission(s)));
        StringBuilder memo = new StringBuilder();
        for (Books.MOrder m : o.merchants) {
            if (!m.buyerMemo.isEmpty()) {
                memo.append(memo.length() == 0 ? "" : "；").append(m.buyerMemo);
            }
        }
        j.put("memo", memo.toString());
        return j;
    }

    private static boolean matches(String search, String... fields) {
        if (search == null || search.trim().isEmpty()) {
            return true;
        }
        for (String f : fields) {
            if (f != null && f.contains(search.trim())) {
                return true;
            }
        }
        return false;
    }

    private static Object giftList(Req r, String scope) {
        Store.User me = Store.requireUser(r);
        String status = r.param("status", "ALL");
        List<String> want = "ALL".equals(status)
                ? Arrays.asList(Orders.PAY_SUCCESS, Orders.IN_DISTRIBUTION, Orders.CONFIRM_RECEIPT, Orders.CANCELED)
                : Arrays.asList(status.split(","));
        List<JSONObject> rows = new ArrayList<>();
        for (Sale s : sales(me, scope)) {
            JSONObject j = saleJson(s);
            if (want.contains(j.getString("status"))
                    && matches(r.param("searchValue"), s.order.parentNo, nick(s.buyer), s.buyer.userNo, s.buyer.cell)) {
                rows.add(j);
            }
        }
        return Books.page(r, rows, "pageNum", "currentPage");
    }

    private static Object giftDetail(Req r) {
        Store.User me = Store.requireUser(r);
        String no = r.param("orderNo");
        for (Sale s : sales(me, "guanli")) {
            if (s.order.parentNo.equals(no)) {
                return StubServer.ok("obj", saleJson(s));
            }
        }
        Books.Book mine = Books.of(me);
        for (Books.Order o : mine.orders) {
            if (o.parentNo.equals(no)) {
                return StubServer.ok("obj", saleJson(new Sale(me, o, 0)));
            }
        }
        throw StubServer.refuse("订单不存在");
    }

    // ---- taoke orders ----

    /**
     * Test hook and platform report: records a taoke order of the goods for the user (status 12
     * paid, 3 settled, 13 expired; an existing orderNo is updated). Returns the orderNo.
     */
    public static String reportTkOrder(String userId, String goodNo, String status) {
        synchronized (Books.class) {
            Store.User u = Store.user(userId);
            Store.Good g = Store.good(goodNo);
            if (u == null || !Books.isTk(g)) {
                throw new IllegalArgumentException("unknown user or not a platform goods");
            }
            Books.TkOrder t = new Books.TkOrder();
            t.orderNo = Books.no("T");
            t.goodNo = g.goodNo;
            t.title = g.title;
            t.image = g.image();
            t.type = g.type;
            t.tbPrice = Books.r2(g.origPrice > 0 ? g.origPrice : g.price);
            t.payPrice = Books.r2(g.price);
            t.commission = Books.r2(g.price * g.commissionRate / 100.0);
            t.status = status == null || status.isEmpty() ? "12" : status;
            t.time = System.currentTimeMillis();
            Books.of(u).tk.add(t);
            return t.orderNo;
        }
    }

    private static JSONObject tkJson(Store.User buyer, Books.TkOrder t, int depth) {
        JSONObject j = new JSONObject(true);
        j.put("orderNo", t.orderNo);
        j.put("gmtCreate", Books.time(t.time));
        j.put("nickName", nick(buyer));
        j.put("headImg", head(buyer));
        j.put("pollCode", buyer.userNo);
        j.put("orderAmount", Books.money(t.payPrice));
        j.put("status", t.status);
        double c = "13".equals(t.status) ? 0 : (depth <= 1 ? t.commission : t.commission / 2);
        j.put("canCarryAmount", Books.money(c));
        j.put("memo", t.title);
        // the buyer's own view (bean MyTkOrderList)
        j.put("title", t.title);
        j.put("image", t.image);
        j.put("type", t.type);
        j.put("tbPrice", Books.money(t.tbPrice));
        j.put("payPrice", Books.money(t.payPrice));
        j.put("disPrice", Books.money(t.tbPrice - t.payPrice));
        return j;
    }

    private static Object tkList(Req r, String scope) {
        Store.User me = Store.requireUser(r);
        String status = r.param("status", "ALL");
        List<Object[]> found = new ArrayList<>();
        for (Store.User u : Store.users()) {
            Books.Book b = Books.peek(u);
            int d = b == null ? 0 : Books.depth(me, u);
            if (d == 0) {
                continue;
            }
            for (Books.TkOrder t : b.tk) {
                boolean st = "ALL".equals(status) || Arrays.asList(status.split(",")).contains(t.status)
                        || ("3".equals(status) && "14".equals(t.status));
                if (st && inScope(scope, d, t.time)
                        && matches(r.param("searchValue"), t.orderNo, nick(u), u.userNo, t.title)) {
                    found.add(new Object[]{t.time, tkJson(u, t, d)});
                }
            }
        }
        found.sort((a, c) -> Long.compare((Long) c[0], (Long) a[0]));
        List<JSONObject> rows = new ArrayList<>();
        for (Object[] f : found) {
            rows.add((JSONObject) f[1]);
        }
        return Books.page(r, rows, "pageNum", "currentPage");
    }

    private static Object tkDetail(Req r) {
        Store.User me = Store.requireUser(r);
        String no = r.param("orderNo");
        for (Store.User u : Store.users()) {
            Books.Book b = Books.peek(u);
            int d = u.userId.equals(me.userId) ? 1 : Books.depth(me, u);
            if (b == null || d == 0) {
                continue;
            }
            for (Books.TkOrder t : b.tk) {
                if (t.orderNo.equals(no)) {
                    return StubServer.ok("obj", tkJson(u, t, d));
                }
            }
        }
        throw StubServer.refuse("订单不存在");
    }

    /** The user's own taoke orders; type 0/1/2 = Taobao/JD/PDD (goods types 1/2/3). */
    private static Object myTkOrderList(Req r) {
        Store.User me = Store.requireUser(r);
        String type = r.param("type", "ALL");
        String want = "ALL".equals(type) ? null : String.valueOf(Orders.digits(type) + 1);
        List<JSONObject> rows = new ArrayList<>();
        for (Books.TkOrder t : Books.newestFirst(Books.of(me).tk)) {
            if (want == null || want.equals(t.type)) {
                rows.add(tkJson(me, t, 1));
            }
        }
        return Books.page(r, rows, "pageNum", "currentPage");
    }

    // ---- sign-in (free) records ----

    /** A record's status now: INIT turns OVER_TIME when its days ran out before enough sign-ins. */
    static String freeStatus(Store.User u, Books.Free f) {
        if ("INIT".equals(f.status) && signed(u, f) < f.times
                && System.currentTimeMillis() > f.start + f.days * 86400000L) {
            return "OVER_TIME";
        }
        return f.status;
    }

    /** Sign-ins made since the record started (the user's sign-in list grows one per sign-in). */
    static int signed(Store.User u, Books.Free f) {
        return Math.max(0, Math.min(f.times, u.signIns.size() - f.signBase));
    }

    private static Object freeList(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        List<String> want = Arrays.asList(r.param("type", "INIT,OVER_TIME").split(","));
        List<JSONObject> rows = new ArrayList<>();
        for (Books.Free f : Books.newestFirst(b.frees)) {
            String st = freeStatus(u, f);
            if (!want.contains(st)) {
                continue;
            }
            Orders.Found x = Orders.find(u, f.orderNo);
            Books.Line line = null;
            for (Books.Line l : x.merchant.lines) {
                if (l.orderGoodsNo.equals(f.orderGoodsNo)) {
                    line = l;
                }
            }
            if (line == null) {
                continue;
            }
            int done = signed(u, f);
            JSONObject j = new JSONObject(true);
            j.put("freeNo", f.freeNo);
            j.put("parentNo", f.parentNo);
            j.put("orderNo", f.orderNo);
            j.put("orderGoodsNo", f.orderGoodsNo);
            j.put("merchantNo", x.merchant.merchantNo);
            j.put("merchantName", x.merchant.merchantName);
            j.put("brandIcon", x.merchant.brandIcon);
            j.put("goodNo", line.goodNo);
            j.put("goodTitle", line.title);
            j.put("listIcon", line.icon);
            j.put("valuees", line.valuees);
            j.put("goodNum", String.valueOf(line.num));
            j.put("allAmount", Books.money(line.total()));
            j.put("back", line.back);
            j.put("freeLimitStr", Books.freeLimitStr(line.freeLimit));
            j.put("freeLimitSignTimes", line.freeLimitSignTimes);
            j.put("status", st);
            j.put("userId", u.userId);
            j.put("freeSingups", f.times);
            j.put("freeCurrentSingup", done);
            j.put("restSign", String.valueOf(f.times - done));
            j.put("timeInterval", Books.day(f.start) + "至" + Books.day(f.start + f.days * 86400000L));
            j.put("overTime", "OVER_TIME".equals(st));
            rows.add(j);
        }
        return Books.page(r, rows, "currentPage", "pageNum");
    }

    /** The buyer applies for the rebate of a record with all its sign-ins: FREE_APPLYED (审核中). */
    private static Object freeApply(Req r) {
        Store.User u = Store.requireUser(r);
        for (Books.Free f : Books.of(u).frees) {
            if (f.freeNo.equals(r.param("freeNo").trim()) || f.orderGoodsNo.equals(r.param("orderGoodsNo").trim())) {
                if (!"INIT".equals(freeStatus(u, f))) {
                    throw StubServer.refuse("该商品不能申请返购");
                }
                if (signed(u, f) < f.times) {
                    throw StubServer.refuse("签到次数未满，还需签到" + (f.times - signed(u, f)) + "次");
                }
                f.status = "FREE_APPLYED";
                return StubServer.ok();
            }
        }
        throw StubServer.refuse("未找到返购记录");
    }

    /**
     * The free application of a record whose sign-ins are complete: it goes to review
     * (FREE_APPLYED). Goods that go back need the return express, contact and phone.
     */
    private static Object submitApply(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Free f = null;
        for (Books.Free x : Books.of(u).frees) {
            if (x.freeNo.equals(r.param("freeNo")) || x.orderGoodsNo.equals(r.param("orderGoodsNo"))) {
                f = x;
            }
        }
        if (f == null) {
            throw StubServer.refuse("未找到返购记录");
        }
        String st = freeStatus(u, f);
        if (!"INIT".equals(st)) {
            throw StubServer.refuse("OVER_TIME".equals(st) ? "签到已超时，不能申请" : "已提交过申请");
        }
        if (signed(u, f) < f.times) {
            throw StubServer.refuse("签到次数未满，还需签到" + (f.times - signed(u, f)) + "次");
        }
        Orders.Found x = Orders.find(u, f.orderNo);
        for (Books.Line l : x.merchant.lines) {
            if (l.orderGoodsNo.equals(f.orderGoodsNo) && l.back && (!r.has("expressCom")
                    || !r.has("concatUser") || !r.has("cell"))) {
                throw StubServer.refuse("请填写寄回的快递及联系人");
            }
        }
        f.status = "FREE_APPLYED";
        Orders.trace(x.merchant, System.currentTimeMillis(), "买家已申请返购，等待审核");
        JSONObject o = StubServer.ok();
        o.put("errMsg", "申请已提交");
        return o;
    }

    /** Where the goods of a free record go back to (the shop's after-sale contact). */
    private static Object goodsBackInfo(Req r) {
        Store.User u = Store.requireUser(r);
        String no = r.param("orderGoodsNo");
        for (Books.Free f : Books.of(u).frees) {
            if (f.orderGoodsNo.equals(no)) {
                Orders.Found x = Orders.find(u, f.orderNo);
                JSONObject brand = Books.brand(x.merchant.merchantNo);
                String company = Books.first(brand, "companyName", "brandName");
                return StubServer.ok("expressCom", x.merchant.expressName,
                        "concatUser", (company.isEmpty() ? x.merchant.merchantName : company) + "售后",
                        "cell", Store.catalogue().services.isEmpty() ? ""
                                : Books.first(Store.catalogue().services.getJSONObject(0), "cell"),
                        "backAddress", Books.first(brand, "backAddress", "address").isEmpty()
                                ? x.merchant.merchantName + "售后服务中心" : Books.first(brand, "backAddress", "address"),
                        "expressImgs", "");
            }
        }
        throw StubServer.refuse("未找到返购记录");
    }
}
