/*
 * Covers MainActivity's start-up and its promoter tab: the daily points popup and draw, the
 * version check against the catalogue config, the shop fragment's figures and shortcuts, and the
 * data centre screen. Most tests log a user in and then edit that user's Store record, so the
 * screens show those values through the server fixture. Config edits are undone in finally.
 * shopTab opens the tab and returns its fragment's view only after the user's number is drawn.
 */
package com.pelvino.www.jiankangtuishou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ShujuZXActivity;
import com.pelvino.www.jiankangtuishou.fragment.ShopFragment;

import org.junit.Test;

import server.SalesApi;
import server.Store;

/** MainActivity's start (update check, share links, daily points), the promoter tab, the data centre. */
public class MainTest extends HomeBase {

    /**
     * Set by shopTab or the test itself, so started and fragment lookups use the same activity.
     */
    private MainActivity main;

    @Test
    public void dailyPointsPopupDrawsAndSharesWithConfiguredLinks() throws Exception {
        Store.User u = login();
        int before = u.points;
        MainActivity a = open(MainActivity.class);
        View popup = a.findViewById(R.id.rl_jifen);
        // The points popup appears after start-up rather than at once, so it is waited for.
        waitFor(() -> popup.getVisibility() == View.VISIBLE);
        assertTrue(shown(a).contains("每日抽奖，积分可抵现金"));

        // Tapping the image hides the popup and makes the draw, whose dialog's first text holds
        // the points won.
        popup.findViewById(R.id.iv_img).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        waitFor(() -> dialog() != null && shown(dialog()).toString().contains("积分"));
        Dialog d = dialog();
        // The won number is the dialog text with non-digits removed. The full text must match the
        // pattern, and the user's points must rise by exactly that much, e.g. before 10 and won 15
        // give 25.
        String won = shown(d).get(0).replaceAll("\\D", "");
        assertEquals("抽中" + won + "积分", shown(d).get(0));
        assertEquals(before + Integer.parseInt(won), u.points);

        // Share opens NeedMoneyActivity carrying both configured page links.
        d.findViewById(R.id.tv_share).performClick();
        Intent share = started(a);
        assertEquals("NeedMoneyActivity", className(share));
        assertTrue(share.getStringExtra("SHARE_2_YOU").endsWith("page/share.html"));
        assertTrue(share.getStringExtra("PROMOTION").endsWith("page/rank.html"));
    }

    @Test
    public void newerVersionAsksToUpdateAndCancelLeaves() throws Exception {
        // A version increment above the app's makes start-up show the update dialog; finally puts
        // 1 back for other tests.
        Store.catalogue().config.put("VERSION_ANDROID_INC", "2");
        try {
            MainActivity a = open(MainActivity.class);
            waitFor(() -> dialog() != null && shown(dialog()).contains("1.0"));
            // Cancelling the update closes the main screen.
            dialog().findViewById(R.id.cancel).performClick();
            assertTrue(a.isFinishing());
        } finally {
            Store.catalogue().config.put("VERSION_ANDROID_INC", "1");
        }
    }

    private View shopTab(Store.User u) {
        main = open(MainActivity.class);
        View tab = main.findViewById(R.id.tab_shop);
        assertEquals(View.VISIBLE, tab.getVisibility());
        tab.performClick();
        frames();
        View root = fragment(main, ShopFragment.class).getView();
        // The user's number appears only once the account answer is drawn, so the fragment view is
        // returned after that.
        waitFor(() -> shown(main).contains("ID:" + u.userNo));
        return root;
    }

    @Test
    public void promoterTabShowsTheAccountFiguresAndShortcuts() throws Exception {
        Store.User u = login();
        // Level 2 gives the service-provider label and shows ll_kehuguanli, both checked below.
        u.level = "2";
        u.nickname = "小推";
        View root = shopTab(u);
        assertTrue(shown(main).contains("小推"));
        assertEquals("服务商", ((TextView) root.findViewById(R.id.tv_fuzhi)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_kehuguanli).getVisibility());
        waitFor(() -> rows((RecyclerView) root.findViewById(R.id.listview)) == 10);

        // Each shortcut's id name and the from value VipDingdanActivity must receive; ids resolves
        // the name to a view id.
        String[][] shortcuts = {{"ll_jinridingdan", "jinri"}, {"ll_ygl", "yue"}, {"ll_xiaoshoudingdan", "tuiguang"},
                {"ll_kehuguanli", "guanli"}};
        for (String[] s : shortcuts) {
            root.findViewById(ids(s[0])).performClick();
            Intent i = started(main);
            assertEquals("VipDingdanActivity", className(i));
            assertEquals(s[1], i.getStringExtra("from"));
        }
        root.findViewById(R.id.ll_tixian).performClick();
        assertEquals("TixianActivity", className(started(main)));
        root.findViewById(R.id.ll_lianxiwomen).performClick();
        assertEquals("LianxiWomenActivity", className(started(main)));

        // The two info buttons open rule dialogs, and OK closes the first.
        root.findViewById(R.id.tv_yueguanlifei).performClick();
        Dialog d = dialog();
        assertTrue(shown(d).get(0).startsWith("1、服务商需为服务下的健康推手"));
        d.findViewById(R.id.btnOK).performClick();
        assertTrue(!d.isShowing());
        root.findViewById(R.id.tv_today_fwf).performClick();
        assertTrue(shown(dialog()).get(0).startsWith("1、服务商分享销售平台产品"));

        root.findViewById(R.id.ll_youqing).performClick();
        assertEquals("WebViewActivity3", className(waitStarted(main)));
    }

