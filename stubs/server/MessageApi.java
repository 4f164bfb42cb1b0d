// Stand-in for the app's backend: the user's messages by category, with read state (msgStatus.do,
// readMsg.do, pyramidMsg.do, profitMsg.do, logisticsMsg.do, systemMsg.do, queryMallMsgList.do).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: per-user messages. A new user's box is seeded from the catalogue
 * and the account (welcome, news, offers, service); the rest come from activity: orders give trade
 * (logistics) messages, money gives system messages, received free-limit goods give 返购 messages,
 * team orders give profit messages and newly invited members give member messages.
 */
final class MessageApi {

    static final String EXTRA = "extra";
    static final String SYSTEM = "system";
    static final String COMMERCIAL = "commercial";
    static final String HAND_SLAP = "handSlap";
    static final String LOGISTICS = "logistics";
    static final String CUSTOMER = "customer";
    static final String PROMOTION = "promotion";
    static final String FREE = "free";

    /** readMsg.do msgType codes of the message centre rows. */
    private static final String[] READ_TYPES = {"", EXTRA, HAND_SLAP, SYSTEM, LOGISTICS, COMMERCIAL, CUSTOMER};
    /** queryMallMsgList.do msgType codes: 0 system, 1 trade, 2 promotion, 3 返购. */
    private static final String[] MALL_TYPES = {SYSTEM, LOGISTICS, PROMOTION, FREE};

    private MessageApi() {
    }

    static void register() {
        Books.on("msgStatus.do", MessageApi::msgStatus);
        Books.on("readMsg.do", MessageApi::readMsg);
        Books.on("pyramidMsg.do", r -> promoterList(r, "member"));
        Books.on("profitMsg.do", r -> promoterList(r, "profit"));
        Books.on("logisticsMsg.do", r -> plainList(r, LOGISTICS));
        Books.on("systemMsg.do", r -> plainList(r, SYSTEM));
        Books.on("queryMallMsgList.do", MessageApi::mallList);
    }

    // ---- posting ----

    /** Adds an unread message to the user's box. */
    static Books.Msg post(Store.User u, String category, String title, String content, String img) {
        Books.Book b = Books.of(u);
        return add(b, category, title, content, img);
    }

    private static Books.Msg add(Books.Book b, String category, String title, String content, String img) {
        Books.Msg m = new Books.Msg();
        m.msgNo = Books.no("MS");
        m.category = category;
        m.title = title;
        m.content = content;
        m.img = img == null ? "" : img;
        m.time = System.currentTimeMillis();
        b.msgs.add(m);
        return m;
    }

    /** A profit message to a promoter for a team member's received order. */
    static void profit(Store.User to, Store.User buyer, Books.Commission k, Books.MOrder m) {
        Books.Msg msg = post(to, HAND_SLAP, "推广收益到账",
                "订单" + m.orderNo + "获得推广收益" + Books.money(k.amount) + "元", Orders.firstIcon(m));
        JSONObject d = msg.data;
        d.put("kind", "profit");
        d.put("id", buyer.userNo);
        d.put("weChat", buyer.weChatId);
        d.put("cell", Books.maskCell(buyer.cell));
        d.put("headImg", head(buyer));
        d.put("orderNo", m.orderNo);
        d.put("orderType", k.depth == 1 ? "礼包订单" : "团队礼包订单");
        d.put("orderAmount", Books.money(k.orderAmount));
        d.put("goodAmount", Books.money(m.total()));
        d.put("profit", Books.money(k.amount));
    }

    private static String head(Store.User u) {
        return StubServer.img(u.headImg == null || u.headImg.isEmpty() ? "head_" + u.userId : u.headImg);
    }

    /** A member message for every newly invited user. */
    private static void syncMembers(Store.User me, Books.Book b) {
        for (Store.User u : Store.users()) {
            if (me.userNo.equals(u.inviterId) && b.knownMembers.add(u.userId)) {
                Books.Msg msg = add(b, HAND_SLAP, "新推手加入",
                        (u.nickname.isEmpty() ? Books.maskCell(u.cell) : u.nickname) + "通过您的邀请加入了推手团队", head(u));
                if (u.createdAt > 1000000000000L) {
                    msg.time = u.createdAt;
                }
                JSONObject d = msg.data;
                d.put("kind", "member");
                d.put("id", u.userNo);
                d.put("weChat", u.weChatId);
                d.put("cell", Books.maskCell(u.cell));
                d.put("headImg", head(u));
            }
        }
    }

    /** The first messages of a new user's box, made from the account and the catalogue. */
    static void seed(Store.User u, Books.Book b) {
        String name = u.nickname == null || u.nickname.isEmpty() ? Books.maskCell(u.cell) : u.nickname;
        add(b, SYSTEM, "欢迎加入推手礼包", "亲爱的" + name + "，欢迎加入推手礼包！绑定邀请人即可成为推手，分享好物赚取推广收益。", "");
        if (u.payPwd == null || u.payPwd.isEmpty()) {
            add(b, SYSTEM, "账户安全提醒", "您还未设置支付密码，为了资金安全，请在安全中心设置支付密码。", "");
        }
        List<Store.Good> goods = Store.goods();
        Store.Good newest = null;
        Store.Good offer = null;
        int fresh = 0;
        for (Store.Good g : goods) {
            if (g.has("new")) {
                fresh++;
                newest = newest == null ? g : newest;
            }
            if (!Books.isTk(g) && (offer == null || g.coupon > offer.coupon)) {
                offer = g;
            }
        }
        if (newest != null) {
            add(b, EXTRA, "今日上新", "今日上新" + fresh + "件好物，" + newest.title + "等你来抢！", newest.image());
        }
        if (offer != null) {
            add(b, PROMOTION, "限时优惠", offer.title + "领券立减" + Books.money(offer.coupon) + "元，到手价￥"
                    + Books.money(offer.price), offer.image());
        }
        add(b, COMMERCIAL, "推手商学院", "新手必读：" + goods.size() + "件礼包好物怎么分享，推广收益怎么提现。", "");
        JSONArray services = Store.catalogue().services;
        if (!services.isEmpty()) {
            JSONObject s = services.getJSONObject(0);
            add(b, CUSTOMER, "客服消息", Books.first(s, "serviceName") + "为您服务，电话" + Books.first(s, "cell"), "");
        }
    }

