/*
 * Drives the cart screens in Robolectric against the server-side cart that fillCart fills before
 * each test. The cart holds a dress line of two units at 74.9 each, a beef jerky line at 89.9, a
 * cleanser line at 84.9, and one sku whose stock is then dropped to zero so it is listed as
 * expired. Each test opens the cart tab or ShoppingCartActivity and waits for the list to load. It
 * then taps through the app's own views and checks both the shown totals and what cartList.do or
 * initOrderDetail.do report back through call. The private helpers find rows by title, confirm
 * dialogs and read the server's lists.
 */
package com.pelvino.www.jiankangtuishou.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ShoppingCartActivity;
import com.pelvino.www.jiankangtuishou.activity.SubmitOrderActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.Store;

/**
 * The cart: the cart tab (OrderFragment) and ShoppingCartActivity, with goods of two shops and an
 * expired line, against the user's cart on the stand-in server. A tall screen shows every row.
 */
@Config(qualifiers = "w360dp-h1280dp")
public class CartTest extends CartBase {

    /**
     * The G013 sku that fillCart puts in the cart and then empties; kept so restock can refill it.
     */
    private Store.Sku expired;

    @Before
    public void fillCart() {
        expired = Store.good("G013").skus.get(1);
        addCart("G013", String.valueOf(expired.stockId), 1);
        addCart("G022", "", 1);
        addCart("G012", "", 1);
        addCart("G001", "1005", 2);
        // Stock is zeroed only after the line is in the cart, so the line exists and is then shown
        // under the expired section (ll_expire) rather than among the valid goods.
        expired.stock = 0;
    }

