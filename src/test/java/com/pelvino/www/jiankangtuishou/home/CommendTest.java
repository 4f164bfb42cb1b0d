package com.pelvino.www.jiankangtuishou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.CommendGoodsActivity;
import com.pelvino.www.jiankangtuishou.activity.TypeFragment;
import com.pelvino.www.jiankangtuishou.bean.ShopData;
import com.pelvino.www.jiankangtuishou.fragment.ChoiceListFragment;
import com.pelvino.www.jiankangtuishou.fragment.FlashSaleFragment;
import com.pelvino.www.jiankangtuishou.fragment.OtherCommend1Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

import server.Store;

/** Job 11: the activity special with its tabs and flash sale, and the category goods grids. */
public class CommendTest extends HomeBase {

    private static List<ShopData.ShopDetailData> items(RecyclerView rv) {
        return listOf(rv);
    }

    private static CommendGoodsActivity special(int position) {
        Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), CommendGoodsActivity.class);
        i.putExtra("position", position);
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
        CommendGoodsActivity a = special(4);
        assertEquals(3, ((ViewPager) a.findViewById(R.id.vp_goods_container)).getCurrentItem());
        View root = fragment(a, FlashSaleFragment.class).getView();
        RecyclerView list = (RecyclerView) root.findViewById(R.id.listview);
        waitShown(a, "正在疯抢");
        assertTrue(shown(a).contains("即将开抢"));
        waitFor(() -> rows(list) == 6 && session(list, "S1"));
        ShopData.ShopDetailData first = (ShopData.ShopDetailData) row(list, 1).getTag();
        row(list, 1).performClick();
        Intent i = started(a);
        assertEquals(first.goodNo, i.getStringExtra("goodNo"));
        assertEquals(first.percent2, i.getStringExtra("percent"));

        row(list, 0).findViewById(R.id.ll_item2).performClick();
        waitFor(() -> rows(list) == 6 && session(list, "S2"));
        frames();
        assertTrue(shown(a).toString().contains("距离抢购还有"));
    }

    /** True when the shown goods rows (under the header) all belong to this flash-sale session. */
    private static boolean session(RecyclerView rv, String seckillNo) {
        frames();
        int seen = 0;
        for (int k = 0; k < rv.getChildCount(); k++) {
            Object tag = rv.getChildAt(k).getTag();
            if (tag instanceof ShopData.ShopDetailData) {
                if (!seckillNo.equals(Store.good(((ShopData.ShopDetailData) tag).goodNo).seckillNo)) {
                    return false;
                }
                seen++;
            }
        }
        return seen > 0;
    }

    private static View host(Fragment f) {
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    @Test
    public void categoryGridsListOwnGoodsAndSort() throws Exception {
        RecyclerView choice = (RecyclerView) host(ChoiceListFragment.newInstance("C02")).findViewById(R.id.listview);
        waitFor(() -> rows(choice) == 5);
        for (ShopData.ShopDetailData d : items(choice)) {
            assertEquals("C02", Store.good(d.goodNo).categoryNo);
        }

        TypeFragment type = new TypeFragment();
        android.os.Bundle b = new android.os.Bundle();
        b.putString("categoryNo", "C05");
        type.setArguments(b);
        View root = host(type);
        RecyclerView list = (RecyclerView) root.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 5);
        root.findViewById(R.id.ll_sale).performClick();
        waitFor(() -> descending(list, g -> g.sales));
        root.findViewById(R.id.ll_price).performClick();
        waitFor(() -> descending(list, g -> (int) (g.price * 100)));
        root.findViewById(R.id.ll_time).performClick();
        waitFor(() -> descending(list, g -> g.freeLimitSignTimes.isEmpty() ? 0 : Integer.parseInt(g.freeLimitSignTimes)));
    }

    private static boolean descending(RecyclerView rv, ToIntFunction<Store.Good> key) {
        return items(rv) != null && inOrder(items(rv).stream().map(b -> b.goodNo).collect(Collectors.toList()), key, true);
    }
}
