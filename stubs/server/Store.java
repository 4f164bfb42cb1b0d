// Stand-in for the app's backend: the shared in-memory state (users, verify codes, files, catalogue).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend: everything the server knows. Users (looked up by userId, cell,
 * invite id or WeChat id), the verify codes sent per cell, uploaded files, and the catalogue read
 * from {@code stubs/server/catalogue.json}.
 */
public final class Store {

    /** One account. Passwords are kept exactly as the app sends them (already encoded). */
    public static final class User {
        public String userId;
        /** Invite id shown as "ID:" (pollCode / inviteId). */
        public String userNo;
        public String cell = "";
        public String nickname = "";
        /** Picture: an absolute address (uploaded) or a generated picture name; answer with StubServer.img(). */
        public String headImg = "";
        public String signature = "";
        public String weChatId = "";
        public String wxOpenId = "";
        public String sex = "";
        public String loginPwd = "";
        public String payPwd = "";
        /** "NEW" until the account joins the promoter network (binds an inviter), then "OLD". */
        public String status = "NEW";
        /** 1 健康推手, 2 服务商, 3 销售经理, 4 销售总监. */
        public String level = "1";
        /** userNo of the inviter, "" when none. */
        public String inviterId = "";
        public String registerChannel = "";
        public double balance;
        public double freeAmount;
        public double unFreeAmount;
        public double allPayAmount;
        public int points;
        public int coins;
        public long createdAt = System.currentTimeMillis();
        /** Merchant settlement application, null until saved. */
        public JSONObject merchant;
        /** Sign-in records, newest last. */
        public final List<JSONObject> signIns = new CopyOnWriteArrayList<>();
        /** Day (yyyy-MM-dd) of the last lottery draw, "" when none. */
        public String lastPackageDay = "";
        /** Free-form extra data for other endpoints. */
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    /** One catalogue spec attribute (e.g. colour) with its values. */
    public static final class Attr {
        public int attrId;
        public String attrName;
        public List<Val> values = new ArrayList<>();
    }

    /** One attribute value; its id goes into a Sku's valueIds. */
    public static final class Val {
        public int id;
        public String value;
    }

    /** One price/stock entry: valueIds is the sorted, comma-joined value ids. */
    public static final class Sku {
        public int stockId;
        public String valueIds;
        public double price;
        public int stock;
        public String img;
    }

    /** One goods item of the catalogue. */
    public static final class Good {
        public String goodNo;
        public String title;
        public String subtitle = "";
        /** Picture names served under img/ (see StubServer.img). */
        public List<String> images = new ArrayList<>();
        /** Selling price (after coupon). */
        public double price;
        public double origPrice;
        public double coupon;
        /** Commission rate in percent. */
        public double commissionRate;
        public int stock;
        public int sales;
        /** Leaf category cid and its top category's categoryNo. */
        public String cid;
        public String categoryNo;
        public String brandNo;
        /** "0" the shop's own goods (detail page, cart, orders); "1" Taobao, "2" JD, "3" PDD rebate goods. */
        public String type;
        /** Shop kind of a rebate goods: "1" Tmall, "0" Taobao. */
        public String userType = "0";
        public int perBuyLimit = 5;
        public String freeLimit = "";
        public String freeLimitSignTimes = "";
        public boolean back;
        public double backAmount;
        /** Activity ids the goods is listed under (activeGoodsList / bannerGoodsList / searchGoods). */
        public List<String> activeIds = new ArrayList<>();
        /** Flash-sale session, "" when none. */
        public String seckillNo = "";
        /** Free tags: "recom", "new", "brandZone", "today". */
        public List<String> tags = new ArrayList<>();
        public List<Attr> attrs = new ArrayList<>();
        public List<Sku> skus = new ArrayList<>();
        public int viewCount;

        public String image() {
            return StubServer.img(images.isEmpty() ? goodNo : images.get(0));
        }

        public boolean has(String tag) {
            return tags.contains(tag);
        }
    }

    /** The catalogue file as read: goods typed, the rest kept as JSON. */
    public static final class Catalogue {
        public List<Good> goods = new ArrayList<>();
        public JSONArray categories = new JSONArray();
        public JSONArray brands = new JSONArray();
        public JSONArray banners = new JSONArray();
        public JSONArray columns = new JSONArray();
        public JSONArray actives = new JSONArray();
        public JSONArray seckills = new JSONArray();
        public JSONArray activeInfo = new JSONArray();
        public JSONArray services = new JSONArray();
        public JSONObject hotKeywords = new JSONObject();
        public JSONObject config = new JSONObject();
        public JSONObject images = new JSONObject();
        public JSONArray seedUsers = new JSONArray();
    }

    /** Feedback (feedBack.do) and product recommendations (storeRecommend.do) as received, newest last. */
    public static final List<JSONObject> FEEDBACK = new CopyOnWriteArrayList<>();
    public static final List<JSONObject> RECOMMENDS = new CopyOnWriteArrayList<>();

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, User> USERS = new ConcurrentHashMap<>();
    private static final Map<String, String[]> CODES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();
    private static final AtomicInteger SEQ = new AtomicInteger(1000);
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static volatile Catalogue catalogue;

    private Store() {
    }

    // ---- users ----

    /** Creates an account with a fresh userId and invite id. */
    public static synchronized User newUser(String cell) {
        User u = new User();
        int n = SEQ.incrementAndGet();
        u.userId = "U" + n;
        u.userNo = String.valueOf(100000 + n);
        u.cell = cell == null ? "" : cell;
        u.nickname = u.cell.length() >= 11 ? "用户" + u.cell.substring(7) : "用户" + n;
        USERS.put(u.userId, u);
        return u;
    }

    public static User user(String userId) {
        return userId == null || userId.isEmpty() ? null : USERS.get(userId);
    }

