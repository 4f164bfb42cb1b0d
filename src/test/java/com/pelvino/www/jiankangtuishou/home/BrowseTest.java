/*
 * Exercises the category tree, keyword search with its saved history, and the rebate goods lists.
 * Each screen is opened with extras, as another screen would open it, and its rows are checked
 * against the fixture goods in Store. Lists load asynchronously, so every check first waits for
 * rows. Row data is read from the adapter through listOf, and the next screen from the intents the
 * activity started. A test that changes Store data restores it in a finally block, so later tests
 * see the fixture unchanged.
 */
package com.pelvino.www.jiankangtuishou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.FenLeiActivity;
import com.pelvino.www.jiankangtuishou.activity.SearchActivity;
import com.pelvino.www.jiankangtuishou.activity.TaoKeActivity;
import com.pelvino.www.jiankangtuishou.activity.TaoKeActivity2;
import com.pelvino.www.jiankangtuishou.bean.SearchFroCouponDetailData;

import org.junit.Test;

import java.util.List;

import server.Store;

/** The category tree, search with its history, rebate goods by category, keyword or platform. */
public class BrowseTest extends HomeBase {

    /**
     * Typed view of the adapter's items, which on these lists are coupon detail rows.
     */
    private static List<SearchFroCouponDetailData> items(RecyclerView rv) {
        return listOf(rv);
    }

    @Test
    public void goodsOfAnotherPlatformShowTheirOwnTitleAndPriceInBothLayouts() {
        // The first goods of platform type 2 is moved to type 4, so it is the one row on the
        // type-4 page; finally moves it back.
        Store.Good other = Store.goods().stream().filter(g -> "2".equals(g.type)).findFirst().get();
        other.type = "4";
        try {
            TaoKeActivity a = open(TaoKeActivity.class, "type", "4");
            RecyclerView list = (RecyclerView) a.findViewById(R.id.listview);
            // The same row is checked in one column and again after ll_type switches the list to a
            // two-column grid.
            for (int span : new int[]{1, 2}) {
                if (span == 2) {
                    a.findViewById(R.id.ll_type).performClick();
                }
                // Waiting on the span count makes sure the layout switch has happened before the
                // row is read.
                waitFor(() -> ((GridLayoutManager) list.getLayoutManager()).getSpanCount() == span && rows(list) == 1);
                frames();
                // Titles are drawn after three spaces, and the price is the original price to two
                // decimals; ROOT locale keeps the decimal point a dot.
                assertTrue(shown(a).contains("   " + other.title));
                assertTrue(shown(a).contains(String.format(java.util.Locale.ROOT, "￥%.2f", other.origPrice)));
            }
        } finally {
            other.type = "2";
        }
    }

    @Test
    public void categoryTreeShowsSubclassesOfTheChosenCategory() throws Exception {
        // cid 0 opens the tree on its first category, whose header is waited for.
        FenLeiActivity a = open(FenLeiActivity.class, "categoryName", "精选", "cid", "0");
        waitShown(a, "- 女装 -");
        RecyclerView left = (RecyclerView) a.findViewById(R.id.recycler_view);
        // The fixture gives five top categories, and three subclasses under the first.
        assertEquals(5, rows(left));
        GridView grid = (GridView) a.findViewById(R.id.gridview);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(View.GONE, a.findViewById(R.id.ll_empty).getVisibility());

        // Tapping the fourth category swaps the grid to its two subclasses; the second of them,
        // cid 2502, opens the rebate list.
        row(left, 3).performClick();
        waitShown(a, "- 母婴 -");
        waitFor(() -> grid.getAdapter().getCount() == 2);
        frames();
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        Intent i = started(a);
        assertEquals("TaoKeActivity", className(i));
        assertEquals("2502", i.getStringExtra("cid"));

        // The search box here acts as a button that starts the search screen.
        a.findViewById(R.id.et_search).performClick();
        assertEquals("SearchActivity", className(started(a)));
    }

    /**
     * Searches from the search screen, checks that it finishes and passes the trimmed keyword,
     * then opens the rebate screen it started.
     */
    private static TaoKeActivity search(SearchActivity s, String key) throws Exception {
        EditText box = (EditText) s.findViewById(R.id.et_search_keyword);
        typeAndSearch(s, box, key);
        assertTrue(s.isFinishing());
        Intent i = started(s);
        assertEquals(key.trim(), i.getStringExtra("searchValue"));
        return follow(i);
    }

