// Stand-in for the app's backend: my orders (list by status, cancel, ship reminder, receipt, refund,
// express, detail) and goods reviews; it also registers the cart, sales and address endpoints.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's backend: the buyer's orders. A submitted order is WAIT_PAY; paying makes
 * it PAY_SUCCESS; {@code remindDelivery.do} has the shop ship it (IN_DISTRIBUTION, with an express
 * number); {@code confirmReceipt.do} ends it (CONFIRM_RECEIPT). Unpaid orders can be cancelled
 * (CANCELED, listed only under that status). Reviews are kept per goods.
 */
final class OrderApi {

    /** Reviews of all goods, oldest first. */
    private static final List<JSONObject> REVIEWS = new ArrayList<>();

    private OrderApi() {
    }

    static void register() {
        CartApi.register();
        SalesApi.register();
        AddressApi.register();
        Books.on("orderList.do", OrderApi::orderList);
        Books.on("cancelOrder.do", OrderApi::cancelOrder);
        Books.on("remindDelivery.do", OrderApi::remindDelivery);
        Books.on("confirmReceipt.do", OrderApi::confirmReceipt);
        Books.on("return.do", OrderApi::askRefund);
        Books.on("queryExpress.do", OrderApi::queryExpress);
        Books.on("orderDetail.do", OrderApi::orderDetail);
        Books.on("createEvalaute.do", OrderApi::createEvaluate);
        Books.on("showEvaluate.do", OrderApi::showEvaluate);
    }

    /** Which merchant-order statuses a list status asks for; ALL is everything but cancelled. */
    static List<String> wanted(String status) {
        if (status == null || status.isEmpty() || "ALL".equals(status)) {
            return Arrays.asList(Orders.INIT, Orders.WAIT_PAY, Orders.PAY_SUCCESS, Orders.IN_DISTRIBUTION,
                    Orders.RETURNING, Orders.CONFIRM_RECEIPT, Orders.RETURNED);
        }
        if (Orders.WAIT_PAY.equals(status)) {
            return Arrays.asList(Orders.INIT, Orders.WAIT_PAY);
        }
        return Arrays.asList(status.split(","));
    }

    private static Object orderList(Req r) {
        Books.Book b = Books.mine(r);
        List<String> want = wanted(r.param("status").trim());
        List<JSONObject> rows = new ArrayList<>();
        for (Books.Order o : Books.newestFirst(b.orders)) {
            JSONArray ms = new JSONArray();
            double amount = 0;
            int num = 0;
            for (Books.MOrder m : o.merchants) {
                if (want.contains(m.status)) {
                    ms.add(Orders.merchantJson(o, m, false));
                    amount += o.share(m);
                    num += m.count();
                }
            }
            if (ms.isEmpty()) {
                continue;
            }
            JSONObject row = new JSONObject(true);
            row.put("parentNo", o.parentNo);
            row.put("status", ms.size() == o.merchants.size() ? o.status() : ms.getJSONObject(0).getString("status"));
            row.put("amount", Books.money(amount));
            row.put("goodsNum", num);
            row.put("gmtCreate", Books.time(o.created));
            row.put("payType", o.payType);
            row.put("merchanOrders", ms);
            rows.add(row);
        }
        return Books.page(r, rows, "currentPage", "pageNum");
    }

    private static Object cancelOrder(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Order o = Orders.order(Books.of(u), r.param("parentNo"));
        if (!Orders.unpaid(o)) {
            throw StubServer.refuse(Orders.CANCELED.equals(o.status()) ? "订单已取消" : "订单已支付，不能取消");
        }
        Orders.cancel(u, o);
        return StubServer.ok("obj", Orders.orderJson(o));
    }

