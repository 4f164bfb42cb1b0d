// Stand-in for the app's backend: home, browse, search, brand, goods, flash-sale, promoter and share endpoints.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import static server.StubServer.img;
import static server.StubServer.map;
import static server.StubServer.money;
import static server.StubServer.ok;
import static server.StubServer.on;
import static server.StubServer.pageNo;
import static server.StubServer.refuse;
import static server.StubServer.slice;

/**
 * Stand-in for the app's backend: the catalogue side. Categories, banners, home columns and slots,
 * rebate goods lists (Taobao / JD / PDD) with sorting and paging, own-shop goods lists, search,
 * brands, goods detail, flash sales, the promoter tab figures and data centre, and the web pages
 * the app opens (goods, gift, share).
 */
final class HomeApi {

    /** Flash-sale sessions are placed around the hour the catalogue was loaded. */
    private static final long T0 = System.currentTimeMillis() / 3600000L * 3600000L;

    private HomeApi() {
    }

    static void register() {
        // categories and home page
        on("platformCatList.do", HomeApi::platformCatList);
        on("subclass.do", HomeApi::subclass);
        on("cat/catList.do", r -> ok("listObject", topCategories(false, false)));
        on("appBanner.do", HomeApi::appBanner);
        on("homeColumn.do", r -> {
            List<JSONObject> cols = objects(Store.catalogue().columns);
            cols.sort(Comparator.comparingInt(c -> Integer.parseInt(c.getString("sortNum"))));
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject c : cols) {
                out.add(map("columnName", c.getString("columnName"), "icon", img(c.getString("icon")),
                        "sortNum", c.getString("sortNum"), "type", c.getString("type")));
            }
            return ok("obj", out);
        });
        on("homeActive.do", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject a : objects(Store.catalogue().actives)) {
                JSONObject o = new JSONObject(true);
                o.putAll(a);
                o.put("imgUrl", img(a.getString("imgUrl")));
                out.add(o);
            }
            return ok("obj", out);
        });
        on("localBrand.do", r -> ok("obj", map("image", img(Store.catalogue().images.getString("brandBanner")),
                "goodsList", tkRows(top(tk(g -> g.has("brandZone")), "salesDesc", 8)))));
        on("localBrandInternal.do", HomeApi::localBrandInternal);
        on("localTodayMain.do", r -> {
            List<Store.Good> all = sortTk(tk(g -> g.has("today")), r.param("sort"));
            return ok("obj", map("image", img(Store.catalogue().images.getString("todayBanner")),
                    "goodsList", tkRows(slice(all, pageNo(r)))), "next", StubServer.hasNext(all, pageNo(r)));
        });

        // rebate goods lists -> SearchFroCouponData
        on("localRecom.do", r -> tkPage(r, tk(g -> g.has("recom"))));
        on("localBrandZone.do", r -> tkPage(r, tk(g -> g.has("brandZone"))));
        on("localNewUser.do", r -> tkPage(r, tk(g -> g.has("new"))));
        on("localTkGoods.do", r -> tkPage(r, tk(g -> g.type.equals(r.param("type", "1")))));
        on("localTkGoodsByCat.do", r -> tkPage(r, tk(g -> inCategory(g, r.param("cid")))));
        on("localTkGoodsByLowCat.do", r -> tkPage(r, tk(g -> inCategory(g, r.param("cid")))));
        on("localSearch.do", r -> tkPage(r, tk(g -> matches(g, r.param("keywords")))));
        on("localSearchByType.do", r -> tkPage(r, tk(g -> g.type.equals(r.param("type", "1"))
                && matches(g, r.param("keywords")))));
        on("hotKeywords.do", HomeApi::hotKeywords);

        // own-shop goods lists -> ShopData / SearchOrderData
        on("searchGoods.do", HomeApi::searchGoods);
        on("catGoodsList.do", r -> shopPage(r, own(g -> r.param("categoryNo").isEmpty()
                || g.categoryNo.equals(r.param("categoryNo"))), r.param("sortType")));
        on("activeGoodsList.do", HomeApi::activeGoodsList);
        on("bannerGoodsList.do", r -> {
            String id = r.param("activeId");
            JSONObject o = shopPage(r, own(g -> g.activeIds.contains(id)), "ALL");
            o.put("activeTitle", activeTitle(id));
            return o;
        });
        on("seckill/seckillList.do", HomeApi::seckillList);
        on("seckill/seckillGoodsList.do", r -> {
            String no = r.param("seckillNo");
            if (seckill(no) == null) {
                throw refuse("秒杀场次不存在");
            }
            return shopPage(r, own(g -> no.equals(g.seckillNo)), "ALL");
        });
        on("goodsDetail.do", HomeApi::goodsDetail);

        // brands
        on("searchBrands.do", HomeApi::searchBrands);
        on("brand/brandGoodsList.do", HomeApi::brandGoodsList);

        // promoter tab
        on("todayData.do", HomeApi::todayData);
        on("dataCenter.do", HomeApi::dataCenter);

        // web pages and sharing
        on("goodsDetailUrl.do", r -> {
            Store.Good g = goodOrFail(r.param("goodNo"));
            return ok("obj", StubServer.page("page/goods.html?goodNo=" + g.goodNo + "&type=" + g.type));
        });
        on("goodsGift.do", r -> ok("obj", configUrl("GIFT_PAGE")
                + (Store.user(r.userId) == null ? "" : "?userId=" + r.userId)));
        on("checkTaoBaoAuth.do", HomeApi::checkTaoBaoAuth);
        on("checkTaoBaoAuth2.do", HomeApi::checkTaoBaoAuth);
        on("shareUrl.do", HomeApi::shareUrl);
        on("queryConfig.do", HomeApi::queryConfig);
        registerPages();
    }

    // ---- categories ----

    /** Top categories; withIndex puts the 精选 entry first; onlyIndex keeps those flagged for the strip. */
    private static List<JSONObject> topCategories(boolean withIndex, boolean onlyIndex) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : objects(Store.catalogue().categories)) {
            boolean isIndex = "index".equals(c.getString("type"));
            if ((isIndex && !withIndex) || (onlyIndex && !c.getBooleanValue("index"))) {
                continue;
            }
            out.add(catRow(c, null));
        }
        return out;
    }

    private static JSONObject catRow(JSONObject c, JSONObject parent) {
        return map("cid", c.getString("cid"), "categoryNo", c.getString("categoryNo"),
                "categoryName", c.getString("categoryName"), "icon", img(c.getString("icon")),
                "type", c.getString("type"),
                "parentCategoryNo", parent == null ? "" : parent.getString("categoryNo"),
                "parentCategoryName", parent == null ? "" : parent.getString("categoryName"));
    }

    private static Object platformCatList(Req r) {
        return ok("listObject", topCategories(true, "index".equals(r.param("type"))));
    }

    private static Object subclass(Req r) {
        JSONObject parent = category(r.param("parentId"));
        if (parent == null) {
            throw refuse("分类不存在");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : objects(parent.getJSONArray("children"))) {
            out.add(catRow(c, parent));
        }
        return ok("obj", out);
    }

    /** A top category by categoryNo or cid. */
    private static JSONObject category(String key) {
        for (JSONObject c : objects(Store.catalogue().categories)) {
            if (c.getString("categoryNo").equals(key) || c.getString("cid").equals(key)) {
                return c;
            }
        }
        return null;
    }

    private static String categoryName(String cid) {
        for (JSONObject c : objects(Store.catalogue().categories)) {
            if (c.getString("cid").equals(cid)) {
                return c.getString("categoryName");
            }
            for (JSONObject ch : objects(c.getJSONArray("children"))) {
                if (ch.getString("cid").equals(cid)) {
                    return c.getString("categoryName") + " " + ch.getString("categoryName");
                }
            }
        }
        return "";
    }

    /** True when the goods sits in this category (a top cid / categoryNo or a leaf cid). */
    private static boolean inCategory(Store.Good g, String cid) {
        if (cid.isEmpty() || cid.equals(g.cid) || cid.equals(g.categoryNo)) {
            return true;
        }
        JSONObject top = category(cid);
        return top != null && top.getString("categoryNo").equals(g.categoryNo);
    }

    // ---- banners ----

    private static Object appBanner(Req r) {
        String type = r.param("type", "C00");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : objects(Store.catalogue().banners)) {
            if (type.equals(b.getString("type"))) {
                out.add(map("activeUrl", b.getString("activeUrl").isEmpty() ? ""
                                : StubServer.page(b.getString("activeUrl")),
                        "activePoster", img(b.getString("activePoster")),
                        "activeTitle", b.getString("activeTitle"), "activeNo", b.getString("activeNo"),
                        "activeJumpFlg", b.getBooleanValue("activeJumpFlg"),
                        "contentUrl", b.getString("contentUrl").isEmpty() ? ""
                                : StubServer.page(b.getString("contentUrl"))));
            }
        }
        return ok("listObject", out, "activeTitle", out.isEmpty() ? "" : out.get(0).getString("activeTitle"));
    }

    // ---- rebate goods ----

    private static List<Store.Good> tk(Predicate<Store.Good> p) {
        List<Store.Good> l = new ArrayList<>();
        for (Store.Good g : Store.goods()) {
            if (!"0".equals(g.type) && p.test(g)) {
                l.add(g);
            }
        }
        return l;
    }

    private static List<Store.Good> own(Predicate<Store.Good> p) {
        List<Store.Good> l = new ArrayList<>();
        for (Store.Good g : Store.goods()) {
            if ("0".equals(g.type) && p.test(g)) {
                l.add(g);
            }
        }
        return l;
    }

    /** Sorts rebate goods: "" / couponDesc / couponAsc / commissionDesc / priceDesc / priceAsc / salesDesc / salesAsc. */
    private static List<Store.Good> sortTk(List<Store.Good> l, String sort) {
        Comparator<Store.Good> c;
        switch (sort == null ? "" : sort) {
            case "couponDesc": c = Comparator.comparingDouble((Store.Good g) -> g.coupon).reversed(); break;
            case "couponAsc": c = Comparator.comparingDouble(g -> g.coupon); break;
            case "commissionDesc": c = Comparator.comparingDouble(HomeApi::commission).reversed(); break;
            case "priceDesc": c = Comparator.comparingDouble((Store.Good g) -> g.price).reversed(); break;
            case "priceAsc": c = Comparator.comparingDouble(g -> g.price); break;
            case "salesDesc": c = Comparator.comparingInt((Store.Good g) -> g.sales).reversed(); break;
            case "salesAsc": c = Comparator.comparingInt(g -> g.sales); break;
            default: c = Comparator.comparing(g -> g.goodNo);
        }
        List<Store.Good> out = new ArrayList<>(l);
        out.sort(c.thenComparing(g -> g.goodNo));
        return out;
    }

    private static List<Store.Good> top(List<Store.Good> l, String sort, int n) {
        List<Store.Good> s = sortTk(l, sort);
        return s.subList(0, Math.min(n, s.size()));
    }

    private static double commission(Store.Good g) {
        return Math.round(g.price * g.commissionRate) / 100.0;
    }

    /** One SearchFroCouponDetailData row. */
    static JSONObject tkRow(Store.Good g) {
        Calendar cal = Calendar.getInstance();
        String start = day(cal.getTime());
        cal.add(Calendar.DAY_OF_MONTH, 7);
        return map("item_id", g.goodNo, "title", g.title, "volume", String.valueOf(g.sales),
                "pict_url", g.image(), "item_description", g.subtitle, "price", money(g.origPrice),
                "commission_rate", trim(g.commissionRate), "commission", money(commission(g)),
                "coupon_amount", trim(g.coupon), "coupon_start_fee", trim(Math.floor(g.origPrice)),
                "coupon_total_count", String.valueOf(g.stock), "coupon_start_time", start,
                "coupon_end_time", day(cal.getTime()), "zk_final_price", money(g.price),
                "user_type", g.type, "seller_id", g.brandNo);
    }

    private static List<JSONObject> tkRows(List<Store.Good> l) {
        List<JSONObject> out = new ArrayList<>();
        for (Store.Good g : l) {
            out.add(tkRow(g));
        }
        return out;
    }

    /** A SearchFroCouponData page; the rows go under both obj and listObject. */
    private static Object tkPage(Req r, List<Store.Good> l) {
        List<Store.Good> all = sortTk(l, r.param("sort"));
        int p = pageNo(r);
        List<JSONObject> rows = tkRows(slice(all, p));
        return ok("obj", rows, "listObject", rows, "next", StubServer.hasNext(all, p),
                "pageNum", p, "totalPages", StubServer.pages(all), "totalItems", String.valueOf(all.size()));
    }

    /** Matches every space-separated word against title, subtitle, category and brand. */
    private static boolean matches(Store.Good g, String keywords) {
        String kw = decode(keywords).trim().toLowerCase(Locale.ROOT);
        if (kw.isEmpty()) {
            return true;
        }
        JSONObject b = brand(g.brandNo);
        String hay = (g.title + " " + g.subtitle + " " + categoryName(g.cid) + " "
                + (b == null ? "" : b.getString("brandName"))).toLowerCase(Locale.ROOT);
        for (String w : kw.split("\\s+")) {
            if (!hay.contains(w)) {
                return false;
            }
        }
        return true;
    }

    private static Object hotKeywords(Req r) {
        String type = r.param("type", "1");
        JSONArray words = Store.catalogue().hotKeywords.getJSONArray(type);
        if (words == null) {
            throw refuse("平台不存在");
        }
        double max = 0;
        for (Store.Good g : tk(g -> g.type.equals(type))) {
            max = Math.max(max, g.commissionRate);
        }
        List<String> kws = new ArrayList<>();
        for (Object w : words) {
            // a hot word only while some goods of the platform answers it
            String word = String.valueOf(w);
            if (!tk(g -> g.type.equals(type) && matches(g, word)).isEmpty()) {
                kws.add(word);
            }
        }
        return ok("obj", map("keywords", kws, "rate", trim(max) + "%"));
    }

    private static Object localBrandInternal(Req r) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : objects(Store.catalogue().brands)) {
            if (b.getBooleanValue("internal")) {
                String no = b.getString("brandNo");
                List<Store.Good> gs = tk(g -> g.brandNo.equals(no));
                if (gs.isEmpty()) {
                    gs = own(g -> g.brandNo.equals(no));
                }
                out.add(map("image", img(b.getString("banner")), "goodsList", tkRows(top(gs, "salesDesc", 6))));
            }
        }
        return ok("obj", out);
    }

    // ---- own-shop goods ----

    /** Sorts own goods: ALL / SELL_DESC / SELL_ASC / PRICE_DESC / PRICE_ASC / LIMIT_DESC / LIMIT_ASC. */
    private static List<Store.Good> sortOwn(List<Store.Good> l, String sortType) {
        Comparator<Store.Good> c;
        switch (sortType == null ? "" : sortType) {
            case "SELL_DESC": c = Comparator.comparingInt((Store.Good g) -> g.sales).reversed(); break;
            case "SELL_ASC": c = Comparator.comparingInt(g -> g.sales); break;
            case "PRICE_DESC": c = Comparator.comparingDouble((Store.Good g) -> g.price).reversed(); break;
            case "PRICE_ASC": c = Comparator.comparingDouble(g -> g.price); break;
            case "LIMIT_DESC": c = Comparator.comparingInt((Store.Good g) -> signTimes(g)).reversed(); break;
            case "LIMIT_ASC": c = Comparator.comparingInt(HomeApi::signTimes); break;
            default: c = Comparator.comparing(g -> g.goodNo);
        }
        List<Store.Good> out = new ArrayList<>(l);
        out.sort(c.thenComparing(g -> g.goodNo));
        return out;
    }

    private static int signTimes(Store.Good g) {
        try {
            return Integer.parseInt(g.freeLimitSignTimes.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sold share in percent ("100" when sold out). */
    private static int soldPercent(Store.Good g) {
        if (g.stock <= 0) {
            return 100;
        }
        return (int) Math.min(99, Math.round(g.sales * 100.0 / (g.sales + g.stock)));
    }

    /** One ShopDetailData / SearchOrderData row (the union of both beans' fields). */
    static JSONObject shopRow(Store.Good g) {
        int pc = soldPercent(g);
        JSONObject o = map("percent", "已抢" + pc + "%", "percent2", String.valueOf(pc), "goodNo", g.goodNo,
                "listTitle", g.title, "listIcon", g.image(), "stock", g.stock, "sallNum", g.sales,
                "status", g.stock > 0 ? "ENABLED" : "SELL_OUT", "back", g.back,
                "freeLimit", g.freeLimit, "freeLimitSignTimes", g.freeLimitSignTimes,
                "goodAmount", g.price, "catNo", g.categoryNo, "seckill", g.seckillNo.isEmpty() ? 0 : 1,
                "seckillNo", g.seckillNo);
        JSONObject s = seckill(g.seckillNo);
        if (s != null) {
            o.putAll(sessionTimes(s));
            o.put("status", g.stock > 0 ? o.get("status") : "SELL_OUT");
        }
        return o;
    }

    /** A ShopData / SearchOrderData page. */
    private static JSONObject shopPage(Req r, List<Store.Good> l, String sortType) {
        List<Store.Good> all = sortOwn(l, sortType);
        int p = pageNo(r);
        List<JSONObject> rows = new ArrayList<>();
        for (Store.Good g : slice(all, p)) {
            rows.add(shopRow(g));
        }
        return ok("listObject", rows, "next", StubServer.hasNext(all, p), "pageNum", p,
                "totalPages", StubServer.pages(all), "totalItems", String.valueOf(all.size()));
    }

    private static Object searchGoods(Req r) {
        String active = r.param("activeId");
        String cat = r.param("categoryNo");
        boolean free = "1".equals(r.param("freeGood"));
        String kw = r.param("keyWord");
        List<Store.Good> l = own(g -> (active.isEmpty() || "0".equals(active) || g.activeIds.contains(active))
                && (cat.isEmpty() || g.categoryNo.equals(cat)) && (!free || g.back) && matches(g, kw));
        if (l.isEmpty() && pageNo(r) == 1) {
            throw refuse("未查到相关商品");
        }
        JSONObject o = shopPage(r, l, r.param("sortType", "ALL"));
        String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        o.put("dayWeek", week[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]
                + (active.isEmpty() || "0".equals(active) ? (free ? "免单好物" : "好物") : activeTitle(active)));
        return o;
    }

    private static String activeTitle(String activeId) {
        for (JSONObject a : objects(Store.catalogue().activeInfo)) {
            if (a.getString("activeId").equals(activeId)) {
                return a.getString("activeTitle");
            }
        }
        for (JSONObject b : objects(Store.catalogue().banners)) {
            if (activeId.equals(b.getString("activeId"))) {
                return b.getString("activeTitle");
            }
        }
        return "";
    }

    private static Object activeGoodsList(Req r) {
        String id = r.param("activeId");
        if (activeTitle(id).isEmpty()) {
            throw refuse("活动不存在");
        }
        JSONObject o = shopPage(r, own(g -> g.activeIds.contains(id)), "ALL");
        o.put("activeTitle", activeTitle(id));
        List<JSONObject> infos = new ArrayList<>();
        for (JSONObject a : objects(Store.catalogue().activeInfo)) {
            infos.add(map("id", a.getIntValue("id"), "activeTitle", a.getString("activeTitle"),
                    "activePoster", img(a.getString("activePoster"))));
        }
        o.put("activeInfoVOList", infos);
        return o;
    }

    // ---- flash sale ----

    private static JSONObject seckill(String no) {
        for (JSONObject s : objects(Store.catalogue().seckills)) {
            if (s.getString("seckillNo").equals(no)) {
                return s;
            }
        }
        return null;
    }

    /** Start/end/status/lastSeconds of a session from the clock. */
    private static JSONObject sessionTimes(JSONObject s) {
        long start = T0 + s.getLongValue("startOffsetMin") * 60000L;
        long end = T0 + s.getLongValue("endOffsetMin") * 60000L;
        long now = System.currentTimeMillis();
        String status = now < start ? "NOT_START" : now < end ? "ENABLED" : "END";
        long left = now < start ? start - now : now < end ? end - now : 0;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        return map("startTime", f.format(new Date(start)), "endTime", f.format(new Date(end)),
                "status", status, "lastSeconds", String.valueOf(left / 1000));
    }

    private static Object seckillList(Req r) {
        List<JSONObject> sessions = new ArrayList<>();
        for (JSONObject s : objects(Store.catalogue().seckills)) {
            JSONObject o = map("seckillNo", s.getString("seckillNo"), "seckillName", s.getString("seckillName"));
            o.putAll(sessionTimes(s));
            sessions.add(o);
        }
        List<JSONObject> banners = new ArrayList<>();
        for (JSONObject b : objects(Store.catalogue().banners)) {
            if ("S".equals(b.getString("type"))) {
                banners.add(map("activePoster", img(b.getString("activePoster"))));
            }
        }
        return ok("listObject", sessions, "bannerVOs", banners, "next", false, "activeTitle", "限时秒杀");
    }

    // ---- goods detail ----

    static Store.Good goodOrFail(String goodNo) {
        Store.Good g = Store.good(goodNo);
        if (g == null) {
            throw refuse("商品不存在");
        }
        return g;
    }

    private static Object goodsDetail(Req r) {
        Store.Good g = goodOrFail(r.param("goodNo"));
        Store.User u = Store.user(r.userId);
        g.viewCount++;
        String fav = u == null ? null : AddressApi.goodsCollectionNo(u, g.goodNo);
        JSONObject s = seckill(g.seckillNo);
        JSONObject times = s == null ? null : sessionTimes(s);
        List<String> banners = new ArrayList<>();
        for (String i : g.images) {
            banners.add(img(i));
        }
        List<JSONObject> stocks = new ArrayList<>();
        for (Store.Sku k : g.skus) {
            stocks.add(map("imgSrc", img(k.img), "price", money(k.price), "stock", k.stock,
                    "stockId", k.stockId, "valueIds", k.valueIds));
        }
        List<JSONObject> attrs = new ArrayList<>();
        for (Store.Attr a : g.attrs) {
            List<JSONObject> vals = new ArrayList<>();
            for (Store.Val v : a.values) {
                vals.add(map("attrId", v.id, "value", v.value));
            }
            attrs.add(map("attrId", a.attrId, "attrName", a.attrName, "valuees", vals));
        }
        String hint = g.stock <= 0 ? "商品已售罄"
                : times != null && "NOT_START".equals(times.getString("status")) ? "秒杀尚未开始"
                : times != null && "END".equals(times.getString("status")) ? "秒杀已结束" : "";
        JSONObject b = brand(g.brandNo);
        JSONObject obj = map("collateral", "正品保障 · 七天无理由退换", "initStock", String.valueOf(g.stock + g.sales),
                "stock", g.stock, "limitIntro", "每人限购" + g.perBuyLimit + "件",
                "amountIntro", "原价¥" + money(g.origPrice) + "，券后¥" + money(g.price),
                "backAmountIntro", g.back ? "签到满" + g.freeLimitSignTimes + "次返还¥" + money(g.backAmount) : "",
                "intro", g.subtitle, "flow", "下单 → 签到 → 返款", "collectionNo", fav == null ? "" : fav,
                "detilExplainImg", img(g.goodNo + "_detail"), "buyIcon", g.image(),
                "contactUs", configUrl("CONTACT_US"), "cell", u == null ? "" : u.cell,
                "backAmount", g.backAmount, "collect", fav != null, "back", g.back, "detilsTiltle", g.title,
                "freeLimit", g.freeLimit, "goodAmount", g.origPrice, "goodNo", g.goodNo, "brandNo", g.brandNo,
                "sallNum", g.sales, "orderAmount", g.price, "isSecKill", s != null, "perBuyLimit", g.perBuyLimit,
                "bannerImgs", banners, "priceStocks", stocks, "attrAndValuees", attrs,
                "freeLimitSignTimes", g.freeLimitSignTimes, "subtitle", g.subtitle,
                "brandVO", b == null ? null : brandVO(b, u));
        if (s != null) {
            JSONObject sv = map("seckillNo", s.getString("seckillNo"), "seckillName", s.getString("seckillName"));
            sv.putAll(times);
            obj.put("seckillVO", sv);
        }
        return ok("obj", obj, "buyFlg", hint.isEmpty() && "0".equals(g.type), "hint", hint,
                "newUser", u == null || "NEW".equals(u.status));
    }

    // ---- brands ----

    static JSONObject brand(String brandNo) {
        for (JSONObject b : objects(Store.catalogue().brands)) {
            if (b.getString("brandNo").equals(brandNo)) {
                return b;
            }
        }
        return null;
    }

    /** How many users keep this brand as a favourite. */
    private static int brandFans(String brandNo) {
        int n = 0;
        for (Store.User u : Store.users()) {
            if (AddressApi.brandCollectionNo(u, brandNo) != null) {
                n++;
            }
        }
        return n;
    }

    private static JSONObject brandVO(JSONObject b, Store.User u) {
        String no = b.getString("brandNo");
        String fav = u == null ? null : AddressApi.brandCollectionNo(u, no);
        return map("brandName", b.getString("brandName"), "brandNo", no, "collect", fav != null,
                "collectionNo", fav == null ? "" : fav, "companyName", b.getString("companyName"),
                "goodsCount", String.valueOf(own(g -> g.brandNo.equals(no)).size()),
                "id", Integer.parseInt(no.substring(1)), "img", img(b.getString("img")),
                "longTitle", b.getString("longTitle"), "merchantImg", img(b.getString("merchantImg")),
                "qualification", b.getString("qualification"), "status", b.getString("status"),
                "title", b.getString("title"), "viewCount", b.getIntValue("viewCount"));
    }

    private static Object searchBrands(Req r) {
        String kw = decode(r.param("keyWord")).trim().toLowerCase(Locale.ROOT);
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject b : objects(Store.catalogue().brands)) {
            String hay = (b.getString("brandName") + " " + b.getString("companyName") + " " + b.getString("title")
                    + " " + b.getString("longTitle")).toLowerCase(Locale.ROOT);
            if (kw.isEmpty() || hay.contains(kw)) {
                all.add(b);
            }
        }
        int p = pageNo(r);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject b : slice(all, p)) {
            String no = b.getString("brandNo");
            List<JSONObject> goods = new ArrayList<>();
            for (Store.Good g : sortOwn(own(g -> g.brandNo.equals(no)), "SELL_DESC")) {
                if (goods.size() < 3) {
                    goods.add(map("goodsName", g.title, "icon", g.image(), "goodsAmount", money(g.price),
                            "goodsNo", g.goodNo, "id", Integer.parseInt(g.goodNo.substring(1)), "status", "ENABLED"));
                }
            }
            rows.add(map("brandName", b.getString("brandName"), "icon", img(b.getString("icon")),
                    "collectNum", String.valueOf(brandFans(no)), "brandNo", no,
                    "id", Integer.parseInt(no.substring(1)), "status", b.getString("status"),
                    "viewCount", b.getIntValue("viewCount"), "brandGoods", goods));
        }
        return ok("listObject", rows, "next", StubServer.hasNext(all, p), "pageNum", p,
                "totalPages", StubServer.pages(all));
    }

    private static Object brandGoodsList(Req r) {
        JSONObject b = brand(r.param("brandNo"));
        if (b == null) {
            throw refuse("品牌不存在");
        }
        if (pageNo(r) == 1) {
            b.put("viewCount", b.getIntValue("viewCount") + 1);
        }
        String no = b.getString("brandNo");
        JSONObject o = shopPage(r, own(g -> g.brandNo.equals(no)), "ALL");
        JSONObject vo = brandVO(b, Store.user(r.userId));
        o.put("brandVO", vo);
        o.put("collect", vo.getBooleanValue("collect"));
        o.put("collectionNo", vo.getString("collectionNo"));
        return o;
    }

    // ---- promoter tab ----

    /** Today's / this month's team figures (from the order side's sales) plus a growth score. */
    private static Object todayData(Req r) {
        Store.User u = Store.user(r.userId);
        if (u == null) {
            return ok("obj", map("sales", "0.00", "monthOrderCount", "0", "growthValue", "0", "profit", "0.00",
                    "orderCount", "0", "monthProfit", "0.00"));
        }
        synchronized (Books.class) {
            JSONObject st = SalesApi.stats(u);
            int growth = Math.min(100, st.getIntValue("monthOrderCount") * 10 + invitees(u).size() * 5);
            return ok("obj", map("sales", st.getString("sales"), "monthOrderCount", st.getString("monthOrderCount"),
                    "growthValue", String.valueOf(growth), "profit", st.getString("profit"),
                    "orderCount", st.getString("orderCount"), "monthProfit", st.getString("monthProfit")));
        }
    }

    /** Users whose inviter is u. */
    static List<Store.User> invitees(Store.User u) {
        List<Store.User> l = new ArrayList<>();
        for (Store.User x : Store.users()) {
            if (u.userNo.equals(x.inviterId)) {
                l.add(x);
            }
        }
        return l;
    }

    /**
     * Cumulative totals first, then one row per day (newest first, from the day the account was
     * made, at most 30): rebate ("tk") sales and commission from the user's platform orders, own-shop
     * ("ts") team sales and the commission credited for them.
     */
    private static Object dataCenter(Req r) {
        Store.User u = Store.requireUser(r);
        Map<String, double[]> days = new LinkedHashMap<>();
        Calendar c = Calendar.getInstance();
        String first = day(new Date(u.createdAt));
        for (int i = 0; i < 30; i++) {
            String d = day(c.getTime());
            days.put(d, new double[4]);
            if (d.compareTo(first) <= 0) {
                break;
            }
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        double[] total = new double[4];
        List<double[]> entries = new ArrayList<>(); // {time, slot, amount, profit}
        synchronized (Books.class) {
            Books.Book b = Books.peek(u);
            if (b != null) {
                for (Books.TkOrder t : b.tk) {
                    if (!"13".equals(t.status)) {
                        entries.add(new double[]{t.time, 0, t.payPrice, t.commission});
                    }
                }
                for (Books.Commission k : b.commissions) {
                    entries.add(new double[]{k.time, 2, k.orderAmount, k.amount});
                }
            }
        }
        for (double[] e : entries) {
            double[] d = days.get(day(new Date((long) e[0])));
            for (double[] t : d == null ? new double[][]{total} : new double[][]{total, d}) {
                t[(int) e[1]] += e[2];
                t[(int) e[1] + 1] += e[3];
            }
        }
        List<String> keys = new ArrayList<>(days.keySet());
        int p = pageNo(r);
        List<JSONObject> rows = new ArrayList<>();
        rows.add(map("time", "累计", "info", info(total)));
        for (String d : slice(keys, p)) {
            rows.add(map("time", d, "info", info(days.get(d))));
        }
        return ok("obj", rows, "next", StubServer.hasNext(keys, p));
    }

    /** ShujuInfo from [tkSales, tkProfit, tsSales, tsProfit]. */
    private static JSONObject info(double[] t) {
        return map("tsSales", money(t[2]), "allSales", money(t[0] + t[2]), "allProfit", money(t[1] + t[3]),
                "tkprofit", money(t[1]), "tkSales", money(t[0]), "tsProfit", money(t[3]));
    }

    // ---- web pages and sharing ----

    /** A config value made absolute when it names a page of this server. */
    static String configUrl(String key) {
        String v = Store.config(key);
        return v.startsWith("page/") || v.startsWith("files/") || v.startsWith("img/") ? StubServer.page(v) : v;
    }

    private static Object queryConfig(Req r) {
        String keys = r.param("configKeys");
        if (keys.trim().isEmpty()) {
            throw refuse("缺少参数configKeys");
        }
        List<JSONObject> out = new ArrayList<>();
        for (String k : keys.split(",")) {
            String key = k.trim();
            if (!key.isEmpty()) {
                out.add(map("configKey", key, "configValue", configUrl(key)));
            }
        }
        return ok("data", out);
    }

    private static Object checkTaoBaoAuth(Req r) {
        Store.User u = Store.requireUser(r);
        Store.Good g = goodOrFail(r.param("itemId"));
        String coupon = StubServer.page("page/coupon.html?itemId=" + g.goodNo + "&inviteId=" + u.userNo);
        String tkl = "￥" + Integer.toString(Math.abs((g.goodNo + u.userNo).hashCode()) % 46656 + 10000, 36)
                .toUpperCase(Locale.ROOT) + u.userNo + "￥";
        return ok("obj", map("couponInfo", "领" + trim(g.coupon) + "元券，券后¥" + money(g.price),
                "couponUrl", coupon, "icon", g.image(), "proImg", g.image(), "proTitle", g.title,
                "title", g.title, "tkl", tkl, "url", coupon,
                "content", g.title + " 券后¥" + money(g.price) + "，复制" + tkl + "打开淘宝"));
    }

    private static Object shareUrl(Req r) {
        Store.User u = Store.requireUser(r);
        String url = configUrl("SHARE_2_YOU") + "?proCell=" + u.userNo;
        return ok("obj", map("url", url, "icon", img("share_logo"), "title", u.nickname + "邀请你加入免单购",
                "content", "注册填写邀请码" + u.userNo + "，签到领免单", "couponUrl", url, "couponInfo", "",
                "proImg", img("share_logo"), "proTitle", "免单购", "tkl", ""));
    }

    /** HTML pages the app's web views open. */
    private static void registerPages() {
        StubServer.page("goods.html", r -> {
            Store.Good g = goodOrFail(r.param("goodNo"));
            String base = StubServer.page("page/goods.html?goodNo=" + g.goodNo);
            return StubServer.html(g.title, "<img src=\"" + g.image() + "\"><p>券后¥" + money(g.price)
                    + " 原价¥" + money(g.origPrice) + " 券" + trim(g.coupon) + "元 已售" + g.sales + "</p>"
                    + "<p><a href=\"" + base + "&option=share&itemId=" + g.goodNo + "&type=" + g.type + "\">分享</a> "
                    + "<a href=\"" + StubServer.page("page/coupon.html?itemId=" + g.goodNo) + "\">领券购买</a> "
                    + "<a href=\"" + base + "&option=back\">返回</a></p>");
        });
        StubServer.page("coupon.html", r -> {
            Store.Good g = goodOrFail(r.param("itemId"));
            return StubServer.html("领券 " + g.title, "<p>" + trim(g.coupon) + "元优惠券，券后¥" + money(g.price) + "</p>");
        });
        StubServer.page("gift.html", r -> {
            Store.User u = Store.user(r.param("userId"));
            StringBuilder sb = new StringBuilder("<p>邀请好友注册，签到领免单。</p>");
            if (u != null) {
                sb.append("<p>我的邀请码：").append(u.userNo).append("，已邀请").append(invitees(u).size()).append("人</p>");
            }
            for (Store.Good g : own(g -> g.back)) {
                sb.append("<p>").append(StubServer.esc(g.title)).append(" ¥").append(money(g.price)).append("</p>");
            }
            return StubServer.html("推手礼包", sb.toString());
        });
        StubServer.page("share.html", r -> {
            Store.User u = Store.byNo(r.param("proCell"));
            return StubServer.html("免单购：你签到，我免单！", "<p>" + (u == null ? "" : StubServer.esc(u.nickname)
                    + "邀请你加入，邀请码" + u.userNo) + "</p>");
        });
        StubServer.page("rank.html", r -> {
            StringBuilder sb = new StringBuilder("<ol>");
            List<Store.User> us = Store.users();
            us.sort(Comparator.comparingInt((Store.User x) -> invitees(x).size()).reversed());
            for (Store.User x : us) {
                sb.append("<li>").append(StubServer.esc(x.nickname)).append(" 邀请").append(invitees(x).size())
                        .append("人</li>");
            }
            return StubServer.html("推广排行", sb.append("</ol>").toString());
        });
        for (String[] p : new String[][]{{"protocol.html", "用户注册协议"}, {"disclaimer.html", "免责申明"},
                {"download.html", "下载新版本"}, {"active.html", "活动详情"}, {"contactUs.html", "联系我们"},
                {"user.html", "用户协议"}, {"help.html", "帮助中心"}}) {
            StubServer.page(p[0], r -> StubServer.html(p[1], "<p>" + StubServer.esc(p[1]) + "</p>"));
        }
    }

    // ---- small helpers ----

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> l = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                l.add(a.getJSONObject(i));
            }
        }
        return l;
    }

    static String day(Date d) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(d);
    }

    /** 5.0 -> "5", 2.5 -> "2.5". */
    static String trim(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** The app URL-encodes some keywords before the form encoding; undo that second layer. */
    static String decode(String s) {
        if (s == null || !s.contains("%")) {
            return s == null ? "" : s;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
