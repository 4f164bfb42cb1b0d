/*
 * Sets up a shipped order with OrderTestBase's helpers and opens it from its goods row in the
 * order list. The test checks that OrderDetailActivity receives both the order number and the
 * parent number as extras. The detail must show the status, quantity, consignee, address, goods,
 * price, order number, payment method and a waybill line.
 */
package com.pelvino.www.jiankangtuishou.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.OrderActivity;
import com.pelvino.www.jiankangtuishou.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.Store;

/** An order's detail (OrderDetailActivity), opened from its goods row in the order list. */
public class OrderDetailTest extends OrderTestBase {

    @Test
    public void viewOrderDetail() {
        Store.User u = login();
        String parentNo = shippedOrder(u, "G024");
        String orderNo = line(u, parentNo).getString("orderNo");
        OrderActivity list = open(OrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class));
        // Waits until the row has loaded before clicking it, since the list fills in only after
        // the server answers.
        sees(list.getWindow().getDecorView(), "详情");
        list.findViewById(R.id.ll_order_item).performClick();
        OrderDetailActivity d = next(list, OrderDetailActivity.class);
        assertEquals(orderNo, d.getIntent().getStringExtra(OrderDetailActivity.ORDER_NO));
        assertEquals(parentNo, d.getIntent().getStringExtra(OrderDetailActivity.ORDER_PARENT_NO));
        View root = d.getWindow().getDecorView();
        // Status and quantity are waited for first, so the later one-time texts check sees a fully
        // loaded page.
        sees(root, "待收货");
        sees(root, "x1");
        List<String> t = texts(root);
        assertTrue(t.toString(), t.containsAll(java.util.Arrays.asList("订单详情", "张三    13912345678", ADDRESS,
                "清透防晒霜", "￥24.90", "订单编号：" + orderNo, "支付宝支付")));
        assertTrue(t.toString(), t.stream().anyMatch(s -> s.contains("运单号")));
    }
}