    /** Asking for shipment has the shop ship the paid order. */
    private static Object remindDelivery(Req r) {
        Store.User u = Store.requireUser(r);
        Orders.Found f = Orders.find(u, r.param("orderNo"));
        String s = f.merchant.status;
        if (Orders.INIT.equals(s) || Orders.WAIT_PAY.equals(s)) {
            throw StubServer.refuse("订单尚未付款");
        }
        if (!Orders.PAY_SUCCESS.equals(s)) {
            throw StubServer.refuse("订单已发货");
        }
        Orders.ship(u, f.order, f.merchant);
        JSONObject o = StubServer.ok();
        o.put("errMsg", "提醒发货已提交");
        return o;
    }

    private static Object confirmReceipt(Req r) {
        Store.User u = Store.requireUser(r);
        Orders.Found f = Orders.find(u, r.param("orderNo"));
        if (!Orders.IN_DISTRIBUTION.equals(f.merchant.status)) {
            throw StubServer.refuse(Orders.CONFIRM_RECEIPT.equals(f.merchant.status) ? "订单已确认收货" : "订单尚未发货");
        }
        Orders.receive(u, f.order, f.merchant);
        return StubServer.ok("obj", u.status);
    }

    private static Object askRefund(Req r) {
        Store.User u = Store.requireUser(r);
        Orders.Found f = Orders.find(u, r.param("orderNo"));
        if (!Orders.PAY_SUCCESS.equals(f.merchant.status)) {
            throw StubServer.refuse("该订单不能申请退款");
        }
        Orders.askRefund(u, f.order, f.merchant);
        JSONObject o = StubServer.ok();
        o.put("errMsg", "退款申请已提交，等待审核");
        return o;
    }

    /** The express of a merchant order (by orderNo) or of a parent order's first shipped part (by parentNo). */
    private static Object queryExpress(Req r) {
        Store.User u = Store.requireUser(r);
        Orders.Found f = Orders.find(u, r.has("orderNo") ? r.param("orderNo") : r.param("parentNo"));
        Books.MOrder m = f.merchant;
        if (!r.has("orderNo")) {
            for (Books.MOrder x : f.order.merchants) {
                if (x.shipTime > 0) {
                    m = x;
                    break;
                }
            }
        }
        JSONArray traces = new JSONArray();
        for (Books.Trace t : Books.newestFirst(m.traces)) {
            JSONObject j = new JSONObject(true);
            j.put("date", Books.day(t.time));
            j.put("expressTime", Books.clock(t.time));
            j.put("time", Books.time(t.time));
            j.put("location", t.location);
            j.put("context", t.context);
            traces.add(j);
        }
        JSONArray icons = new JSONArray();
        for (Books.Line l : m.lines) {
            icons.add(l.icon);
        }
        String status;
        switch (m.status) {
            case Orders.IN_DISTRIBUTION:
                status = "运输中";
                break;
            case Orders.CONFIRM_RECEIPT:
                status = "已签收";
                break;
            case Orders.CANCELED:
                status = "已取消";
                break;
            default:
                status = m.shipTime > 0 ? "已发货" : "待发货";
        }
        return StubServer.ok("orderNo", m.orderNo, "parentNo", f.order.parentNo,
                "expressName", m.expressName, "expressNu", m.expressNu, "status", status,
                "consignee", f.order.consignee, "consigneeCell", f.order.consigneeCell,
                "consigneeAddress", f.order.consigneeAddress, "listIcons", icons, "obj", traces);
    }

    /** One merchant order (orderNo) or a whole parent order (parentNo), goods with their own status. */
    private static Object orderDetail(Req r) {
        Store.User u = Store.requireUser(r);
        boolean byOrder = r.has("orderNo");
        Orders.Found f = Orders.find(u, byOrder ? r.param("orderNo") : r.param("parentNo"));
        Books.Order o = f.order;
        JSONArray ms = new JSONArray();
        double all = 0;
        double paid = 0;
        for (Books.MOrder m : o.merchants) {
            if (!byOrder || m == f.merchant) {
                ms.add(Orders.merchantJson(o, m, true));
                all += m.total();
                paid += o.share(m);
            }
        }
        JSONObject obj = new JSONObject(true);
        obj.put("parentNo", o.parentNo);
        obj.put("orderNo", byOrder ? f.merchant.orderNo : o.parentNo);
        obj.put("status", byOrder ? f.merchant.status : o.status());
        obj.put("consignee", o.consignee);
        obj.put("consigneeCell", o.consigneeCell);
        obj.put("consigneeAddress", o.consigneeAddress);
        obj.put("allAmount", Books.money(all));
        obj.put("actualAmount", Books.money(paid));
        obj.put("pointAmount", Books.money(o.pointAmount));
        obj.put("createTime", Books.time(o.created));
        obj.put("payTime", Books.time(o.payTime));
        obj.put("payType", o.payType);
        obj.put("merchanOrders", ms);
        return StubServer.ok("obj", obj);
    }