    @Test
    public void searchSavesHistoryKeptApartByFreeGoodAndClears() throws Exception {
        // The keyword has spaces around it, so the trimmed extra is checked.
        TaoKeActivity found = search(open(SearchActivity.class), " 连衣裙 ");
        RecyclerView list = (RecyclerView) found.findViewById(R.id.listview);
        waitFor(() -> rows(list) > 0);
        for (SearchFroCouponDetailData d : items(list)) {
            // A row passes if its title holds the word or its goods is in category 1601.
            assertTrue(d.title, d.title.contains("连衣裙") || "1601".equals(Store.good(d.item_id).cid));
        }
        assertEquals("淘客", ((TextView) found.findViewById(R.id.view_title_txtCenter)).getText());

        // the history (no freeGood: the free list) offers the word again
        SearchActivity again = open(SearchActivity.class);
        assertTrue(shown(again).contains("连衣裙"));
        // Tapping a history tag starts the search again with that word.
        withText(again.findViewById(R.id.tfl_search_history), "连衣裙").performClick();
        assertEquals("连衣裙", started(again).getStringExtra("searchValue"));

        // freeGood "0" keeps its own list
        SearchActivity normal = open(SearchActivity.class, "freeGood", "0");
        // With freeGood 0 the history starts empty and hidden, showing the two histories are
        // stored apart.
        assertEquals(View.GONE, normal.findViewById(R.id.ll_search_history).getVisibility());
        search(normal, "T恤");
        assertTrue(shown(open(SearchActivity.class, "freeGood", "0")).contains("T恤"));
        assertFalse(shown(open(SearchActivity.class)).contains("T恤"));

        // clearing asks first, then empties only this list
        SearchActivity clear = open(SearchActivity.class);
        clear.findViewById(R.id.clear_search).performClick();
        // Clearing needs the dialog's confirm button; only then is this history emptied, while the
        // freeGood 0 list keeps its word.
        dialog().findViewById(R.id.tv_dialog_clear_history_confirm).performClick();
        assertEquals(View.GONE, clear.findViewById(R.id.ll_search_history).getVisibility());
        assertFalse(shown(open(SearchActivity.class)).contains("连衣裙"));
        assertTrue(shown(open(SearchActivity.class, "freeGood", "0")).contains("T恤"));
    }

    @Test
    public void rebateListsByCategoryPlatformAndNoMatch() throws Exception {
        // By category, every row must belong to cid 1601.
        TaoKeActivity byCat = open(TaoKeActivity.class, "categoryName", "连衣裙", "cid", "1601");
        RecyclerView list = (RecyclerView) byCat.findViewById(R.id.listview);
        waitFor(() -> rows(list) > 0);
        for (SearchFroCouponDetailData d : items(list)) {
            assertEquals("1601", Store.good(d.item_id).cid);
        }
        // Switching to two columns must keep the rows.
        byCat.findViewById(R.id.ll_type).performClick();
        waitFor(() -> ((GridLayoutManager) list.getLayoutManager()).getSpanCount() == 2 && rows(list) > 0);
        // The title bar's right button opens search.
        byCat.findViewById(R.id.view_title_txtRight).performClick();
        assertEquals("SearchActivity", className(started(byCat)));

        // type 2 lists only platform-2 goods and names that platform on the page.
        TaoKeActivity jd = open(TaoKeActivity.class, "type", "2");
        RecyclerView jdList = (RecyclerView) jd.findViewById(R.id.listview);
        waitFor(() -> rows(jdList) > 0);
        assertTrue(shown(jd).contains("京东"));
        for (SearchFroCouponDetailData d : items(jdList)) {
            assertEquals("2", d.user_type);
        }

        // A keyword with no match shows the empty image and no rows.
        TaoKeActivity none = open(TaoKeActivity.class, "searchValue", "没有这种东西");
        waitFor(() -> none.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows((RecyclerView) none.findViewById(R.id.listview)));
    }

    @Test
    public void platformPageShowsHotWordsAndSearchesInside() throws Exception {
        // type 3 on the second rebate screen shows iv_pinduoduo and hides ll_taobao.
        TaoKeActivity2 a = open(TaoKeActivity2.class, "categoryName", "", "categoryName2", "", "type", "3");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.listview);
        waitFor(() -> rows(list) > 0);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_pinduoduo).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ll_taobao).getVisibility());
        // The header text may come after the rows, so it is waited for; all keeps the unfiltered
        // row count for the end.
        waitFor(() -> shown(a).toString().contains("最高返佣"));
        int all = rows(list);
        for (SearchFroCouponDetailData d : items(list)) {
            assertEquals("3", d.user_type);
        }
        View tags = a.findViewById(R.id.tfl_search);
        // At most eight hot-word tags are shown.
        assertTrue(((ViewGroup) tags).getChildCount() <= 8);

        // Tapping a hot word fills the box and narrows the list to the one goods with that title.
        withText(tags, "芒果干").performClick();
        assertEquals("芒果干", ((EditText) a.findViewById(R.id.et_sousuo)).getText().toString());
        waitFor(() -> rows(list) == 1 && items(list).get(0).title.equals("芒果干"));

        ((EditText) a.findViewById(R.id.et_sousuo)).setText("");
        // Searching with the box empty brings back the full list.
        a.findViewById(R.id.tv_sousuo).performClick();
        waitFor(() -> rows(list) == all);
    }
}
