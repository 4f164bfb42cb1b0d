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

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.adapter.BaseRecyclerAdapter;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;
import com.pelvino.www.jiankangtuishou.fragment.HomeFragment;
import com.pelvino.www.jiankangtuishou.fragment.HomeGoodsFragment;
import com.pelvino.www.jiankangtuishou.fragment.HomeTypeFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToDoubleFunction;

import server.Store;

/** Jobs 2-4: the home tab, its category pages, the gift page and opening a rebate product. */
public class HomeTest extends HomeBase {

    private MainActivity main;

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

    @SuppressWarnings("unchecked")
    private static List<SearchFroCouponDetailData> items(RecyclerView rv) {
        RecyclerView.Adapter a = rv.getAdapter();
        return new ArrayList<>(((BaseRecyclerAdapter<SearchFroCouponDetailData, ?>) a).getItemLists());
    }

    private static void toBottom(ScrollView sv) {
        frames();
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        frames();
    }

    @Test
    public void featuredPageShowsBlocksAndPagesRecommendedUntilNoNext() {
        HomeGoodsFragment f = featured();
        List<String> shown = shown(main);
        for (String s : new String[]{"精选", "女装", "推手礼包", "淘宝", "京东", "拼多多", "分类", "邀请有礼", "品牌专区", "新人频道"}) {
            assertTrue(s, shown.contains(s));
        }
        assertEquals(8, rows(list(f.getView(), R.id.listview)));
        RecyclerView recom = list(f.getView(), R.id.listview2);
        assertEquals(10, rows(recom));
        // the page itself scrolls: its bottom asks for page 2
        ScrollView sv = (ScrollView) f.getView().findViewById(R.id.scrollView);
        toBottom(sv);
        waitFor(() -> rows(recom) == 20);
        // the list's own load-more is free again after a page came (it asks for page 3, the last)
        recom.fling(0, 8000);
        waitFor(() -> {
            frames();
            return rows(recom) == 25;
        });
        toBottom(sv);
        frames();
        assertEquals(25, rows(recom));
        List<String> seen = new ArrayList<>();
        for (SearchFroCouponDetailData d : items(recom)) {
            seen.add(d.item_id);
        }
        assertEquals(25, new java.util.HashSet<>(seen).size());
    }

    @Test
    public void categoryTabListsSubclassesSortsAndSwitchesColumns() {
        featured();
        HomeFragment home = fragment(main, HomeFragment.class);
        AdapterView<?> strip = (AdapterView<?>) home.getView().findViewById(R.id.hl_titleView);
        strip.performItemClick(strip.getChildAt(1), 1, 0);
        ViewPager pager = (ViewPager) home.getView().findViewById(R.id.vp_viewpager);
        assertEquals(1, pager.getCurrentItem());
        HomeTypeFragment t = fragment(main, HomeTypeFragment.class);
        View root = t.getView();
        RecyclerView one = list(root, R.id.listview);
        waitFor(() -> rows(one) > 0);
        GridView grid = (GridView) root.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        for (SearchFroCouponDetailData d : items(one)) {
            assertEquals("C01", Store.good(d.item_id).categoryNo);
        }

        // 综合 popup: each of its four orders
        String[][] pops = {{"2", "couponDesc"}, {"3", "couponAsc"}, {"4", "commissionDesc"}, {"1", ""}};
        for (String[] p : pops) {
            root.findViewById(R.id.ll_all).performClick();
            latestPopup().findViewById(ids("tv_zonghepaixu" + p[0])).performClick();
            waitSorted(one, p[1]);
        }
        // price and sales toggle between descending and ascending
        for (String s : new String[]{"priceDesc", "priceAsc", "priceDesc"}) {
            root.findViewById(R.id.ll_sale).performClick();
            waitSorted(one, s);
        }
        root.findViewById(R.id.ll_all).performClick();
        latestPopup().findViewById(R.id.tv_zonghepaixu1).performClick();
        waitSorted(one, "");
        for (String s : new String[]{"salesDesc", "salesAsc"}) {
            root.findViewById(R.id.ll_count).performClick();
            waitSorted(one, s);
        }

        // two columns, then back to one
        int n = rows(one);
        RecyclerView two = list(root, R.id.listview2);
        root.findViewById(R.id.ll_type).performClick();
        waitFor(() -> rows(two) == n);
        assertEquals(View.GONE, one.getVisibility());
        assertEquals(View.VISIBLE, two.getVisibility());
        root.findViewById(R.id.ll_type).performClick();
        assertEquals(View.VISIBLE, one.getVisibility());

        // a subclass opens its rebate goods
        frames();
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent i = started(main);
        assertEquals("TaoKeActivity", className(i));
        assertEquals("1601", i.getStringExtra("cid"));
    }

    private static View latestPopup() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
    }

    /** Waits until the shown rows are in the server's order for this sort. */
    static void waitSorted(RecyclerView rv, String sort) {
        waitFor(() -> {
            List<SearchFroCouponDetailData> l = items(rv);
            return !l.isEmpty() && inOrder(l, sort);
        });
    }

    static boolean inOrder(List<SearchFroCouponDetailData> l, String sort) {
        ToDoubleFunction<SearchFroCouponDetailData> key;
        boolean desc = sort.endsWith("Desc");
        if (sort.startsWith("coupon")) {
            key = d -> Double.parseDouble(d.coupon_amount);
        } else if (sort.startsWith("commission")) {
            key = d -> Double.parseDouble(d.commission);
        } else if (sort.startsWith("price")) {
            key = d -> Double.parseDouble(d.zk_final_price);
        } else if (sort.startsWith("sales")) {
            key = d -> Double.parseDouble(d.volume);
        } else {
            key = d -> Integer.parseInt(d.item_id.substring(1));
            desc = false;
        }
        for (int k = 1; k < l.size(); k++) {
            double a = key.applyAsDouble(l.get(k - 1));
            double b = key.applyAsDouble(l.get(k));
            if (desc ? a < b : a > b) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void giftColumnAsksLoginThenOpensGiftPage() {
        HomeGoodsFragment f = featured();
        GridView grid = (GridView) f.getView().findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("LoginActivity", className(waitStarted(main)));

        Store.User u = login();
        f.getView().findViewById(R.id.rl_new_goods).performClick();
        Intent i = waitStarted(main);
        assertEquals("WebViewActivity3", className(i));
        assertEquals("tuishou", i.getStringExtra("from"));
        assertTrue(i.getStringExtra("url").endsWith("page/gift.html?userId=" + u.userId));
    }

    @Test
    public void recommendedRowOpensItsRebatePage() {
        HomeGoodsFragment f = featured();
        RecyclerView recom = list(f.getView(), R.id.listview2);
        SearchFroCouponDetailData first = items(recom).get(0);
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