    public static User byCell(String cell) {
        if (cell == null || cell.trim().isEmpty()) {
            return null;
        }
        for (User u : USERS.values()) {
            if (cell.trim().equals(u.cell)) {
                return u;
            }
        }
        return null;
    }

    /** By invite id (userNo). */
    public static User byNo(String userNo) {
        if (userNo == null || userNo.trim().isEmpty()) {
            return null;
        }
        for (User u : USERS.values()) {
            if (userNo.trim().equals(u.userNo)) {
                return u;
            }
        }
        return null;
    }

    public static User byWx(String wxId) {
        if (wxId == null || wxId.isEmpty()) {
            return null;
        }
        for (User u : USERS.values()) {
            if (wxId.equals(u.wxOpenId)) {
                return u;
            }
        }
        return null;
    }

    /** Drops an account (a WeChat-only shell merged into a phone account). */
    public static void removeUser(String userId) {
        USERS.remove(userId);
    }

    /** All users, oldest first. */
    public static List<User> users() {
        List<User> l = new ArrayList<>(USERS.values());
        l.sort((a, b) -> Long.compare(a.createdAt, b.createdAt) != 0 ? Long.compare(a.createdAt, b.createdAt)
                : a.userId.compareTo(b.userId));
        return l;
    }

    /** The caller, or a refusal "请先登录" when the userId header is missing or unknown. */
    public static User requireUser(Req r) {
        User u = user(r.userId);
        if (u == null) {
            throw StubServer.refuse("请先登录");
        }
        return u;
    }

    // ---- verify codes ----

    /** Makes a new 6-digit code for the cell, prints it and keeps it. */
    public static String sendCode(String cell) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(cell, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("SMS code for " + cell + ": " + code);
        return code;
    }

    public static String lastCode(String cell) {
        String[] c = cell == null ? null : CODES.get(cell);
        return c == null ? null : c[0];
    }

    /** True when the code is the live one for the cell. */
    public static boolean codeOk(String cell, String code) {
        String[] c = cell == null ? null : CODES.get(cell.trim());
        return c != null && code != null && c[0].equals(code.trim())
                && System.currentTimeMillis() - Long.parseLong(c[1]) < CODE_LIFE_MS;
    }

    /** Checks and uses up the code; refuses "验证码错误" otherwise. */
    public static void useCode(String cell, String code) {
        if (!codeOk(cell, code)) {
            throw StubServer.refuse("验证码错误或已过期");
        }
        CODES.remove(cell.trim());
    }

    // ---- files ----

    /** Keeps an uploaded file and returns its absolute address on this server. */
    public static String saveFile(String originalName, byte[] bytes) {
        String ext = ".jpg";
        if (originalName != null && originalName.lastIndexOf('.') > 0) {
            ext = originalName.substring(originalName.lastIndexOf('.')).toLowerCase();
        }
        String name = "f" + System.currentTimeMillis() + "_" + SEQ.incrementAndGet() + ext;
        FILES.put(name, bytes);
        return StubServer.page("files/" + name);
    }

    public static byte[] file(String name) {
        return FILES.get(name);
    }

    // ---- catalogue ----

    public static Catalogue catalogue() {
        Catalogue c = catalogue;
        if (c == null) {
            synchronized (Store.class) {
                if (catalogue == null) {
                    catalogue = load();
                    seed(catalogue);
                }
                c = catalogue;
            }
        }
        return c;
    }

    public static List<Good> goods() {
        return Collections.unmodifiableList(catalogue().goods);
    }

    public static Good good(String goodNo) {
        for (Good g : catalogue().goods) {
            if (g.goodNo.equals(goodNo)) {
                return g;
            }
        }
        return null;
    }

    /** A config value of queryConfig.do, "" when unknown. */
    public static String config(String key) {
        String v = catalogue().config.getString(key);
        return v == null ? "" : v;
    }

    private static Catalogue load() {
        String text = null;
        try {
            File f = new File("stubs/server/catalogue.json");
            if (!f.isFile()) {
                f = besideClass();
            }
            if (f != null && f.isFile()) {
                text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            } else {
                try (InputStream in = Store.class.getResourceAsStream("catalogue.json")) {
                    if (in != null) {
                        text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("catalogue.json unreadable", e);
        }
        if (text == null) {
            throw new IllegalStateException("stubs/server/catalogue.json not found from " + new File("").getAbsolutePath());
        }
        return JSON.parseObject(text, Catalogue.class);
    }

    /** Looks upward from the compiled class for stubs/server/catalogue.json. */
    private static File besideClass() {
        try {
            URL loc = Store.class.getProtectionDomain().getCodeSource().getLocation();
            File dir = new File(loc.toURI());
            for (int i = 0; dir != null && i < 6; i++, dir = dir.getParentFile()) {
                File f = new File(dir, "stubs/server/catalogue.json");
                if (f.isFile()) {
                    return f;
                }
            }
        } catch (Exception ignored) {
            // fall through
        }
        return null;
    }

    /** Creates the accounts listed in the catalogue (the existing network the app's users join). */
    private static void seed(Catalogue c) {
        for (int i = 0; i < c.seedUsers.size(); i++) {
            JSONObject s = c.seedUsers.getJSONObject(i);
            User u = new User();
            u.userId = s.getString("userId");
            u.userNo = s.getString("userNo");
            u.cell = s.getString("cell");
            u.nickname = s.getString("nickname");
            u.headImg = s.getString("headImg");
            u.weChatId = s.getString("weChatId");
            u.level = s.getString("level");
            u.status = "OLD";
            u.inviterId = s.getString("inviterId") == null ? "" : s.getString("inviterId");
            u.createdAt = i;
            USERS.put(u.userId, u);
        }
    }
}