    @Test
    public void promoterTabPagesGoodsOnScroll() throws Exception {
        Store.User u = login();
        View root = shopTab(u);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        list.fling(0, 8000);
        waitFor(() -> {
            frames();
            return rows(list) == 15;
        });
        assertEquals(15, listOf(list).stream().distinct().count());
    }

    @Test
    public void promoterTabWithoutAccountAnswerKeepsRunning() throws Exception {
        Store.User u = login();
        Store.removeUser(u.userId); // accountInfo.do is refused, so no account data arrives
        main = open(MainActivity.class);
        main.findViewById(R.id.tab_shop).performClick();
        frames();
        View root = fragment(main, ShopFragment.class).getView();
        waitFor(() -> rows((RecyclerView) root.findViewById(R.id.listview)) == 10);
        root.findViewById(R.id.tv_today_fwf).performClick();
        // With no account data, the fee info and data centre open nothing, and the activity keeps
        // running.
        assertNull(dialog());
        root.findViewById(R.id.ll_shujuzhongxin).performClick();
        assertNull(started(main));
        assertFalse(main.isFinishing());
    }

    @Test
    public void dataCentreKeepsTotalsAndPagesOnScroll() throws Exception {
        Store.User u = login();
        u.createdAt = System.currentTimeMillis() - 24L * 24 * 3600 * 1000; // 25 days of rows
        // One tk order of G006, so the totals are that goods' price and its commission.
        SalesApi.reportTkOrder(u.userId, "G006", "12");
        View root = shopTab(u);
        root.findViewById(R.id.ll_shujuzhongxin).performClick();
        Intent i = started(main);
        // The data centre gets the level as an extra; this user's is 1.
        assertEquals("1", i.getStringExtra("userLevel"));
        ShujuZXActivity a = follow(i);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        // ll_leiji_xse is hidden at level 1, yet its total text is already set.
        assertEquals(View.GONE, a.findViewById(R.id.ll_leiji_xse).getVisibility());
        Store.Good g = Store.good("G006");
        String sales = String.format(java.util.Locale.ROOT, "%.2f元", g.price);
        assertEquals(sales, ((TextView) a.findViewById(R.id.tv_leiji_xse)).getText().toString());

        ScrollView sv = (ScrollView) a.findViewById(R.id.scrollView);
        // Each scroll to the bottom loads the next page: 10 rows, then 20, then the last 5 of 25
        // days.
        for (int n : new int[]{20, 25}) {
            frames();
            sv.scrollTo(0, sv.getChildAt(0).getHeight());
            waitFor(() -> rows(list) == n);
        }
        // the tabs still read the totals, not a day of the last page
        a.findViewById(R.id.ll_leiji_xse).performClick();
        assertEquals(sales, ((TextView) a.findViewById(R.id.tv_tkxse_price)).getText().toString());
        assertEquals("淘客管理费", ((TextView) a.findViewById(R.id.tv_tkxse)).getText().toString());
        a.findViewById(R.id.ll_leiji_tg).performClick();
        // Commission is price times commissionRate rounded to whole units of the hundredth, e.g.
        // price 100.00 at rate 12 gives 1200, shown as 12.00元.
        String profit = String.format(java.util.Locale.ROOT, "%.2f元", Math.round(g.price * g.commissionRate) / 100.0);
        assertEquals(profit, ((TextView) a.findViewById(R.id.tv_tkxse_price)).getText().toString());
    }

    @Test
    public void dataCentreSalesTabStaysOnSalesAfterTheNextPage() throws Exception {
        Store.User u = login();
        u.createdAt = System.currentTimeMillis() - 14L * 24 * 3600 * 1000; // 15 days of rows
        SalesApi.reportTkOrder(u.userId, "G006", "12");
        // Opened directly with level 2 and 15 days of rows, so one more page gives 15.
        ShujuZXActivity a = open(ShujuZXActivity.class, "userLevel", "2");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        // The sales tab is chosen before the next page loads; afterwards it must still show the
        // sales label and total, not a day's figures.
        a.findViewById(R.id.ll_leiji_xse).performClick();
        ScrollView sv = (ScrollView) a.findViewById(R.id.scrollView);
        frames();
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        waitFor(() -> rows(list) == 15);
        String sales = String.format(java.util.Locale.ROOT, "%.2f元", Store.good("G006").price);
        assertEquals("淘客管理费", ((TextView) a.findViewById(R.id.tv_tkxse)).getText().toString());
        assertEquals(sales, ((TextView) a.findViewById(R.id.tv_tkxse_price)).getText().toString());
    }
}