    @After
    public void restock() {
        // Store state outlives a test, so the sku's stock is set back to 30 for the tests that
        // follow.
        expired.stock = 30;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The goods row of the cart list showing this title. */
    private static View row(View root, String title) {
        // Only rows the list has laid out as children are searched; on failure the message lists
        // every text in the list.
        ViewGroup list = root.findViewById(R.id.elv_order);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_goods_name);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title + " in " + texts(list));
    }

    private static void confirm(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, ((TextView) dialog.getWindow().findViewById(R.id.tv_content)).getText().toString());
        dialog.getWindow().findViewById(R.id.btnOK).performClick();
    }

    /**
     * Returns the titles of every goods line in the named list ("validList" or "invalidList"), in
     * the server's order; a missing list gives an empty result, which is how the cleared expired
     * list is checked.
     */
    private List<String> cartTitles(String list) {
        List<String> titles = new ArrayList<>();
        JSONArray shops = call("cartList.do", "currentPage", "1").getJSONArray(list);
        for (int i = 0; shops != null && i < shops.size(); i++) {
            JSONArray goods = shops.getJSONObject(i).getJSONArray("cartGoods");
            for (int j = 0; j < goods.size(); j++) {
                titles.add(goods.getJSONObject(j).getString("goodTitle"));
            }
        }
        return titles;
    }

    private static ShoppingCartActivity openCart() {
        ShoppingCartActivity cart = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        // The list fills asynchronously, so this waits for the dress title before any test taps a
        // row.
        waitFor(() -> texts(cart.findViewById(R.id.elv_order)).contains("法式碎花连衣裙"));
        return cart;
    }

    @Test
    public void cartTabShowsGoodsByShopAndExpiredGoodsAndRecomputesTotals() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.tab_order);
        View cart = main.findViewById(R.id.elv_order).getRootView();
        waitFor(() -> texts(cart.findViewById(R.id.elv_order)).contains("法式碎花连衣裙"));
        List<String> shown = texts(cart.findViewById(R.id.elv_order));
        // Shop grouping is checked by position: the dress comes before the beef jerky even though
        // it was added to the cart after it.
        assertTrue(shown.toString(), shown.indexOf("法式碎花连衣裙") < shown.indexOf("手工牛肉干"));
        // The expired line appears only in the expired section and not among the valid rows.
        assertTrue(texts(cart.findViewById(R.id.ll_expire)).contains("西湖龙井绿茶"));
        assertFalse(shown.contains("西湖龙井绿茶"));

        // Worked totals: the dress line holds 2 units at 74.9, so checking it gives 149.8 and 2
        // items. The third child of its amount view raises the count to 3, giving 224.7. Checking
        // the beef jerky (89.9) gives 314.6 and 4 items. Select all adds the cleanser (84.9),
        // giving 399.5 and 5 items, while the expired line stays out.
        View dress = row(cart, "法式碎花连衣裙");
        tap(dress, R.id.iv_check_good);
        assertEquals("合计：￥149.8", text(cart, R.id.tv_money));
        assertEquals("共 2 件商品", text(cart, R.id.tv_order_count));
        ViewGroup amount = row(cart, "法式碎花连衣裙").findViewById(R.id.amount_view);
        tap(amount.getChildAt(2));
        assertEquals("合计：￥224.7", text(cart, R.id.tv_money));
        tap(row(cart, "手工牛肉干"), R.id.iv_check_good);
        assertEquals("合计：￥314.6", text(cart, R.id.tv_money));
        assertEquals("共 4 件商品", text(cart, R.id.tv_order_count));
        tap(cart, R.id.cb_select_all);
        assertEquals("共 5 件商品", text(cart, R.id.tv_order_count));
        assertEquals("合计：￥399.5", text(cart, R.id.tv_money));
    }

    @Test
    public void checkoutSendsTheSelectedGoodsWithTheirCounts() {
        ShoppingCartActivity cart = openCart();
        tap(row(cart.getWindow().getDecorView(), "法式碎花连衣裙"), R.id.iv_check_good);
        tap(cart, R.id.btn_settlement);
        Intent order = started(cart);
        assertEquals(SubmitOrderActivity.class.getName(), name(order));
        // Settling finishes the cart screen as it opens the order screen.
        assertTrue(cart.isFinishing());
        // Only the dress line (2 units) was checked, so the new order counts 2 goods and the other
        // two lines stay in the server's cart.
        JSONObject obj = call("initOrderDetail.do", "parentNo", order.getStringExtra("parentNo")).getJSONObject("obj");
        assertEquals(2, obj.getIntValue("goodsNum"));
        assertEquals(List.of("手工牛肉干", "氨基酸洁面乳"), cartTitles("validList"));
    }

    @Test
    public void deleteSelectedGoodsAndClearExpiredGoods() {
        ShoppingCartActivity cart = openCart();
        // Edit mode relabels the settlement button as delete, so the same id now deletes the
        // checked lines.
        tap(cart, R.id.tv_edit);
        assertEquals("删除", text(cart.getWindow().getDecorView(), R.id.btn_settlement));
        tap(row(cart.getWindow().getDecorView(), "手工牛肉干"), R.id.iv_check_good);
        tap(cart, R.id.btn_settlement);
        confirm("确定要删除此宝贝吗？");
        // Deletion passes a confirm dialog and a server call, and the row disappears only after
        // the list reloads, so both the toast and the row are waited for.
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !texts(cart.findViewById(R.id.elv_order)).contains("手工牛肉干"));
        assertEquals(List.of("法式碎花连衣裙", "氨基酸洁面乳"), cartTitles("validList"));

        // ll_clear empties the expired section; afterwards ll_expire is hidden and the server's
        // invalidList is empty.
        tap(cart, R.id.ll_clear);
        confirm("确定要清空此宝贝吗？");
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> cart.findViewById(R.id.ll_expire).getVisibility() == View.GONE);
        assertEquals(List.of(), cartTitles("invalidList"));
    }

    @Test
    public void aGoodsRowOpensTheGoodsPage() {
        ShoppingCartActivity cart = openCart();
        // Tapping the row body (ll_child_item) opens the goods page with that line's goods number,
        // G012, in its url.
        tap(row(cart.getWindow().getDecorView(), "手工牛肉干"), R.id.ll_child_item);
        Intent page = started(cart);
        assertEquals(WebViewActivity2.class.getName(), name(page));
        assertTrue(page.getStringExtra("url").contains("goodNo=G012"));
    }

    @Test
    public void withNothingSelectedNothingIsSentAndAReloadDropsTheSelection() {
        ActivityController<ShoppingCartActivity> controller = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        ShoppingCartActivity cart = controller.get();
        waitFor(() -> texts(cart.findViewById(R.id.elv_order)).contains("法式碎花连衣裙"));
        // With nothing checked, both settling and deleting refuse with a toast; tv_edit is tapped
        // twice to enter edit mode and leave it again.
        tap(cart, R.id.btn_settlement);
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        tap(cart, R.id.tv_edit);
        tap(cart, R.id.btn_settlement);
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        tap(cart, R.id.tv_edit);

        tap(row(cart.getWindow().getDecorView(), "手工牛肉干"), R.id.iv_check_good);
        ExpandableListView list = cart.findViewById(R.id.elv_order);
        Object loaded = list.getExpandableListAdapter();
        // Pausing and resuming reloads the cart with a new adapter; waiting on the adapter's
        // identity marks that reload. After it the earlier check is gone, and settling refuses
        // again.
        controller.pause().resume();
        waitFor(() -> list.getExpandableListAdapter() != loaded);
        tap(cart, R.id.btn_settlement);
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());
        // No confirm dialog was shown at any point, and all three valid lines are still on the
        // server.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(3, cartTitles("validList").size());
    }
}
