/*
 * Drives MainActivity's home tab. featured opens the tab, waits for the recommended list and keeps
 * the activity in main, which the started and fragment lookups use. Tests reach into fragments
 * found by class, tap strips, popups and grids, and compare list contents with Store's goods,
 * including the orders the server sorts by. Paging is triggered by flinging a list or by scrolling
 * the page's ScrollView to its bottom. Opening a gift or goods page sends a guest to login first.
 */
package com.pelvino.www.jiankangtuishou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ScrollView;

import com.kevin.loopview.AdLoopView;
import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;
import com.pelvino.www.jiankangtuishou.fragment.HomeFragment;
import com.pelvino.www.jiankangtuishou.fragment.HomeGoodsFragment;
import com.pelvino.www.jiankangtuishou.fragment.HomeTypeFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;
import java.util.function.ToDoubleFunction;
import java.util.stream.IntStream;

import server.Store;

/** The home tab, its category pages, the gift page and opening a rebate product. */
public class HomeTest extends HomeBase {

    /**
     * Set by featured and used by the tests' later lookups of fragments and started intents.
     */
    private MainActivity main;

    /**
     * Opens the main screen and returns the featured page once its recommended list has rows.
     */
    private HomeGoodsFragment featured() {
        main = open(MainActivity.class);
        waitShown(main, "为你推荐");
        HomeGoodsFragment f = fragment(main, HomeGoodsFragment.class);
        waitFor(() -> rows(list(f.getView(), R.id.listview2)) > 0);
        return f;
    }

    private static RecyclerView list(View root, int id) {
        return (RecyclerView) root.findViewById(id);
    }

    private static List<SearchFroCouponDetailData> items(RecyclerView rv) {
        return listOf(rv);
    }

    /**
     * Scrolls to the content's full height between layout passes, so the page's end-of-scroll
     * handling runs.
     */
    private static void toBottom(ScrollView sv) {
        frames();
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        frames();
    }

    @Test
    public void featuredPageShowsBlocksAndPagesRecommendedUntilNoNext() throws Exception {
        HomeGoodsFragment f = featured();
        List<String> shown = shown(main);
        for (String s : new String[]{"精选", "女装", "推手礼包", "淘宝", "京东", "拼多多", "分类", "邀请有礼", "品牌专区", "新人频道"}) {
            assertTrue(s, shown.contains(s));
        }
        // Eight goods in the first block and a first page of ten recommended.
        assertEquals(8, rows(list(f.getView(), R.id.listview)));
        RecyclerView recom = list(f.getView(), R.id.listview2);
        assertEquals(10, rows(recom));
        // the list's own load-more is free once the first page came: it asks for page 2
        recom.fling(0, 8000);
        waitFor(() -> {
            frames();
            return rows(recom) == 20;
        });
        // scrolling the page to its bottom asks for page 3, the last (next false)
        ScrollView sv = (ScrollView) f.getView().findViewById(R.id.scrollView);
        toBottom(sv);
        waitFor(() -> rows(recom) == 25);
        // A further scroll after the last page must load nothing more.
        toBottom(sv);
        assertEquals(25, rows(recom));
        // Distinct item ids show the three pages did not repeat a row.
        assertEquals(25, items(recom).stream().map(d -> d.item_id).distinct().count());
    }

    @Test
    public void featuredPageShowsTheBannerFromAppBanner() throws Exception {
        HomeGoodsFragment f = featured();
        ViewPager pager = ((AdLoopView) f.getView().findViewById(R.id.ad_loopview)).getViewPager();
        // The banner title is read from the content description of the pager's children; it is
        // waited for because the banner loads after the page.
        waitFor(() -> IntStream.range(0, pager.getChildCount())
                .anyMatch(k -> "新人专享 首单免费".equals(String.valueOf(pager.getChildAt(k).getContentDescription()))));
    }

