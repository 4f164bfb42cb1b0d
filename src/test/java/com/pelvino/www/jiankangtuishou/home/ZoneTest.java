/*
 * Drives the home page's zone entries, the activity special with its tabs and flash sale, and the
 * category grid fragments, checking rows against the Store catalogue by goodNo. Zone tests start
 * from a tap on a home slot and follow the intent it starts, so the extras the home page sends are
 * checked too. Fragments are hosted in a bare FragmentActivity, and the special is built at a
 * given position. One test edits the shared catalogue's seckill list and restores it in finally,
 * because later tests read the same Store.
 */
package com.pelvino.www.jiankangtuishou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.CommendGoodsActivity;
import com.pelvino.www.jiankangtuishou.activity.GoodsListActivity;
import com.pelvino.www.jiankangtuishou.activity.PinPaiActivity;
import com.pelvino.www.jiankangtuishou.activity.PinPaiGoodsActivity;
import com.pelvino.www.jiankangtuishou.activity.TypeFragment;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.fragment.ChoiceListFragment;
import com.pelvino.www.jiankangtuishou.fragment.FlashSaleFragment;
import com.pelvino.www.jiankangtuishou.fragment.HomeGoodsFragment;
import com.pelvino.www.jiankangtuishou.fragment.OtherCommend1Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import server.Store;

/** Brand zone, new-user channel, activity goods, the activity special with its flash sale, category grids. */
public class ZoneTest extends HomeBase {

    /**
     * Opens the main screen, waits for the home text, taps the slot with this id inside the home
     * goods fragment's view and returns the intent that tap started.
     */
    private static Intent fromHomeSlot(int slotId) {
        MainActivity main = open(MainActivity.class);
        waitShown(main, "品牌专区");
        fragment(main, HomeGoodsFragment.class).getView().findViewById(slotId).performClick();
        return waitStarted(main);
    }

    @Test
    public void brandZoneListsBrandRowsAndPagesItsGoods() throws Exception {
        // Slot rl_new_goods2 opens the brand zone with from "pinpai" and activeId "A2".
        Intent i = fromHomeSlot(R.id.rl_new_goods2);
        assertEquals("pinpai", i.getStringExtra("from"));
        assertEquals("A2", i.getStringExtra("activeId"));
        PinPaiActivity a = follow(i);
        RecyclerView goods = (RecyclerView) a.findViewById(R.id.listView);
        RecyclerView brands = (RecyclerView) a.findViewById(R.id.listView2);
        // The goods list and the brand rows load separately, so both counts must hold at once.
        waitFor(() -> rows(goods) == 10 && rows(brands) == 3);
        assertTrue(shown(a).contains("品牌专区"));
        frames();
        ScrollView sv = (ScrollView) a.findViewById(R.id.scrollView);
        // Scrolling the outer ScrollView to its child's full height reaches the bottom and loads
        // the second page, taking 10 rows to 15.
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        waitFor(() -> rows(goods) == 15);
    }

    @Test
    public void newUserChannelHidesBrandRows() throws Exception {
        // The same activity with from "xinren" is the new-user channel, where the brand list is
        // GONE.
        Intent i = fromHomeSlot(R.id.rl_new_goods3);
        assertEquals("xinren", i.getStringExtra("from"));
        PinPaiActivity a = follow(i);
        RecyclerView goods = (RecyclerView) a.findViewById(R.id.listView);
        waitFor(() -> rows(goods) == 10);
        assertTrue(shown(a).contains("新人频道"));
        assertEquals(View.GONE, a.findViewById(R.id.listView2).getVisibility());
    }

