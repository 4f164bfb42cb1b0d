/*
 * Tests OrderActivity's five status tabs and the actions each order row offers. orders(n) opens
 * the screen with an index extra, page(i) fetches a tab's fragment view through the pager adapter,
 * and current reads the selected tab. Each test creates orders in chosen states, then checks the
 * screen and the server's lists through listed(). Several tests open with index n and work on page
 * n-1, which the ViewPager builds as a neighbour of the selected page.
 */
package com.pelvino.www.jiankangtuishou.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.MyApplication;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.activity.OrderActivity;
import com.pelvino.www.jiankangtuishou.activity.SeeLogisticsActivity;
import com.pelvino.www.jiankangtuishou.activity.SubmitOrderActivity;
import com.pelvino.www.jiankangtuishou.adapter.OrderTabAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import server.Store;

/** My orders by status (OrderActivity, AllOrdersFragment, OrderAdapter) and their actions. */
public class OrderListTest extends OrderTestBase {

    /**
     * Index 0 sends no extra, which exercises the activity's default tab; any other value is sent
     * as "index".
     */
    private static OrderActivity orders(int index) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        return open(OrderActivity.class, index == 0 ? i : i.putExtra("index", index));
    }

    /** The list view of page i (0 全部 .. 4 交易成功). */
    private static View page(OrderActivity a, int i) {
        ViewPager pager = a.findViewById(R.id.vp_order_container);
        Fragment f = ((OrderTabAdapter) pager.getAdapter()).getItem(i);
        return f.getView();
    }

    private static int current(OrderActivity a) {
        return ((ViewPager) a.findViewById(R.id.vp_order_container)).getCurrentItem();
    }

    /**
     * The mine tab's 待收货 row opens tab 3 and its all-orders row opens tab 0. Opening the order
     * list while logged out starts LoginActivity instead.
     */
    @Test
    public void mineRowsOpenTheOrderTabs() {
        Store.User u = login();
        String shipped = shippedOrder(u, "G024");
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(R.id.tab_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_willreceive).performClick();
        OrderActivity a = next(main, OrderActivity.class);
        assertEquals(3, current(a));
        // The first shown text comes before the tabs, so items 1 to 5 are the five tab titles in
        // pager order.
        assertEquals(Arrays.asList("全部", "待付款", "待发货", "待收货", "交易成功"), shown(a).subList(1, 6));
        sees(page(a, 3), "待收货");
        assertTrue(shown(a).containsAll(Arrays.asList("清透防晒霜", "￥24.90 x 1", "共计1件商品，合计：￥24.90",
                "查看物流", "确认收货")));
        main.findViewById(R.id.ll_all_order).performClick();
        assertEquals(0, current(next(main, OrderActivity.class)));
        // The server lists exactly the shipped order under IN_DISTRIBUTION.
        assertEquals(Arrays.asList(shipped), listed(u, "IN_DISTRIBUTION"));

        MyApplication.getInstance().setLogin(false);
        orders(0);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The 5000dp-tall screen lets all four orders be laid out, so texts(all) reads every row.
     */
    @Test
    @Config(qualifiers = "w400dp-h5000dp")
    public void eachStatusOffersItsActions() {
        Store.User u = login();
        placeOrder(u, "G024");
        paidOrder(u, "G031");
        shippedOrder(u, "G021");
        receivedOrder(u, "G022");
        OrderActivity a = orders(0);
        View all = page(a, 0);
        // Waits for the newest row, the completed one, before reading the whole page.
        sees(all, "已完成");
        // newest first: received, shipped, paid, unpaid; the paid one keeps its left button's place
        assertEquals(Arrays.asList("自然之源", "已完成", "氨基酸洁面乳", "￥84.90 x 1", "详情", "共计1件商品，合计：￥84.90",
                "自然之源", "待收货", "玻尿酸补水面膜", "￥69.90 x 1", "详情", "共计1件商品，合计：￥69.90", "查看物流", "确认收货",
                "童趣坊", "待发货", "婴儿配方奶粉", "￥24.90 x 1", "详情", "共计1件商品，合计：￥24.90", "提醒发货",
                "自然之源", "待付款", "清透防晒霜", "￥24.90 x 1", "详情", "共计1件商品，合计：￥24.90", "取消订单", "付款"),
                texts(all));
    }

    /**
     * Cancels one of two unpaid orders: after the confirm dialog and toast its row disappears, the
     * other stays, and the server lists it as CANCELED. The remaining order is then paid behind
     * the list's back, so a second cancel is refused and it stays PAY_SUCCESS.
     */
    @Test
    public void cancelAnUnpaidOrder() {
        Store.User u = login();
        String keep = placeOrder(u, "G031");
        String parentNo = placeOrder(u, "G024");
        OrderActivity a = orders(2);
        View unpaid = page(a, 1);
        sees(unpaid, "清透防晒霜");
        // Rows are newest first, so the first 取消订单 belongs to the G024 order placed second.
        clickText(unpaid, "取消订单");
        confirm("您确定要取消订单么？");
        toast("订单已取消");
        waitFor(() -> !texts(unpaid).contains("清透防晒霜"));
        assertTrue(texts(unpaid).contains("婴儿配方奶粉"));
        assertEquals(Arrays.asList(parentNo), listed(u, "CANCELED"));

        // paid meanwhile: the server refuses and the order stays
        call(null, "alipayCallBack.do", "out_trade_no", keep, "trade_status", "TRADE_SUCCESS");
        clickText(unpaid, "取消订单");
        confirm("您确定要取消订单么？");
        // The list still offered the button because it was loaded before the payment; the server's
        // refusal is what keeps the order.
        toast("订单已支付，不能取消");
        assertEquals(Arrays.asList(keep), listed(u, "PAY_SUCCESS"));
    }

    /**
     * The pay button starts SubmitOrderActivity with parentNo, pageCome "PAY" and orderflg "1",
     * and opening it with that intent must load the order's goods.
     */
    @Test
    public void payAnUnpaidOrder() {
        Store.User u = login();
        String parentNo = placeOrder(u, "G024");
        OrderActivity a = orders(2);
        sees(page(a, 1), "付款");
        clickText(page(a, 1), "付款");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SubmitOrderActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(parentNo, i.getStringExtra("parentNo"));
        assertEquals("PAY", i.getStringExtra("pageCome"));
        assertEquals("1", i.getStringExtra("orderflg"));
        SubmitOrderActivity pay = open(SubmitOrderActivity.class, i);
        sees(pay.getWindow().getDecorView(), "清透防晒霜");
    }

    /**
     * The first reminder leaves the order listed as IN_DISTRIBUTION, so a second reminder gets the
     * already-shipped toast.
     */
    @Test
    public void askForShipment() {
        Store.User u = login();
        String parentNo = paidOrder(u, "G024");
        OrderActivity a = orders(3);
        View paid = page(a, 2);
        sees(paid, "提醒发货");
        clickText(paid, "提醒发货");
        confirm("提醒发货");
        toast("提醒发货已提交！");
        assertEquals(Arrays.asList(parentNo), listed(u, "IN_DISTRIBUTION"));
        // a second reminder: the shop has shipped it already
        clickText(paid, "提醒发货");
        confirm("提醒发货");
        toast("订单已发货");
    }

    @Test
    public void confirmReceiptMovesTheOrderToTheLastTab() {
        Store.User u = login();
        String parentNo = shippedOrder(u, "G024");
        OrderActivity a = orders(4);
        View receiving = page(a, 3);
        sees(receiving, "确认收货");
        clickText(receiving, "确认收货");
        confirm("您确定收到货物么？");
        // Confirming opens a second dialog; waiting for its btnOK tells it apart from the confirm
        // dialog.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnOK) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(texts(done.getWindow().getDecorView()).contains("          成功收货~~~         "));
        // the list reloads: the order leaves "待收货"
        waitFor(() -> !texts(receiving).contains("清透防晒霜"));
        assertEquals(Arrays.asList(parentNo), listed(u, "CONFIRM_RECEIPT"));
        done.findViewById(R.id.btnOK).performClick();
        // Pressing OK on the success dialog leaves the pager on tab 4, 交易成功, where the order now
        // appears.
        assertEquals(4, current(a));
        View success = page(a, 4);
        sees(success, "清透防晒霜");
        assertEquals(Arrays.asList("自然之源", "已完成"), texts(success).subList(0, 2));
    }

    /**
     * The logistics page receives the order number and shows a shipping status, address,
     * consignee, item count and a timeline with paid and shipped entries.
     */
    @Test
    public void trackShipping() {
        Store.User u = login();
        String parentNo = shippedOrder(u, "G024");
        String orderNo = line(u, parentNo).getString("orderNo");
        OrderActivity a = orders(4);
        sees(page(a, 3), "查看物流");
        clickText(page(a, 3), "查看物流");
        SeeLogisticsActivity l = next(a, SeeLogisticsActivity.class);
        assertEquals(orderNo, l.getIntent().getStringExtra("orderNo"));
        View root = l.getWindow().getDecorView();
        sees(root, "运输中");
        List<String> t = texts(root);
        assertTrue(t.toString(), t.containsAll(Arrays.asList("收货地址：" + ADDRESS, "收货人：张三", "13912345678", "共1件商品")));
        assertTrue(t.toString(), t.stream().anyMatch(s -> s.contains("已发货") && s.contains("运单号")));
        assertTrue(t.toString(), t.stream().anyMatch(s -> s.contains("买家已付款")));
    }

    /**
     * On a short screen with 12 orders, the first page fills 30 adapter items and the next page
     * 36. That is 3 items per order and 10 orders per page. A further scroll to the end loads
     * nothing more, because the server reports no next page.
     */
    @Test
    @Config(qualifiers = "w400dp-h600dp")
    public void pagesUntilNextIsFalse() {
        Store.User u = login();
        for (int i = 0; i < 12; i++) {
            placeOrder(u, "G024");
        }
        OrderActivity a = orders(0);
        RecyclerView rv = page(a, 0).findViewById(R.id.rv_all_orders);
        waitFor(() -> rv.getAdapter().getItemCount() == 30);
        settle();
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 36);
        rv.scrollBy(0, 100000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(36, rv.getAdapter().getItemCount());
    }
}
