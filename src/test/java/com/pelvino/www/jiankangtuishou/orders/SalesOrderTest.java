/*
 * Checks the promoter's view of orders: buyer accounts are created directly in the Store as
 * invitees of the logged-in user, their gift orders are placed and paid through the endpoints, and
 * taoke orders are reported through SalesApi. Each test then walks from a MainActivity tab through
 * a row to VipDingdanActivity or TaoKeDingdanActivity, reads pager pages through the
 * OrderTabAdapter's fragments and opens DingdanMingxiActivity from a list row. Lists fill
 * asynchronously, so every look at a page starts with sees or waitFor.
 */
package com.pelvino.www.jiankangtuishou.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.DingdanMingxiActivity;
import com.pelvino.www.jiankangtuishou.activity.TaoKeDingdanActivity;
import com.pelvino.www.jiankangtuishou.activity.VipDingdanActivity;
import com.pelvino.www.jiankangtuishou.adapter.OrderTabAdapter;

import org.junit.Test;

import java.util.Arrays;

import server.SalesApi;
import server.Store;

/**
 * A promoter's sales orders, gift or taoke (VipDingdanActivity, VipDingdanFragment), a sales
 * order's detail (DingdanMingxiActivity) and my own taoke orders (TaoKeDingdanActivity).
 */
public class SalesOrderTest extends OrderTestBase {

    /** A new account invited by the given one. */
    private static Store.User invited(Store.User by, String nickname) {
        // The cell is 137 followed by 10000000 plus a random value below 89999999, so always eight
        // more digits and eleven in total; randomness keeps two invitees in one test from sharing
        // a number.
        Store.User u = Store.newUser("137" + (10000000 + (int) (Math.random() * 89999999)));
        u.status = "OLD";
        // The link to the inviter is by userNo, not userId; status OLD marks the account as an
        // existing member.
        u.inviterId = by.userNo;
        u.nickname = nickname;
        return u;
    }

