// Stand-in for the app's backend: delivery addresses and favourites (goods, taoke goods, brands).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's backend: a user's addresses (exactly one default while any exist) and
 * favourites. {@link #goodsCollectionNo} / {@link #brandCollectionNo} tell other endpoints whether
 * a goods or brand is in the user's favourites.
 */
final class AddressApi {

    private static final String MOBILE = "^((13\\d)|(147)|(15[^4,\\D])|(18\\d)|(17\\d))\\d{8}$";

    private AddressApi() {
    }

    static void register() {
        Books.on("addressList.do", AddressApi::addressList);
        Books.on("addressSave.do", AddressApi::addressSave);
        Books.on("addressDel.do", AddressApi::addressDel);
        Books.on("collectionList.do", r -> favList(r, "goods"));
        Books.on("collectionTkList.do", r -> favList(r, "tk"));
        Books.on("addCollection.do", AddressApi::addCollection);
        Books.on("addBrandCollection.do", AddressApi::addBrandCollection);
        Books.on("delCollection.do", AddressApi::delCollection);
    }

    // ---- addresses ----

    private static JSONObject addressJson(Books.Address a) {
        JSONObject j = new JSONObject(true);
        j.put("id", a.id);
        j.put("userName", a.userName);
        j.put("mobile", a.mobile);
        j.put("provinceName", a.provinceName);
        j.put("cityName", a.cityName);
        j.put("areaName", a.areaName);
        j.put("detailAddress", a.detailAddress);
        j.put("defaultt", a.defaultt);
        return j;
    }

    /** Default address first, then newest first. */
    private static Object addressList(Req r) {
        Books.Book b = Books.mine(r);
        List<JSONObject> list = new ArrayList<>();
        for (Books.Address a : Books.newestFirst(b.addresses)) {
            if (a.defaultt) {
                list.add(0, addressJson(a));
            } else {
                list.add(addressJson(a));
            }
        }
        return Books.page(r, list, "currentPage", "pageNum");
    }

    private static Object addressSave(Req r) {
        Books.Book b = Books.mine(r);
        String[] keys = {"userName", "mobile", "provinceName", "cityName", "areaName", "detailAddress"};
        for (String k : keys) {
            if (!r.has(k)) {
                throw StubServer.refuse("输入项不能为空");
            }
        }
        if (!r.param("mobile").trim().matches(MOBILE)) {
            throw StubServer.refuse("请输入正确的11位手机号码！");
        }
        Books.Address a = null;
        if (r.has("id")) {
            for (Books.Address x : b.addresses) {
                if (x.id.equals(r.param("id").trim())) {
                    a = x;
                }
            }
            if (a == null) {
                throw StubServer.refuse("地址不存在");
            }
        }
        boolean isNew = a == null;
        if (isNew) {
            a = new Books.Address();
            a.id = Books.no("A");
            b.addresses.add(a);
        }
        a.userName = r.param("userName").trim();
        a.mobile = r.param("mobile").trim();
        a.provinceName = r.param("provinceName").trim();
        a.cityName = r.param("cityName").trim();
        a.areaName = r.param("areaName").trim();
        a.detailAddress = r.param("detailAddress").trim();
        boolean makeDefault = "1".equals(r.param("defaultt").trim()) || "true".equals(r.param("defaultt").trim());
        if (makeDefault) {
            for (Books.Address x : b.addresses) {
                x.defaultt = x == a;
            }
        } else {
            a.defaultt = false;
        }
        keepOneDefault(b);
        JSONObject o = StubServer.ok("obj", addressJson(a));
        o.put("errMsg", isNew ? "添加成功" : "修改成功");
        return o;
    }

    private static void keepOneDefault(Books.Book b) {
        boolean any = false;
        for (Books.Address x : b.addresses) {
            any |= x.defaultt;
        }
        if (!any && !b.addresses.isEmpty()) {
            b.addresses.get(b.addresses.size() - 1).defaultt = true;
        }
    }

    private static Object addressDel(Req r) {
        Books.Book b = Books.mine(r);
        String id = r.param("id").trim();
        if (!b.addresses.removeIf(a -> a.id.equals(id))) {
            throw StubServer.refuse("地址不存在");
        }
        keepOneDefault(b);
        JSONObject o = StubServer.ok();
        o.put("errMsg", "删除成功");
        return o;
    }

    // ---- favourites ----

    /** The collectionNo of the goods in the user's favourites (own or taoke), or null. */
    static String goodsCollectionNo(Store.User u, String goodNo) {
        synchronized (Books.class) {
            for (Books.Fav f : Books.of(u).favs) {
                if (!"brand".equals(f.kind) && f.key.equals(goodNo)) {
                    return f.collectionNo;
                }
            }
            return null;
        }
    }

    /** The collectionNo of the brand in the user's favourites, or null. */
    static String brandCollectionNo(Store.User u, String brandNo) {
        synchronized (Books.class) {
            for (Books.Fav f : Books.of(u).favs) {
                if ("brand".equals(f.kind) && f.key.equals(brandNo)) {
                    return f.collectionNo;
                }
            }
            return null;
        }
    }

    private static String add(Books.Book b, String kind, String key) {
        for (Books.Fav f : b.favs) {
            if (f.kind.equals(kind) && f.key.equals(key)) {
                return f.collectionNo;
            }
        }
        Books.Fav f = new Books.Fav();
        f.collectionNo = Books.no("K");
        f.kind = kind;
        f.key = key;
        f.time = System.currentTimeMillis();
        b.favs.add(f);
        return f.collectionNo;
    }

    /** Adds a goods: own goods to the 礼包 list, platform goods to the 淘客 list. */
    private static Object addCollection(Req r) {
        Books.Book b = Books.mine(r);
        Store.Good g = Store.good(r.param("goodNo", r.param("itemId")));
        if (g == null) {
            throw StubServer.refuse("商品不存在");
        }
        String no = add(b, Books.isTk(g) ? "tk" : "goods", g.goodNo);
        return StubServer.ok("obj", no, "collectionNo", no);
    }

    private static Object addBrandCollection(Req r) {
        Books.Book b = Books.mine(r);
        String brandNo = r.param("brandNo").trim();
        if (Books.brand(brandNo) == null) {
            throw StubServer.refuse("品牌不存在");
        }
        String no = add(b, "brand", brandNo);
        return StubServer.ok("obj", null, "collectionNo", no);
    }

    private static Object delCollection(Req r) {
        Books.Book b = Books.mine(r);
        String no = r.param("collectionNo").trim();
        if (!b.favs.removeIf(f -> f.collectionNo.equals(no))) {
            throw StubServer.refuse("收藏不存在");
        }
        return StubServer.ok("obj", null);
    }

    private static JSONObject favJson(Books.Fav f) {
        JSONObject j = new JSONObject(true);
        j.put("collectionNo", f.collectionNo);
        Store.Good g = Store.good(f.key);
        double coupon = g.coupon;
        double before = g.price + coupon;
        j.put("goodNo", g.goodNo);
        j.put("itemId", g.goodNo);
        j.put("type", g.type);
        j.put("listTitle", g.title);
        j.put("title", g.title);
        j.put("listIcon", g.image());
        j.put("img", g.image());
        j.put("goodAmount", Books.money(g.price));
        j.put("oldAmount", Books.money(g.origPrice > 0 ? g.origPrice : g.price));
        j.put("stock", g.stock);
        j.put("sallNum", g.sales);
        j.put("zkFinalPrice", Books.money(g.price));
        j.put("reservePrice", Books.money(before));
        j.put("volume", String.valueOf(g.sales));
        j.put("couponInfo", coupon > 0 ? "券" + Books.money(coupon) + "元" : "0");
        j.put("commission", Books.money(g.price * g.commissionRate / 100.0));
        j.put("percent", String.valueOf(g.commissionRate));
        j.put("percent2", String.valueOf(g.commissionRate / 2));
        j.put("seckill", g.seckillNo == null || g.seckillNo.isEmpty() ? "0" : "1");
        j.put("seckillStatus", "");
        j.put("tkl", "");
        return j;
    }

    private static Object favList(Req r, String kind) {
        Books.Book b = Books.mine(r);
        List<JSONObject> list = new ArrayList<>();
        for (Books.Fav f : Books.newestFirst(b.favs)) {
            if (f.kind.equals(kind) && Store.good(f.key) != null) {
                list.add(favJson(f));
            }
        }
        return Books.page(r, list, "currentPage", "pageNum");
    }
}
