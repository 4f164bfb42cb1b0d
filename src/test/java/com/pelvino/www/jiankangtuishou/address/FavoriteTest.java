/*
 * Checks the favourites screens against the stub server: the two-tab list reached from the mine
 * tab, reload on resume, and the paged list with its delete and next page. Each test adds
 * favourites through AddressTest.call, opens a screen with Robolectric, then counts the server's
 * lists through favCount. Goods of type 0 are the shop's own, shown as 自营商品 in one tab, and goods
 * of type 1 show 淘宝 in the other tab.
 */
package com.pelvino.www.jiankangtuishou.address;

import static com.pelvino.www.jiankangtuishou.address.AddressTest.call;
import static com.pelvino.www.jiankangtuishou.address.AddressTest.click;
import static com.pelvino.www.jiankangtuishou.address.AddressTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelvino.www.jiankangtuishou.AppTest;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.activity.FavoriteGoodListActivity;
import com.pelvino.www.jiankangtuishou.activity.FavoriteListActivity;
import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.activity.WebViewActivity2;
import com.pelvino.www.jiankangtuishou.fragment.MineFragment;
import com.pelvino.www.jiankangtuishou.fragment.SoucangFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.Store;

/** Favourites: the two tabs, opening and swipe-deleting one, the paged list. */
@Config(qualifiers = "w400dp-h2000dp")
public class FavoriteTest extends AppTest {

    /**
     * Set by login before each test, and passed to every server call.
     */
    Store.User user;
    /**
     * The first type 0 good in the store. findFirst().get() throws if the store has none.
     */
    Store.Good own;
    /**
     * The first type 1 good in the store. It sits in the second tab, apart from own.
     */
    Store.Good tk;

    /**
     * The store's goods list is read in setUp, before any test adds favourites.
     */
    @Before
    public void setUp() {
        user = login();
        // Type 0 and type 1 favourites land in different server lists, read with collectionList.do
        // and collectionTkList.do.
        own = Store.goods().stream().filter(g -> "0".equals(g.type)).findFirst().get();
        tk = Store.goods().stream().filter(g -> "1".equals(g.type)).findFirst().get();
    }

    /**
     * The number of listObject entries the endpoint returns for this user.
     */
    int favCount(String endpoint) {
        return call(user, endpoint).getJSONArray("listObject").size();
    }

    /**
     * Each tab fragment has its own rv, so the lookup is scoped to that tab's root view.
     */
    static RecyclerView list(View root, int n) {
        RecyclerView rv = root.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter() != null && rv.getChildCount() == n);
        return rv;
    }

    @Test
    public void twoTabsOpenAndSwipeDelete() {
        call(user, "addCollection.do", "goodNo", own.goodNo);
        call(user, "addCollection.do", "goodNo", tk.goodNo);
        // The favourites screen is reached as a user would, through the mine tab's favourite
        // entry.
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main.findViewById(R.id.tab_mine));
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof MineFragment).findFirst().get();
        click(mine.getView().findViewById(R.id.tv_mine_favorite));
        FavoriteListActivity a = start(FavoriteListActivity.class, shadowOf(main).getNextStartedActivity());
        assertTrue(texts(a.getWindow().getDecorView()).contains("我的收藏"));
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        View gifts = tabs.stream().filter(f -> f instanceof SoucangFragment).findFirst().get().getView();
        // The second SoucangFragment in the manager's order is taken as the 淘宝 tab.
        View taoke = tabs.stream().filter(f -> f instanceof SoucangFragment).skip(1).findFirst().get().getView();

        RecyclerView rv = list(gifts, 1);
        assertTrue(texts(rv.getChildAt(0)).contains(own.title));
        assertTrue(texts(rv.getChildAt(0)).contains("自营商品"));
        RecyclerView tkRv = list(taoke, 1);
        assertTrue(texts(tkRv.getChildAt(0)).contains(tk.title));
        assertTrue(texts(tkRv.getChildAt(0)).contains("淘宝"));

        // The loop empties the recorded starts, so the next intent read belongs to the row click.
        while (shadowOf(a).getNextStartedActivity() != null) {
            // the permission request made on start
        }
        click(rv.getChildAt(0).findViewById(R.id.ll_item));
        // peek waits without taking the intent, leaving it for the next line to read.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity2.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").contains(own.goodNo));

        // one swipe delete sends one delCollection.do, and the row goes
        click(rv.getChildAt(0).findViewById(R.id.btnDelete));
        // The row goes from the adapter, not only from the screen. The counts then show that only
        // collectionList.do lost an entry and the 淘宝 list kept its one.
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, favCount("collectionList.do"));
        assertEquals(1, favCount("collectionTkList.do"));
    }

    @Test
    public void aFavouriteRemovedElsewhereGoesOnResume() {
        // collectionNo from the add answer is the key that delCollection.do takes.
        String no = call(user, "addCollection.do", "goodNo", own.goodNo).getString("collectionNo");
        ActivityController<FavoriteListActivity> c = Robolectric.buildActivity(FavoriteListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteListActivity.class)).setup();
        View gifts = c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SoucangFragment).findFirst().get().getView();
        RecyclerView rv = list(gifts, 1);
        // The favourite is removed on the server while the screen is still open, so only a reload
        // can drop the row.
        call(user, "delCollection.do", "collectionNo", no);
        // Pause then resume makes the screen fetch again. The condition accepts a null adapter as
        // well as an empty one.
        c.pause().resume();
        waitFor(() -> rv.getAdapter() == null || rv.getAdapter().getItemCount() == 0);
    }

    @Test
    public void pagedListDelete() {
        call(user, "addCollection.do", "goodNo", own.goodNo);
        FavoriteGoodListActivity a = start(FavoriteGoodListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteGoodListActivity.class));
        RecyclerView rv = a.findViewById(R.id.listview);
        waitFor(() -> rv.getChildCount() > 0 && texts(rv).contains(own.title));
        View row = null;
        // Keeps the last child that has a delete button, skipping any child without one.
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (rv.getChildAt(i).findViewById(R.id.tv_delete) != null) {
                row = rv.getChildAt(i);
            }
        }
        click(row.findViewById(R.id.tv_delete));
        // The toast shows the server answered before the count is checked.
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, favCount("collectionList.do"));
        waitFor(() -> !texts(rv).contains(own.title));
    }

    /**
     * The short screen keeps the list end out of view, so the next page is only fetched after a
     * scroll.
     */
    @Test
    @Config(qualifiers = "w400dp-h400dp")
    public void pagedListAddsTheNextPageToTheRowsShown() {
        // Twelve favourites make one full page of 10 and two more.
        Store.goods().stream().filter(g -> "0".equals(g.type)).limit(12)
                .forEach(g -> call(user, "addCollection.do", "goodNo", g.goodNo));
        FavoriteGoodListActivity a = start(FavoriteGoodListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FavoriteGoodListActivity.class));
        RecyclerView rv = a.findViewById(R.id.listview);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 10);
        settle();
        // A scroll far beyond the content just reaches the end. The count of 12, not 2, shows the
        // next page was added to the rows already shown.
        rv.scrollBy(0, 100000);
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
    }
}