    private static int rating(Req r, String key) {
        int v = Orders.digits(r.param(key));
        if (v < 1 || v > 5) {
            throw StubServer.refuse("请对此商品做出评价吧");
        }
        return v;
    }

    /** Reviews a received goods line; photos come as a comma list (evaluateImgs) and/or uploaded parts. */
    private static Object createEvaluate(Req r) {
        Store.User u = Store.requireUser(r);
        Books.Book b = Books.of(u);
        String no = r.param("orderGoodsNo");
        Books.Order order = null;
        Books.MOrder merchant = null;
        Books.Line line = null;
        for (Books.Order o : b.orders) {
            for (Books.MOrder m : o.merchants) {
                for (Books.Line l : m.lines) {
                    if (l.orderGoodsNo.equals(no) || (no.isEmpty() && l.goodNo.equals(r.param("goodNo")))) {
                        order = o;
                        merchant = m;
                        line = l;
                    }
                }
            }
        }
        if (line == null) {
            throw StubServer.refuse("订单商品不存在");
        }
        if (!Orders.CONFIRM_RECEIPT.equals(merchant.status)) {
            throw StubServer.refuse("确认收货后才能评价");
        }
        if (line.evaluated) {
            throw StubServer.refuse("该商品已评价");
        }
        String memo = r.param("memo").trim();
        if (memo.length() < 3) {
            throw StubServer.refuse("请输入3个以上字符");
        }
        JSONArray imgs = new JSONArray();
        for (String s : r.param("evaluateImgs").split(",")) {
            if (!s.trim().isEmpty()) {
                imgs.add(s.trim());
            }
        }
        for (Req.Upload up : r.files.values()) {
            imgs.add(Store.saveFile(up.fileName, up.bytes));
        }
        long now = System.currentTimeMillis();
        JSONObject e = new JSONObject(true);
        e.put("evaluateNo", Books.no("E"));
        e.put("goodNo", line.goodNo);
        e.put("orderNo", merchant.orderNo);
        e.put("orderGoodsNo", line.orderGoodsNo);
        e.put("userId", u.userId);
        e.put("cell", u.cell);
        e.put("imgUrl", StubServer.img(u.headImg.isEmpty() ? "head_" + u.userId : u.headImg));
        e.put("goodAttrName", line.valuees);
        e.put("memo", memo);
        e.put("descriptionMatch", rating(r, "descriptionMatch"));
        e.put("logisticsService", rating(r, "logisticsService"));
        e.put("serviceAttitude", rating(r, "serviceAttitude"));
        e.put("evaluateImgs", imgs);
        e.put("gmtCreate", Books.time(now));
        e.put("gmtModified", Books.time(now));
        REVIEWS.add(e);
        line.evaluated = true;
        Orders.trace(merchant, now, "买家已评价");
        MessageApi.post(u, MessageApi.LOGISTICS, "评价成功", "您对" + line.title + "的评价已发布", line.icon);
        return StubServer.ok("obj", null, "parentNo", order.parentNo);
    }

    private static Object showEvaluate(Req r) {
        String goodNo = r.param("goodNo");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject e : Books.newestFirst(REVIEWS)) {
            if (e.getString("goodNo").equals(goodNo)) {
                list.add(e);
            }
        }
        return Books.page(r, list, "currentPage", "pageNum");
    }
}
