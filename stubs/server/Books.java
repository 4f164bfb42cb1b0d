// Stand-in for the app's backend: per-user shop, money and message state (cart, orders, addresses,
// favourites, accounts, flows, messages) and the helpers the order, money and message endpoints share.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend: one {@link Book} per user (kept in {@code User.extra}) holding
 * the cart, orders, addresses, favourites, money records and messages, plus shared helpers: ids,
 * time and money formats, paging, goods/merchant lookups and the invite network.
 */
final class Books {

    /** Page size of every paged list. */
    static final int PAGE = 10;

    private static final AtomicInteger SEQ = new AtomicInteger(1);

    private Books() {
    }

    // ---- per-user state ----

    /** One cart line. */
    static final class CartItem {
        String cartNo;
        String goodNo;
        int stockId;
        int num;
        long time;
    }

    /** One goods line of a merchant order. */
    static final class Line {
        String orderGoodsNo;
        String goodNo;
        String title;
        String icon;
        String valuees;
        int stockId;
        int num;
        double price;
        boolean back;
        String freeLimit;
        String freeLimitSignTimes;
        boolean evaluated;
        double commissionRate;

        double total() {
            return r2(price * num);
        }
    }

    /** One express/order event of a merchant order. */
    static final class Trace {
        long time;
        String location;
        String context;
    }

    /** The part of a parent order that one merchant (shop) ships. */
    static final class MOrder {
        String orderNo;
        String merchantNo;
        String merchantName;
        String brandIcon;
        String status = Orders.INIT;
        String buyerMemo = "";
        String expressName = "";
        String expressNu = "";
        long shipTime;
        long receiptTime;
        final List<Line> lines = new ArrayList<>();
        final List<Trace> traces = new ArrayList<>();

        double total() {
            double t = 0;
            for (Line l : lines) {
                t += l.total();
            }
            return r2(t);
        }

        int count() {
            int n = 0;
            for (Line l : lines) {
                n += l.num;
            }
            return n;
        }
    }

    /** A parent order (one checkout). */
    static final class Order {
        String parentNo;
        String userId;
        String flg = "";
        long created;
        long payTime;
        String payType = "";
        /** Channel asked for by payByAli/payByWeixin and not yet confirmed. */
        String pendingChannel = "";
        /** Balance part of a combined (unitePay) payment, taken when the channel confirms. */
        double uniteBalance;
        boolean completed;
        boolean stockHeld;
        int usedPoint;
        double pointAmount;
        String consignee = "";
        String consigneeCell = "";
        String consigneeAddress = "";
        final List<MOrder> merchants = new ArrayList<>();

        double amount() {
            double t = 0;
            for (MOrder m : merchants) {
                t += m.total();
            }
            return r2(t);
        }

        int goodsNum() {
            int n = 0;
            for (MOrder m : merchants) {
                n += m.count();
            }
            return n;
        }

        /** What the buyer pays: the goods total less the point deduction. */
        double payable() {
            return r2(Math.max(0, amount() - pointAmount));
        }

        /** The paid share of one merchant order (the point deduction spread by amount). */
        double share(MOrder m) {
            double a = amount();
            return a <= 0 ? 0 : r2(m.total() - pointAmount * m.total() / a);
        }

        /** The least advanced status of its merchant orders. */
        String status() {
            for (String s : Orders.PROGRESS) {
                for (MOrder m : merchants) {
                    if (s.equals(m.status)) {
                        return s;
                    }
                }
            }
            return merchants.isEmpty() ? Orders.INIT : merchants.get(0).status;
        }
    }

    static final class Address {
        String id;
        String userName;
        String mobile;
        String provinceName;
        String cityName;
        String areaName;
        String detailAddress;
        boolean defaultt;
    }

    /** A favourite: kind "goods" (own goods), "tk" (taoke goods) or "brand". */
    static final class Fav {
        String collectionNo;
        String kind;
        String key;
        long time;
    }

    /** A point or T-coin change. */
    static final class Flow {
        long time;
        int delta;
        int after;
        String type;
        String memo;
    }

    static final class Deposit {
        String orderNo;
        String channel;
        double amount;
        boolean paid;
        long time;
    }

    static final class Withdrawal {
        String withdrawNo;
        double amount;
        double tax;
        String channel;
        String account;
        String status = "APPLY";
        long time;
    }

    static final class PayAccount {
        String primaryNo;
        String type;
        String payAccountNo;
        String userName;
        String cell;
    }

    static final class BankCard {
        String cardNumber;
        String cardholderName;
        String bankName;
        String branches;
        String province;
        String city;
        String idNumber;
        String cell;
    }

    /** One message; category is one of MessageApi's category names. */
    static final class Msg {
        String msgNo;
        String category;
        String title;
        String content;
        String img = "";
        long time;
        boolean read;
        /** Extra fields of promoter messages (profit / new member). */
        final JSONObject data = new JSONObject(true);
    }