    // ---- reading ----

    private static List<Books.Msg> of(Books.Book b, String category) {
        List<Books.Msg> l = new ArrayList<>();
        for (Books.Msg m : Books.newestFirst(b.msgs)) {
            if (m.category.equals(category)) {
                l.add(m);
            }
        }
        return l;
    }

    /** Each category's unread flag, count, latest text and time (bean MessageData). */
    private static JSONObject status(Store.User u, Books.Book b) {
        syncMembers(u, b);
        JSONObject o = StubServer.ok();
        String[][] keys = {{EXTRA, "extra", "extraMessage"}, {SYSTEM, "system", "systemMessage"},
                {COMMERCIAL, "commercial", "commercialCollegeMessage"}, {HAND_SLAP, "handSlap", "handSlapMessage"},
                {LOGISTICS, "logistics", "logisticsMessage"}, {CUSTOMER, "customer", "customerMessage"}};
        for (String[] k : keys) {
            List<Books.Msg> l = of(b, k[0]);
            int unread = 0;
            for (Books.Msg m : l) {
                unread += m.read ? 0 : 1;
            }
            o.put(k[2], unread > 0);
            o.put(k[1] + "UnreadNum", unread);
            o.put(k[1] + "Content", l.isEmpty() ? "" : l.get(0).content);
            o.put(k[1] + "Date", l.isEmpty() ? "" : Books.time(l.get(0).time));
        }
        return o;
    }

    private static Object msgStatus(Req r) {
        Store.User u = Store.requireUser(r);
        return status(u, Books.of(u));
    }

    /** Marks one message (msgNo) or a whole message-centre category (msgType 1-6) read. */
    private static Object readMsg(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        if (r.has("msgNo")) {
            Books.Msg found = null;
            for (Books.Msg m : b.msgs) {
                if (m.msgNo.equals(r.param("msgNo").trim())) {
                    found = m;
                }
            }
            if (found == null) {
                throw StubServer.refuse("消息不存在");
            }
            found.read = true;
        } else {
            int t = r.intParam("msgType", -1);
            if (t < 1 || t >= READ_TYPES.length) {
                throw StubServer.refuse("消息类型不正确");
            }
            for (Books.Msg m : b.msgs) {
                if (m.category.equals(READ_TYPES[t])) {
                    m.read = true;
                }
            }
        }
        return status(u, b);
    }

    /** Promoter notices: new members (pyramidMsg) or promotion profits (profitMsg). */
    private static Object promoterList(Req r, String kind) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        syncMembers(u, b);
        List<JSONObject> list = new ArrayList<>();
        for (Books.Msg m : of(b, HAND_SLAP)) {
            if (kind.equals(m.data.getString("kind"))) {
                JSONObject j = new JSONObject(true);
                j.putAll(m.data);
                j.remove("kind");
                j.put("title", m.title);
                j.put("gmtCreate", Books.time(m.time));
                list.add(j);
            }
        }
        return Books.page(r, list, "currentPage", "pageNum");
    }

    /** Trade or system messages (bean LogisticsMsgData). */
    private static Object plainList(Req r, String category) {
        Books.Book b = Books.mine(r);
        List<JSONObject> list = new ArrayList<>();
        for (Books.Msg m : of(b, category)) {
            JSONObject j = new JSONObject(true);
            j.put("num", m.msgNo);
            j.put("title", m.title);
            j.put("content", m.content);
            j.put("img", m.img);
            j.put("gmtCreate", Books.time(m.time));
            list.add(j);
        }
        return Books.page(r, list, "currentPage", "pageNum");
    }

    /** Mall message lists by msgType 0-3 (bean MsgData). */
    private static Object mallList(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        int t = r.intParam("msgType", -1);
        if (t < 0 || t >= MALL_TYPES.length) {
            throw StubServer.refuse("消息类型不正确");
        }
        List<JSONObject> list = new ArrayList<>();
        int unread = 0;
        for (Books.Msg m : of(b, MALL_TYPES[t])) {
            unread += m.read ? 0 : 1;
            JSONObject j = new JSONObject(true);
            j.put("msgNo", m.msgNo);
            j.put("msgType", String.valueOf(t));
            j.put("msgTitle", m.title);
            j.put("msgContent", m.content);
            j.put("status", m.read ? "READ" : "UNREAD");
            j.put("userId", u.userId);
            j.put("gmtCreate", Books.time(m.time));
            j.put("gmtModified", Books.time(m.time));
            list.add(j);
        }
        JSONObject o = Books.page(r, list, "currentPage", "PageNum", "pageNum");
        o.put("msgUnread", unread);
        return o;
    }
}