    /** MainActivity on the given tab, its fragment shown. */
    private static MainActivity tab(int tabId) {
        MainActivity main = open(MainActivity.class, new Intent());
        main.findViewById(tabId).performClick();
        // Idling runs the work queued by the tab click, so the tab's fragment and its rows exist
        // before the caller clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of page i of the shown pager. */
    private static View page(VipDingdanActivity a, int pagerId, int i) {
        ViewPager pager = a.findViewById(pagerId);
        // The page is read through the adapter's fragment for index i, so the index follows the
        // adapter's tab order.
        Fragment f = ((OrderTabAdapter) pager.getAdapter()).getItem(i);
        return f.getView();
    }

    private static void search(View page, String text) {
        ((TextView) page.findViewById(R.id.et_sousuo)).setText(text);
        page.findViewById(R.id.tv_sousuo).performClick();
    }

    private static void openFirstRow(View page) {
        RecyclerView rv = page.findViewById(R.id.rv_all_orders);
        // getChildAt(0) is the first laid-out row, so the list must already show its data when
        // this is called.
        rv.getChildAt(0).performClick();
    }

    @Test
    public void salesOrdersWithSearchAndDetail() {
        Store.User me = login();
        Store.User buyer = invited(me, "小王");
        String parentNo = paidOrder(buyer, "G024");
        MainActivity main = tab(R.id.tab_shop);
        main.findViewById(R.id.ll_xiaoshoudingdan).performClick();
        VipDingdanActivity v = next(main, VipDingdanActivity.class);
        View gifts = page(v, R.id.vp_order_container, 0);
        sees(gifts, "订单编号：" + parentNo);
        // A paid gift order appears as 待发货 with the buyer's nickname, ID and price.
        assertTrue(texts(gifts).containsAll(Arrays.asList("小王", "待发货", "ID:" + buyer.userNo, "￥24.90")));
        search(gifts, "小李");
        // Searching a nickname no order has empties the list; searching the buyer's nickname
        // brings the order back.
        waitFor(() -> gifts.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
        search(gifts, "小王");
        sees(gifts, "订单编号：" + parentNo);

        openFirstRow(gifts);
        DingdanMingxiActivity d = next(v, DingdanMingxiActivity.class);
        sees(d.getWindow().getDecorView(), parentNo);
        assertTrue(shown(d).containsAll(Arrays.asList("销售订单明细", "礼包订单", "待发货", "￥24.90", "小王",
                "ID:" + buyer.userNo)));
        // The commission row is hidden on a gift order's detail and shown on a taoke order's
        // detail.
        assertEquals(View.GONE, d.findViewById(R.id.rl_yongjin).getVisibility());

        String tkNo = SalesApi.reportTkOrder(buyer.userId, "G006", "12");
        // The taoke switch shows a second pager, vp_order_container2, with its own status tabs.
        v.findViewById(R.id.tv_taoke).performClick();
        View taoke = page(v, R.id.vp_order_container2, 0);
        sees(taoke, "订单编号：" + tkNo);
        assertTrue(texts(taoke).containsAll(Arrays.asList("小王", "已付款")));
        assertTrue(shown(v).containsAll(Arrays.asList("全部", "已付款", "已结算", "已失效")));
        openFirstRow(taoke);
        DingdanMingxiActivity t = next(v, DingdanMingxiActivity.class);
        sees(t.getWindow().getDecorView(), tkNo);
        assertTrue(shown(t).containsAll(Arrays.asList("淘客订单", "已付款")));
        assertEquals(View.VISIBLE, t.findViewById(R.id.rl_yongjin).getVisibility());
    }

    @Test
    public void eachShopRowPicksItsListsAndTabs() {
        Store.User me = login();
        Store.User child = invited(me, "小王");
        Store.User grandchild = invited(child, "小孙");
        String childOrder = paidOrder(child, "G024");
        String deepOrder = paidOrder(grandchild, "G031");
        String tkNo = SalesApi.reportTkOrder(child.userId, "G006", "12");
        MainActivity main = tab(R.id.tab_shop);
        // All four shop rows open the same activity; each must list the invitee's gift order and,
        // after switching, the taoke order.
        for (int row : new int[]{R.id.ll_xiaoshoudingdan, R.id.ll_jinridingdan, R.id.ll_ygl, R.id.ll_kehuguanli}) {
            main.findViewById(row).performClick();
            VipDingdanActivity v = next(main, VipDingdanActivity.class);
            View gifts = page(v, R.id.vp_order_container, 0);
            sees(gifts, "订单编号：" + childOrder);
            // only the management list reaches below the members I invited
            assertEquals(row == R.id.ll_kehuguanli, texts(gifts).contains("订单编号：" + deepOrder));
            v.findViewById(R.id.tv_taoke).performClick();
            sees(page(v, R.id.vp_order_container2, 0), "订单编号：" + tkNo);
        }
        // status tabs: the paid order is "待发货", not yet "交易成功"
        main.findViewById(R.id.ll_xiaoshoudingdan).performClick();
        VipDingdanActivity v = next(main, VipDingdanActivity.class);
        ViewPager pager = v.findViewById(R.id.vp_order_container);
        // Page 3 is made current so the pager creates and loads it; the paid order is absent
        // there, so the empty image shows, while page 1 lists it.
        pager.setCurrentItem(3);
        View done = page(v, R.id.vp_order_container, 3);
        waitFor(() -> done.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
        pager.setCurrentItem(1);
        sees(page(v, R.id.vp_order_container, 1), "订单编号：" + childOrder);
    }

    @Test
    public void myTaokeOrdersByPlatform() {
        Store.User me = login();
        // Two taoke orders are reported for the logged-in user on different goods, so the pages
        // can be told apart.
        SalesApi.reportTkOrder(me.userId, "G006", "12");
        SalesApi.reportTkOrder(me.userId, "G007", "3");
        MainActivity main = tab(R.id.tab_mine);
        main.findViewById(R.id.ll_taoke).performClick();
        TaoKeDingdanActivity a = next(main, TaoKeDingdanActivity.class);
        ViewPager pager = a.findViewById(R.id.vp_order_container);
        View all = ((OrderTabAdapter) pager.getAdapter()).getItem(0).getView();
        sees(all, "针织开衫");
        assertTrue(texts(all).toString(), texts(all).containsAll(Arrays.asList("轻薄防晒外套", "淘宝价￥89.90",
                "实付￥84.90", "京东价￥199.90")));
        // Page 1 filters by platform: it holds the Taobao goods and not the other one, which page
        // 0 still shows.
        View taobao = ((OrderTabAdapter) pager.getAdapter()).getItem(1).getView();
        sees(taobao, "轻薄防晒外套");
        assertFalse(texts(taobao).contains("针织开衫"));
    }
}