    /** A sign-in (free) record: bought goods that turn free after enough daily sign-ins. */
    static final class Free {
        String freeNo;
        String parentNo;
        String orderNo;
        String orderGoodsNo;
        String status = "INIT";
        long start;
        int days;
        int times;
        int signBase;
    }

    /** A taoke (platform) order reported for the user. Status 12 paid, 3 settled, 13 expired. */
    static final class TkOrder {
        String orderNo;
        String goodNo;
        String title;
        String image;
        String type;
        double tbPrice;
        double payPrice;
        double commission;
        String status = "12";
        long time;
    }

    /** A promotion commission credited to the promoter when a team member's order is received. */
    static final class Commission {
        String parentNo;
        String orderNo;
        String buyerId;
        int depth;
        double orderAmount;
        double amount;
        long time;
    }

    /** Everything one user has in the shop, money and message areas. */
    static final class Book {
        final String userId;
        final List<CartItem> cart = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final List<Address> addresses = new ArrayList<>();
        final List<Fav> favs = new ArrayList<>();
        final List<Flow> points = new ArrayList<>();
        final List<Flow> coins = new ArrayList<>();
        final List<Deposit> deposits = new ArrayList<>();
        final List<Withdrawal> withdrawals = new ArrayList<>();
        final List<PayAccount> payAccounts = new ArrayList<>();
        BankCard card;
        final List<Msg> msgs = new ArrayList<>();
        final List<Free> frees = new ArrayList<>();
        final List<TkOrder> tk = new ArrayList<>();
        final Set<String> knownMembers = new HashSet<>();
        final List<Commission> commissions = new ArrayList<>();
        double profit;
        int pointsLogged;
        int coinsLogged;

        Book(String userId) {
            this.userId = userId;
        }
    }

    /** The user's book, created (and its first messages seeded) on first use. */
    static Book of(Store.User u) {
        synchronized (Books.class) {
            Object b = u.extra.get("books");
            if (b instanceof Book) {
                return (Book) b;
            }
            Book nb = new Book(u.userId);
            nb.pointsLogged = u.points;
            nb.coinsLogged = u.coins;
            u.extra.put("books", nb);
            MessageApi.seed(u, nb);
            return nb;
        }
    }

    /** The user's book if it exists (no seeding), else null. */
    static Book peek(Store.User u) {
        Object b = u == null ? null : u.extra.get("books");
        return b instanceof Book ? (Book) b : null;
    }

    /** The caller's book; refuses "请先登录" when not logged in. */
    static Book mine(Req r) {
        return of(Store.requireUser(r));
    }

    /** Registers an endpoint whose handler runs under the one lock all these areas share. */
    static void on(String endpoint, StubServer.Handler h) {
        StubServer.on(endpoint, r -> {
            synchronized (Books.class) {
                return h.handle(r);
            }
        });
    }

    // ---- ids, time, money ----

    /** A new number such as P20240501120000 0007 (prefix + time + sequence). */
    static String no(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%04d", SEQ.getAndIncrement() % 10000);
    }

