package com.pelvino.www.jiankangtuishou.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvino.www.jiankangtuishou.activity.OrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.Store;

/** Browsing my orders by status, and the actions each status offers. */
public class OrderListTest extends OrderTestBase {

    @Test
    public void browseByStatus() {
        Store.User u = login();
        String unpaid = placeOrder(u, "G024");
        OrderActivity a = Robolectric.buildActivity(OrderActivity.class,
                new Intent().putExtra("index", 2)).setup().get();
        ViewPager pager = a.findViewById(com.pelvino.www.jiankangtuishou.R.id.vp_order_container);
        assertEquals(1, pager.getCurrentItem());
        View root = a.getWindow().getDecorView();
        try { waitFor(() -> texts(root).contains("付款")); } finally { System.out.println("TEXTS " + texts(root));
        android.support.v7.widget.RecyclerView rv = a.findViewById(com.pelvino.www.jiankangtuishou.R.id.rv_all_orders);
        System.out.println("RV " + rv + " " + (rv == null ? 0 : rv.getAdapter().getItemCount()) + " " + (rv==null?0:rv.getChildCount()) + " h=" + (rv==null?0:rv.getHeight())); }
        System.out.println(texts(root));
    }
}
