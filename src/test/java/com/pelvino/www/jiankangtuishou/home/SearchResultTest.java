/*
 * Drives the own-goods search screens, the brand search and the goods page through their real
 * views against the stub server's Store, then checks what is shown against the goods Store holds.
 * Each test opens an activity with keyword extras and acts on it by clicks, scrolls or typed
 * searches. It then waits for the list to reach the expected state before asserting. Rows are
 * looked up in Store by goodNo, so sort order, category and flags are judged from server data
 * rather than from the row's own text. The counts asserted, such as 15 goods and 5 brands, rest on
 * the shared Store catalogue.
 */
package com.pelvino.www.jiankangtuishou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.BrandGoodsActivity;
import com.pelvino.www.jiankangtuishou.activity.HomeGoodsListActivity;
import com.pelvino.www.jiankangtuishou.activity.SearchBrandResultActivity;
import com.pelvino.www.jiankangtuishou.activity.SearchOrderResultActivity;
import com.pelvino.www.jiankangtuishou.activity.ShopDetailActivity;
import com.pelvino.www.jiankangtuishou.activity.SkuActivity;
import com.pelvino.www.jiankangtuishou.bean.SearchOrderData;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import server.Store;

/** Own-goods search results with sort and category filter, brands, the goods page. */
public class SearchResultTest extends HomeBase {

    /**
     * Typed view of the row beans held by the search result list's adapter.
     */
    private static List<SearchOrderData.ListObjectBean> items(RecyclerView rv) {
        return listOf(rv);
    }

    /**
     * A null item list gives false, so the waiting condition stays false until the adapter has
     * data; otherwise each row's goodNo is mapped to its Store good and the key values must be in
     * order, with desc choosing the direction passed to inOrder. For example, key g -> g.sales
     * over sales 300, 120, 86 passes with desc true.
     */
    private static boolean sorted(RecyclerView rv, ToIntFunction<Store.Good> key, boolean desc) {
        return items(rv) != null && inOrder(items(rv).stream().map(b -> b.goodNo).collect(Collectors.toList()), key, desc);
    }

    @Test
    public void freeGoodsResultsSortFilterPageAndEmpty() throws Exception {
        // An empty keyword lists the whole own-goods search; the first page holds 10 rows and the
        // search hint carries the total.
        HomeGoodsListActivity a = open(HomeGoodsListActivity.class, "keyword", "");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.listview);
        EditText box = (EditText) a.findViewById(R.id.et_search_view);
        // Both parts must hold together: the first page of 10 rows and the hint text naming the
        // total of 15.
        waitFor(() -> rows(list) == 10 && "搜索商品，共15款好物".equals(String.valueOf(box.getHint())));
        settle();
        // Every listed item must carry the back flag in Store.
        for (SearchOrderData.ListObjectBean b : items(list)) {
            assertTrue(Store.good(b.goodNo).back);
        }
        // the list's own load-more brings the last 5
        frames();
        // Frames run first so the rows are laid out and the scroll can reach the end of the list.
        list.scrollBy(0, 10000);
        waitFor(() -> rows(list) == 15);

        View sale = a.findViewById(R.id.ll_sale);
        View price = a.findViewById(R.id.ll_price);
        // The first tap on a column expects the descending order and the second tap the reverse.
        // Price is keyed in hundredths, so 12.50 becomes 1250 and prices compare as ints.
        sale.performClick();
        waitFor(() -> sorted(list, g -> g.sales, true));
        sale.performClick();
        waitFor(() -> sorted(list, g -> g.sales, false));
        price.performClick();
        waitFor(() -> sorted(list, g -> (int) (g.price * 100), true));
        price.performClick();
        waitFor(() -> sorted(list, g -> (int) (g.price * 100), false));