    static String time(long ms) {
        return ms <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms));
    }

    static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms));
    }

    static String clock(long ms) {
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(ms));
    }

    static String month(long ms) {
        return new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date(ms));
    }

    static double r2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.US, "%.2f", r2(v));
    }

    /** A positive money amount with at most 2 decimals, or a refusal with the message. */
    static double amount(String text, String msg) {
        try {
            double v = Double.parseDouble(text.trim());
            if (v > 0 && !Double.isNaN(v) && !Double.isInfinite(v)) {
                return r2(v);
            }
        } catch (RuntimeException ignored) {
            // refused below
        }
        throw StubServer.refuse(msg);
    }

    // ---- paging ----

    /**
     * One page of the list as {bizSucc, listObject, next, pageNum, totalPages}. The page number is
     * read from the first of the keys present; when none is sent the whole list is one page.
     */
    static JSONObject page(Req r, List<?> all, String... pageKeys) {
        int p = 0;
        for (String k : pageKeys) {
            if (r.has(k)) {
                p = Math.max(1, r.intParam(k, 1));
                break;
            }
        }
        int total = Math.max(1, (all.size() + PAGE - 1) / PAGE);
        List<Object> items = new ArrayList<>();
        boolean next = false;
        if (p == 0) {
            items.addAll(all);
            p = 1;
            total = 1;
        } else {
            int from = (p - 1) * PAGE;
            for (int i = from; i < Math.min(all.size(), from + PAGE); i++) {
                items.add(all.get(i));
            }
            next = from + PAGE < all.size();
        }
        return StubServer.ok("listObject", items, "next", next, "pageNum", p, "totalPages", total);
    }

    // ---- goods and merchants ----

    /** Platform (taoke) goods: type 1 Taobao, 2 JD, 3 PDD; type "0" is the shop's own goods. */
    static boolean isTk(Store.Good g) {
        return g != null && ("1".equals(g.type) || "2".equals(g.type) || "3".equals(g.type));
    }

    static Store.Sku sku(Store.Good g, int stockId) {
        for (Store.Sku s : g.skus) {
            if (s.stockId == stockId) {
                return s;
            }
        }
        return null;
    }

    /** The spec text of a sku, e.g. "红色 XL" (its values in attribute order). */
    static String valuees(Store.Good g, Store.Sku s) {
        if (s == null || s.valueIds == null) {
            return "";
        }
        Set<String> ids = new HashSet<>();
        for (String id : s.valueIds.split(",")) {
            ids.add(id.trim());
        }
        StringBuilder sb = new StringBuilder();
        for (Store.Attr a : g.attrs) {
            for (Store.Val v : a.values) {
                if (ids.contains(String.valueOf(v.id))) {
                    sb.append(sb.length() == 0 ? "" : " ").append(v.value);
                }
            }
        }
        return sb.toString();
    }

    static int stockOf(Store.Good g, Store.Sku s) {
        return s != null ? s.stock : g.stock;
    }

    static double priceOf(Store.Good g, Store.Sku s) {
        return s != null && s.price > 0 ? s.price : g.price;
    }

    /** The catalogue brand with this brandNo, or null. */
    static JSONObject brand(String brandNo) {
        if (brandNo == null || brandNo.isEmpty()) {
            return null;
        }
        JSONArray all = Store.catalogue().brands;
        for (int i = 0; i < all.size(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (b != null && brandNo.equals(b.getString("brandNo"))) {
                return b;
            }
        }
        return null;
    }

    static String first(JSONObject o, String... keys) {
        if (o != null) {
            for (String k : keys) {
                String v = o.getString(k);
                if (v != null && !v.isEmpty()) {
                    return v;
                }
            }
        }
        return "";
    }

    /** Goods of a brand are sold by that brand's shop; goods without a brand by the own shop. */
    static String merchantNo(Store.Good g) {
        return g.brandNo == null || g.brandNo.isEmpty() ? "M0" : g.brandNo;
    }

    static String merchantName(Store.Good g) {
        String n = first(brand(g.brandNo), "brandName", "title", "name");
        return n.isEmpty() ? "推手自营" : n;
    }

    static String merchantIcon(Store.Good g) {
        String i = first(brand(g.brandNo), "img", "brandIcon", "merchantImg", "icon");
        return StubServer.img(i.isEmpty() ? "shop_" + merchantNo(g) : i);
    }

    /** Free-limit text such as "30天" (the goods' freeLimit days). */
    static String freeLimitStr(String freeLimit) {
        if (freeLimit == null || freeLimit.isEmpty()) {
            return "";
        }
        return freeLimit.matches("\\d+") ? freeLimit + "天" : freeLimit;
    }

    // ---- users and the invite network ----

    /** The user who invited u, or null. */
    static Store.User inviter(Store.User u) {
        return u.inviterId == null || u.inviterId.isEmpty() ? null : Store.byNo(u.inviterId);
    }

    /** 1 when buyer is invited by u, 2 when by someone u invited, and so on; 0 when not in u's team. */
    static int depth(Store.User u, Store.User buyer) {
        Store.User cur = buyer;
        for (int d = 1; d <= 10 && cur != null; d++) {
            Store.User up = inviter(cur);
            if (up == null) {
                return 0;
            }
            if (up.userId.equals(u.userId)) {
                return d;
            }
            cur = up;
        }
        return 0;
    }

    /** Cell shown with its middle digits hidden. */
    static String maskCell(String cell) {
        return cell != null && cell.length() >= 11 ? cell.substring(0, 3) + "****" + cell.substring(7) : cell;
    }

    /** Adds a point change to the flow list (first logging any change made elsewhere). */
    static void points(Store.User u, int delta, String type, String memo) {
        Book b = of(u);
        reconcile(u, b);
        u.points += delta;
        b.points.add(flow(delta, u.points, type, memo));
        b.pointsLogged = u.points;
    }

    /** Adds a T-coin change to the flow list (first logging any change made elsewhere). */
    static void coins(Store.User u, int delta, String memo) {
        Book b = of(u);
        reconcile(u, b);
        u.coins += delta;
        b.coins.add(flow(delta, u.coins, "推手T币", memo));
        b.coinsLogged = u.coins;
    }

    /** Points or coins changed by other endpoints appear as one "其他变动" entry each. */
    static void reconcile(Store.User u, Book b) {
        if (u.points != b.pointsLogged) {
            b.points.add(flow(u.points - b.pointsLogged, u.points, "其他变动", "积分变动"));
            b.pointsLogged = u.points;
        }
        if (u.coins != b.coinsLogged) {
            b.coins.add(flow(u.coins - b.coinsLogged, u.coins, "推手T币", "T币变动"));
            b.coinsLogged = u.coins;
        }
    }

    private static Flow flow(int delta, int after, String type, String memo) {
        Flow f = new Flow();
        f.time = System.currentTimeMillis();
        f.delta = delta;
        f.after = after;
        f.type = type;
        f.memo = memo;
        return f;
    }

    /** The newest first copy of a list. */
    static <T> List<T> newestFirst(List<T> l) {
        List<T> c = new ArrayList<>(l);
        java.util.Collections.reverse(c);
        return c;
    }
}