    @Test
    public void brandGoodsShellSwitchesColumns() throws Exception {
        // Opened with no extras; the type toggle hides the first list and shows the second.
        PinPaiGoodsActivity a = open(PinPaiGoodsActivity.class);
        assertTrue(shown(a).contains("品牌商品"));
        a.findViewById(R.id.ll_type).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.listview2).getVisibility());
    }

    @Test
    public void activityGoodsListOpensTheGoodsPage() throws Exception {
        // ll_youliao carries activeId "2"; the opened goods item must belong to that activity and
        // be flagged back.
        Intent i = fromHomeSlot(R.id.ll_youliao);
        assertEquals("2", i.getStringExtra("activeId"));
        GoodsListActivity a = follow(i);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        assertTrue(shown(a).toString().contains("今日有料"));
        row(list, 0).performClick();
        Intent detail = started(a);
        assertEquals("ShopDetailActivity", className(detail));
        Store.Good g = Store.good(detail.getStringExtra("goodNo"));
        assertTrue(g.activeIds.contains("2") && g.back);

        // a banner's goods (flg "2") are titled by the banner
        GoodsListActivity banner = open(GoodsListActivity.class, "activeId", "4", "flg", "2");
        RecyclerView bl = (RecyclerView) banner.findViewById(R.id.listview);
        waitFor(() -> rows(bl) == 10);
        assertTrue(shown(banner).contains("限时秒杀"));
    }


    /**
     * Typed view of the row beans held by the zone and grid lists' adapters.
     */
    private static List<ShopData.ShopDetailData> items(RecyclerView rv) {
        return listOf(rv);
    }

    /**
     * Builds the special with the position extra and waits for its header; the tab it lands on is
     * position minus one, as 1 to 0 and 4 to 3 in the tests below show.
     */
    private static CommendGoodsActivity special(int position) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommendGoodsActivity.class).putExtra("position", position);
        CommendGoodsActivity a = Robolectric.buildActivity(CommendGoodsActivity.class, i).setup().get();
        waitShown(a, "好物精选");
        return a;
    }

    @Test
    public void specialOpensOnItsTabAndListsTheActivityGoods() throws Exception {
        CommendGoodsActivity a = special(1);
        assertEquals(0, ((ViewPager) a.findViewById(R.id.vp_goods_container)).getCurrentItem());
        List<String> shown = shown(a);
        assertTrue(shown.toString(), shown.contains("每日推荐") && shown.contains("今日有料") && shown.contains("限时秒杀"));
        // The list lives inside the tab's fragment, so it is found through that fragment's view
        // rather than through the activity.
        RecyclerView list = (RecyclerView) fragment(a, OtherCommend1Fragment.class).getView().findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        for (ShopData.ShopDetailData d : items(list)) {
            assertTrue(Store.good(d.goodNo).activeIds.contains("1"));
        }
        row(list, 0).performClick();
        Intent i = started(a);
        assertEquals("ShopDetailActivity", className(i));
        assertEquals(items(list).get(0).goodNo, i.getStringExtra("goodNo"));
    }

    @Test
    public void flashSaleShowsBothSessions() throws Exception {
        // Position 4 lands on tab 3, the flash sale with its two session headings.
        CommendGoodsActivity a = special(4);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_goods_container)).getCurrentItem());
        View root = fragment(a, FlashSaleFragment.class).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.listview);
        waitShown(a, "正在疯抢");
        assertTrue(shown(a).contains("即将开抢"));
        // Row 0 is the session header and the goods follow, so the first goods item is row 1.
        waitFor(() -> rows(list) == 6 && session(list, "S1"));
        // Each row's tag holds its bean, so the tapped goods' goodNo and percent2 can be compared
        // with the intent's extras.
        ShopData.ShopDetailData first = (ShopData.ShopDetailData) row(list, 1).getTag();
        row(list, 1).performClick();
        Intent i = started(a);
        assertEquals(first.goodNo, i.getStringExtra("goodNo"));
        assertEquals(first.percent2, i.getStringExtra("percent"));

        // ll_item2 in the header switches to the later session, after which every goods row must
        // be an S2 good.
        row(list, 0).findViewById(R.id.ll_item2).performClick();
        waitFor(() -> rows(list) == 6 && session(list, "S2"));
        frames();
        assertTrue(shown(a).toString().contains("距离抢购还有"));
    }

    @Test
    public void closingTheFlashSaleStopsItsCountdowns() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CommendGoodsActivity.class).putExtra("position", 4);
        // The controller is kept so the activity can be paused, stopped and destroyed later.
        ActivityController<CommendGoodsActivity> c = Robolectric.buildActivity(CommendGoodsActivity.class, i).setup();
        waitShown(c.get(), "好物精选");
        RecyclerView list = (RecyclerView) fragment(c.get(), FlashSaleFragment.class).getView().findViewById(R.id.listview);
        waitFor(() -> rows(list) == 6 && session(list, "S1"));
        row(list, 0).findViewById(R.id.ll_item2).performClick();
        waitFor(() -> rows(list) == 6 && session(list, "S2"));
        TextView countdown = (TextView) row(list, 1).findViewById(R.id.tv_countdown);
        waitFor(() -> countdown.getText().toString().startsWith("距离抢购还有"));
        // After destroy, three seconds of main-looper time must leave the countdown text as it
        // was; a running timer would change it.
        c.pause().stop().destroy();
        String left = countdown.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(left, countdown.getText().toString());
    }

    @Test
    public void flashSaleWithOneSessionStaysOpen() throws Exception {
        // Removing the second seckill leaves one session; it goes back at the same index in
        // finally. With one session, the activity must not finish once items arrive.
        Object later = Store.catalogue().seckills.remove(1);
        try {
            CommendGoodsActivity a = special(4);
            FlashSaleFragment f = fragment(a, FlashSaleFragment.class);
            waitFor(() -> f.items != null);
            frames();
            assertFalse(a.isFinishing());
        } finally {
            Store.catalogue().seckills.add(1, later);
        }
    }

    /** True when the shown goods rows (under the header) all belong to this flash-sale session. */
    private static boolean session(RecyclerView rv, String seckillNo) {
        // Frames run first so the children reflect the latest adapter data.
        frames();
        int seen = 0;
        for (int k = 0; k < rv.getChildCount(); k++) {
            Object tag = rv.getChildAt(k).getTag();
            // Header rows carry other tags and are skipped; a single goods row from another
            // session gives false.
            if (tag instanceof ShopData.ShopDetailData) {
                if (!seckillNo.equals(Store.good(((ShopData.ShopDetailData) tag).goodNo).seckillNo)) {
                    return false;
                }
                seen++;
            }
        }
        // A list with no goods rows gives false, so an empty session never passes.
        return seen > 0;
    }

    /**
     * Builds a plain FragmentActivity and adds f to its content; commitNow runs the transaction
     * before it returns, so f.getView() is ready.
     */
    private static View host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    @Test
    public void categoryGridsListOwnGoodsAndSort() throws Exception {
        // ChoiceListFragment for C02 lists the five C02 goods.
        RecyclerView choice = (RecyclerView) host(ChoiceListFragment.newInstance("C02")).findViewById(R.id.listview);
        waitFor(() -> rows(choice) == 5);
        for (ShopData.ShopDetailData d : items(choice)) {
            assertEquals("C02", Store.good(d.goodNo).categoryNo);
        }

        View root = typeGrid("C05");
        RecyclerView list = (RecyclerView) root.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 5);
        // In the grid, the first tap on each column expects the descending order. Time keys on
        // freeLimitSignTimes, with an empty value counted as 0, so "" and "0" tie.
        root.findViewById(R.id.ll_sale).performClick();
        waitFor(() -> descending(list, g -> g.sales));
        root.findViewById(R.id.ll_price).performClick();
        waitFor(() -> descending(list, g -> (int) (g.price * 100)));
        root.findViewById(R.id.ll_time).performClick();
        waitFor(() -> descending(list, g -> g.freeLimitSignTimes.isEmpty() ? 0 : Integer.parseInt(g.freeLimitSignTimes)));
    }

    /** The category grid (TypeFragment) for a category, hosted and shown. */
    private static View typeGrid(String categoryNo) {
        // categoryNo reaches the fragment only through its arguments bundle.
        TypeFragment type = new TypeFragment();
        Bundle b = new Bundle();
        b.putString("categoryNo", categoryNo);
        type.setArguments(b);
        return host(type);
    }

    @Test
    public void categoryGridPagesOnAfterTwoQuickSortTaps() throws Exception {
        // An empty category gives the full list, 10 rows per page.
        View root = typeGrid("");
        RecyclerView list = (RecyclerView) root.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 10);
        // two taps before the first answer: the later sort shows, and load-more brings its page 2
        root.findViewById(R.id.ll_sale).performClick();
        root.findViewById(R.id.ll_price).performClick();
        // Only the price order is awaited; a late sales answer shown over it would fail this
        // check.
        waitFor(() -> descending(list, g -> (int) (g.price * 100)));
        settle();
        frames();
        list.scrollBy(0, 10000);
        // Page 2 must keep the price sort: 20 rows, still descending.
        waitFor(() -> rows(list) == 20 && descending(list, g -> (int) (g.price * 100)));
    }

    /**
     * False until the adapter has rows; then the Store key values of the rows' goodNos must be
     * descending.
     */
    private static boolean descending(RecyclerView rv, ToIntFunction<Store.Good> key) {
        return items(rv) != null && inOrder(items(rv).stream().map(b -> b.goodNo).collect(Collectors.toList()), key, true);
    }
}