        // 筛选: the category list, a pick filters and goes back to the overall order
        a.findViewById(R.id.ll_time).performClick();
        // The category picker opens in a popup window, read as the latest one from the application
        // shadow; its list holds five entries.
        ListView cats = (ListView) Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView().findViewById(R.id.list);
        assertEquals(5, cats.getAdapter().getCount());
        // Position 1 picks the second entry; its label replaces the filter caption and the rows
        // must then all be category C02.
        cats.performItemClick(null, 1, 0);
        assertEquals("美食", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
        // After a pick, the sort falls back to the overall order, checked with desc false on the
        // number after the first letter of goodNo, so G007 counts as 7.
        waitFor(() -> rows(list) > 0 && items(list).stream().allMatch(b -> "C02".equals(Store.good(b.goodNo).categoryNo))
                && sorted(list, g -> Integer.parseInt(g.goodNo.substring(1)), false));

        // Tapping the first row starts the goods page with that row's goodNo as the extra.
        row(list, 0).performClick();
        Intent i = started(a);
        assertEquals("ShopDetailActivity", className(i));
        assertEquals(items(list).get(0).goodNo, i.getStringExtra("goodNo"));

        // nothing found: the empty picture, no rows
        typeAndSearch(a, box, "没有这种东西");
        waitFor(() -> a.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
        // A word matching nothing leaves zero rows rather than the 15 shown before.
        assertEquals(0, rows(list));
    }

    @Test
    public void freeGoodsSearchPagesAgainAfterANoMatch() throws Exception {
        // Opening with a keyword that matches nothing and then clearing it must bring paging back:
        // 10 rows, then 15 after the scroll.
        HomeGoodsListActivity a = open(HomeGoodsListActivity.class, "keyword", "没有这种东西");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.listview);
        waitFor(() -> a.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
        typeAndSearch(a, (EditText) a.findViewById(R.id.et_search_view), "");
        waitFor(() -> rows(list) == 10);
        frames();
        list.scrollBy(0, 10000);
        waitFor(() -> rows(list) == 15);
    }

    @Test
    public void orderSearchNeedsAWord() throws Exception {
        // With freeGood "0" this keyword opens the order search, and every row it returns must be
        // in category C01.
        SearchOrderResultActivity a = open(SearchOrderResultActivity.class, "keyword", "连衣裙", "freeGood", "0");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.listview);
        waitFor(() -> rows(list) > 0);
        int n = rows(list);
        for (SearchOrderData.ListObjectBean b : items(list)) {
            assertEquals("C01", Store.good(b.goodNo).categoryNo);
        }
        EditText box = (EditText) a.findViewById(R.id.et_search_view);
        // An empty search is ignored: after frames the row count is still n.
        typeAndSearch(a, box, "");
        frames();
        assertEquals(n, rows(list));
        // A real word replaces the list; this one matches a single item, whose title is checked.
        typeAndSearch(a, box, "普洱");
        waitFor(() -> rows(list) == 1 && "云南普洱茶饼".equals(items(list).get(0).listTitle));
    }

    @Test
    public void brandSearchOpensBrandGoodsAndCollects() throws Exception {
        // Collecting needs a signed-in user; u is kept so its id can be asserted at the end.
        Store.User u = login();
        SearchBrandResultActivity s = open(SearchBrandResultActivity.class, "keyword", "");
        RecyclerView brands = (RecyclerView) s.findViewById(R.id.listview);
        // An empty keyword lists five brands; the keyword narrows them to one, whose brandNo
        // travels in the started intent.
        waitFor(() -> rows(brands) == 5);
        typeAndSearch(s, (EditText) s.findViewById(R.id.et_search_view), "良品");
        waitFor(() -> rows(brands) == 1);
        row(brands, 0).performClick();
        Intent i = started(s);
        assertEquals("B02", i.getStringExtra("brandNo"));

        // follow builds the activity the intent names, so the brand goods page runs with the same
        // extras.
        BrandGoodsActivity b = follow(i);
        RecyclerView goods = (RecyclerView) b.findViewById(R.id.listview);
        // The header shows the goods count of 5 and the brand name before the rows are awaited.
        waitShown(b, "商品: 5");
        assertTrue(shown(b).contains("良品小铺"));
        waitFor(() -> rows(goods) >= 5);
        // The collect button is found by its label, not by id.
        TextView collect = withText(b.getWindow().getDecorView(), "+ 收藏");
        collect.performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        waitShown(b, "已收藏");
        // The button flips at once; the reload that brings the collection's number comes after.
        Field shopData = BrandGoodsActivity.class.getDeclaredField("shopData");
        shopData.setAccessible(true);
        waitFor(() -> {
            try {
                // A reflection failure is turned into an AssertionError, so it surfaces as a test
                // failure rather than as a false condition.
                return shopData.get(b).getClass().getField("collect").getBoolean(shopData.get(b));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        // Tapping the collected label undoes the collection: a toast appears and the label goes
        // back to the add text.
        withText(b.getWindow().getDecorView(), "已收藏").performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        waitShown(b, "+ 收藏");
        assertTrue(u.userId != null);
    }

    @Test
    public void goodsPageShowsTheGoodsAndOpensTheSpecPicker() throws Exception {
        // G001 is opened directly; the page must show its title and its sold count.
        ShopDetailActivity d = open(ShopDetailActivity.class, "goodNo", "G001");
        waitShown(d, "法式碎花连衣裙");
        assertTrue(shown(d).contains("已售86件"));
        // Without a login, buy leads to the login screen.
        d.findViewById(R.id.tv_buy).performClick();
        assertEquals("LoginActivity", className(started(d)));

        login();
        pause(); // a second tap within a second is taken as a double tap
        // Once signed in, buy starts the spec picker with type "buy", which must list both spec
        // groups and a value.
        d.findViewById(R.id.tv_buy).performClick();
        Intent i = started(d);
        assertEquals("buy", i.getStringExtra("type"));
        SkuActivity sku = follow(i);
        waitShown(sku, "法式碎花连衣裙");
        List<String> shown = shown(sku);
        assertTrue(shown.toString(), shown.contains("颜色") && shown.contains("白色") && shown.contains("尺码"));
    }
}
