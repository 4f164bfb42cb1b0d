package com.pelvino.www.jiankangtuishou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ScrollView;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.GoodsListActivity;
import com.pelvino.www.jiankangtuishou.activity.PinPaiActivity;
import com.pelvino.www.jiankangtuishou.activity.PinPaiGoodsActivity;
import com.pelvino.www.jiankangtuishou.fragment.HomeGoodsFragment;

import org.junit.Test;

import server.Store;

/** Job 7: the brand zone and new-user channel, the brand goods shell, the goods of an activity. */
public class ZoneTest extends HomeBase {

    private static Intent fromHomeSlot(int slotId) {
        MainActivity main = open(MainActivity.class);
        waitShown(main, "品牌专区");
        fragment(main, HomeGoodsFragment.class).getView().findViewById(slotId).performClick();
        return waitStarted(main);
    }

    @Test
    public void brandZoneListsBrandRowsAndPagesItsGoods() throws Exception {
        Intent i = fromHomeSlot(R.id.rl_new_goods2);
        assertEquals("pinpai", i.getStringExtra("from"));
        assertEquals("A2", i.getStringExtra("activeId"));
        PinPaiActivity a = follow(i);
        RecyclerView goods = (RecyclerView) a.findViewById(R.id.listView);
        RecyclerView brands = (RecyclerView) a.findViewById(R.id.listView2);
        waitFor(() -> rows(goods) == 10 && rows(brands) == 3);
        assertTrue(shown(a).contains("品牌专区"));
        frames();
        ScrollView sv = (ScrollView) a.findViewById(R.id.scrollView);
        sv.scrollTo(0, sv.getChildAt(0).getHeight());
        waitFor(() -> rows(goods) == 15);
    }

    @Test
    public void newUserChannelHidesBrandRows() throws Exception {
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
        PinPaiGoodsActivity a = open(PinPaiGoodsActivity.class);
        assertTrue(shown(a).contains("品牌商品"));
        a.findViewById(R.id.ll_type).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.listview2).getVisibility());
    }

    @Test
    public void activityGoodsListOpensTheGoodsPage() throws Exception {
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
}
