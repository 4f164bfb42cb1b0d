/*
 * Drives the spec picker end to end under Robolectric. Each test opens the goods page for a goods
 * number, taps one of its buttons, and builds the picker from the intent that tap started, so the
 * picker gets exactly the extras the goods page set. Picks are taps on tag views addressed by row
 * and position. The test then taps buy or add and checks the toast or the next started screen.
 * Finally it asks the backend through call for the order line or cart entry that resulted.
 */
package com.pelvino.www.jiankangtuishou.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.ShopDetailActivity;
import com.pelvino.www.jiankangtuishou.activity.SkuActivity;
import com.pelvino.www.jiankangtuishou.activity.SubmitOrderActivity;
import com.pelvino.www.jiankangtuishou.bean.GoodsData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The spec picker (SkuActivity) as the goods page opens it: buy now, add to cart, its checks. */
public class SpecPickerTest extends CartBase {

    /** The goods page's button opens the picker; returns the intent it was opened with. */
    private static Intent pickerIntent(String goodNo, int button) {
        Intent page = new Intent(RuntimeEnvironment.getApplication(), ShopDetailActivity.class).putExtra("goodNo", goodNo);
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, page).setup().get();
        // The goods page loads its data asynchronously, so the tap waits until the button is
        // enabled, text is drawn and the title is filled.
        waitFor(() -> detail.findViewById(button).isEnabled() && !texts(detail.getWindow().getDecorView()).isEmpty()
                && ((TextView) detail.findViewById(R.id.tv_title)).length() > 0);
        tap(detail, button);
        // The picker is not running yet; the captured intent is handed to open, which is why the
        // last test can edit its goodsdata extra before the picker exists.
        Intent sku = started(detail);
        assertEquals(SkuActivity.class.getName(), name(sku));
        return sku;
    }

    private static SkuActivity open(Intent intent) {
        return Robolectric.buildActivity(SkuActivity.class, intent).setup().get();
    }

    /** Taps value {@code value} of attribute row {@code row}. */
    private static void pick(SkuActivity sku, int row, int value) {
        ListView rows = sku.findViewById(R.id.type_list);
        // Each type_list row must hold its tags as its second child, and each tag must wrap the
        // tappable view as its first child; a layout change there breaks every test that picks.
        ViewGroup tags = (ViewGroup) ((ViewGroup) rows.getChildAt(row)).getChildAt(1);
        tap(((ViewGroup) tags.getChildAt(value)).getChildAt(0));
    }

    private static String text(SkuActivity sku, int id) {
        return ((TextView) sku.findViewById(id)).getText().toString();
    }

    @Test
    public void buyNowWithAPickedSpecOpensTheOrderToSubmit() {
        SkuActivity sku = open(pickerIntent("G001", R.id.tv_buy));
        // Opened through tv_buy, the picker's action button must carry the buy-now label.
        assertEquals("立即购买", text(sku, R.id.tv_action_buy));
        // Row 0 value 1 with row 1 value 2 is the spec whose price, and whose valuees text on the
        // order line, are checked below.
        pick(sku, 0, 1);
        pick(sku, 1, 2);
        assertEquals("¥79.90", text(sku, R.id.price));
        tap(sku, R.id.tv_action_buy);
        Intent order = started(sku);
        assertEquals(SubmitOrderActivity.class.getName(), name(order));
        // Buying hands over to order submission and finishes the picker.
        assertTrue(sku.isFinishing());
        // The order is read back from initOrderDetail.do by the parentNo extra, so the check
        // covers what the server stored: the first goods line of the first merchant order.
        JSONObject line = call("initOrderDetail.do", "parentNo", order.getStringExtra("parentNo"))
                .getJSONObject("obj").getJSONArray("merchanOrders").getJSONObject(0)
                .getJSONArray("orderGoods").getJSONObject(0);
        assertEquals("黑色 L", line.getString("valuees"));
        assertEquals(1, line.getIntValue("goodNum"));
    }

    @Test
    public void addToCartPutsThePickedSpecAndCountInTheCart() {
        SkuActivity sku = open(pickerIntent("G001", R.id.tv_add));
        assertEquals("加入购物车", text(sku, R.id.tv_action_buy));
        pick(sku, 0, 1);
        pick(sku, 1, 1);
        // The count starts at 1, so two taps make 3.
        tap(sku, R.id.rl_add);
        tap(sku, R.id.rl_add);
        assertEquals("3", text(sku, R.id.count));
        tap(sku, R.id.tv_action_buy);
        // Adding finishes the picker only once the server answers, so the wait comes before the
        // toast is read.
        waitFor(sku::isFinishing);
        assertEquals("添加成功，在购物车等待亲哟", ShadowToast.getTextOfLatestToast());
        JSONObject goods = call("cartList.do", "currentPage", "1").getJSONArray("validList")
                .getJSONObject(0).getJSONArray("cartGoods").getJSONObject(0);
        // Row 0 value 1 with row 1 value 1 must land on stock 1005 of the fixture.
        assertEquals(1005, goods.getIntValue("stockId"));
        assertEquals(3, goods.getIntValue("goodNum"));
    }

    @Test
    public void countStaysWithinOneAndThePurchaseLimit() {
        SkuActivity sku = open(pickerIntent("G002", R.id.tv_buy));
        // Subtracting at 1 leaves 1: the count's lower bound.
        tap(sku, R.id.rl_subtract);
        assertEquals("1", text(sku, R.id.count));
        // G002 is limited to 2: the first tap reaches 2, and the second is refused with the limit
        // toast while the count stays 2.
        tap(sku, R.id.rl_add);
        tap(sku, R.id.rl_add);
        assertEquals("2", text(sku, R.id.count));
        assertEquals("限购2件", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSpecMissingFromPriceStocksOrOutOfStockIsNotSold() {
        Intent intent = pickerIntent("G003", R.id.tv_select);
        // The goods data travels as a serializable extra, so it is edited here and put back into
        // the intent before the picker is built.
        GoodsData.GoodsDetailData goods = (GoodsData.GoodsDetailData) intent.getSerializableExtra("goodsdata");
        goods.priceStocks.remove(5); // 112,115: no entry for 蓝色-ish + L
        SkuActivity sku = open(intent.putExtra("goodsdata", goods));
        pick(sku, 0, 1);
        pick(sku, 1, 2);
        // With no priceStocks entry for the picked pair, buy and add both show the no-stock toast;
        // the null validList shows nothing reached the cart.
        tap(sku, R.id.tv_buy);
        assertEquals("暂无库存", ShadowToast.getTextOfLatestToast());
        tap(sku, R.id.tv_add);
        assertEquals("暂无库存", ShadowToast.getTextOfLatestToast());
        assertTrue(call("cartList.do", "currentPage", "1").getJSONArray("validList") == null);

        pick(sku, 0, 0); // 111,115 has an entry with no stock: the server refuses
        tap(sku, R.id.tv_buy);
        // This refusal comes from the server asynchronously, so the toast is waited for rather
        // than read at once.
        waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
    }
}