    @Test
    public void categoryTabListsSubclassesSortsAndSwitchesColumns() throws Exception {
        featured();
        View home = fragment(main, HomeFragment.class).getView();
        AdapterView<?> strip = (AdapterView<?>) home.findViewById(R.id.hl_titleView);
        // Item 1 of the title strip moves the pager to the first category page.
        strip.performItemClick(strip.getChildAt(1), 1, 0);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_viewpager)).getCurrentItem());
        View root = fragment(main, HomeTypeFragment.class).getView();
        RecyclerView one = list(root, R.id.listview);
        waitFor(() -> rows(one) > 0);
        GridView grid = (GridView) root.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        for (SearchFroCouponDetailData d : items(one)) {
            // Every row on that page belongs to category C01.
            assertEquals("C01", Store.good(d.item_id).categoryNo);
        }

        // 综合 popup: each of its four orders; then price and sales toggle down and up
        String[][] pops = {{"2", "couponDesc"}, {"3", "couponAsc"}, {"4", "commissionDesc"}, {"1", ""}};
        // Each pair is the popup item number, tv_zonghepaixu1 to 4, and the sort it must produce;
        // 1 is the default order, with an empty sort key.
        for (String[] p : pops) {
            root.findViewById(R.id.ll_all).performClick();
            popup().findViewById(ids("tv_zonghepaixu" + p[0])).performClick();
            waitSorted(one, p[1]);
        }
        // ll_sale toggles price order, starting descending; the default order is chosen again
        // before sales, so sales starts descending too.
        for (String s : new String[]{"priceDesc", "priceAsc", "priceDesc"}) {
            root.findViewById(R.id.ll_sale).performClick();
            waitSorted(one, s);
        }
        root.findViewById(R.id.ll_all).performClick();
        popup().findViewById(R.id.tv_zonghepaixu1).performClick();
        waitSorted(one, "");
        for (String s : new String[]{"salesDesc", "salesAsc"}) {
            root.findViewById(R.id.ll_count).performClick();
            waitSorted(one, s);
        }

        // two columns, then back to one
        int n = rows(one);
        // Two columns use a second list, which must hold the same count while the one-column list
        // is hidden.
        RecyclerView two = list(root, R.id.listview2);
        root.findViewById(R.id.ll_type).performClick();
        waitFor(() -> rows(two) == n);
        assertEquals(View.GONE, one.getVisibility());
        assertEquals(View.VISIBLE, two.getVisibility());
        root.findViewById(R.id.ll_type).performClick();
        assertEquals(View.VISIBLE, one.getVisibility());

        // a subclass opens its rebate goods
        frames();
        // The first subclass opens the rebate list for cid 1601.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent i = started(main);
        assertEquals("TaoKeActivity", className(i));
        assertEquals("1601", i.getStringExtra("cid"));
    }

    private static View popup() {
        // Reads the content of the latest popup window that Robolectric recorded on the
        // application.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Waits until the shown rows are in the server's order for this sort. */
    private static void waitSorted(RecyclerView rv, String sort) {
        // Keys are the parsed coupon amount, commission, final price or volume; the default order
        // uses the negated number after the first character of item_id. For example, G009 and G010
        // give -9 and -10.
        ToDoubleFunction<SearchFroCouponDetailData> key = sort.startsWith("coupon") ? d -> Double.parseDouble(d.coupon_amount)
                : sort.startsWith("commission") ? d -> Double.parseDouble(d.commission)
                : sort.startsWith("price") ? d -> Double.parseDouble(d.zk_final_price)
                : sort.startsWith("sales") ? d -> Double.parseDouble(d.volume)
                : d -> -Integer.parseInt(d.item_id.substring(1));
        // Asc keeps sign 1, and every other sort, the default included, uses -1. With the negated
        // key that makes the default ascending by id: -10 after -9 passes.
        int sign = sort.endsWith("Asc") ? 1 : -1;
        waitFor(() -> {
            List<SearchFroCouponDetailData> l = items(rv);
            for (int k = 1; k < l.size(); k++) {
                // A pair out of order fails this round, and waitFor retries until the server's
                // sorted page replaces the rows.
                if (sign * Double.compare(key.applyAsDouble(l.get(k)), key.applyAsDouble(l.get(k - 1))) < 0) {
                    return false;
                }
            }
            // An empty list never counts as sorted.
            return !l.isEmpty();
        });
    }

    @Test
    public void giftColumnAsksLoginThenOpensGiftPage() throws Exception {
        HomeGoodsFragment f = featured();
        GridView grid = (GridView) f.getView().findViewById(R.id.gridview);
        // A guest tapping the gift column is sent to login.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("LoginActivity", className(waitStarted(main)));

        Store.User u = login();
        // Once logged in, rl_new_goods opens the gift page in WebViewActivity3 with the user's id
        // in the url.
        f.getView().findViewById(R.id.rl_new_goods).performClick();
        Intent i = waitStarted(main);
        assertEquals("WebViewActivity3", className(i));
        assertEquals("tuishou", i.getStringExtra("from"));
        assertTrue(i.getStringExtra("url").endsWith("page/gift.html?userId=" + u.userId));
    }

    @Test
    public void recommendedRowOpensItsRebatePage() throws Exception {
        RecyclerView recom = list(featured().getView(), R.id.listview2);
        SearchFroCouponDetailData first = items(recom).get(0);
        // A guest tapping a recommended row goes to login; after login the same row opens that
        // item's goods page, passing its platform type.
        row(recom, 0).performClick();
        assertEquals("LoginActivity", className(waitStarted(main)));

        login();
        row(recom, 0).performClick();
        Intent i = waitStarted(main);
        assertEquals("WebViewActivity2", className(i));
        assertEquals(first.user_type, i.getStringExtra("type"));
        assertTrue(i.getStringExtra("url").contains("page/goods.html?goodNo=" + first.item_id));
    }
}
