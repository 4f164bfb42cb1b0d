/*
 * Drives the Mine tab of MainActivity under Robolectric, first with no session and then after
 * login(), checking the header texts, the red dot and which screen each row starts. mineTab builds
 * a fresh MainActivity, keeps it in main and returns the tab fragment's view. open clicks a row on
 * that view and reads the next started intent from main's shadow, so it only works after mineTab
 * has run in the same test.
 */
package com.pelvino.www.jiankangtuishou.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.R;
import com.pelvino.www.jiankangtuishou.fragment.MineFragment;

import org.junit.Test;

import server.Store;

/** The Mine tab, logged out and logged in, and its rows behind the login gate. */
public class MineTest extends ProfileBase {

    /**
     * Set by mineTab and read by open; each mineTab call replaces it with a new activity.
     */
    private MainActivity main;

    private View mineTab() {
        main = start(MainActivity.class);
        click(main, R.id.tab_mine);
        // The fragment is picked by type from those the manager holds; get() throws if the tab
        // click attached no MineFragment.
        MineFragment f = (MineFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(x -> x instanceof MineFragment).findFirst().get();
        return f.getView();
    }

    /** Clicks a row of the tab and names the screen it opened. */
    private String open(View tab, int id) {
        click(tab.findViewById(id));
        // getNextStartedActivity consumes the intent, so each call sees only what this click
        // started; a click that starts nothing gives target(null), which is null.
        return target(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loggedOutRowsAskForLogin() {
        View tab = mineTab();
        assertEquals("", ((TextView) tab.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(View.GONE, tab.findViewById(R.id.iv_hongdian).getVisibility());
        // Logged out, every one of these rows sends to the login screen instead of its own screen.
        for (int id : new int[]{R.id.iv_head, R.id.ll_setting, R.id.rl_msg, R.id.ll_all_order, R.id.tv_mine_favorite}) {
            assertEquals("LoginActivity", open(tab, id));
        }
        assertEquals("LoginActivity", open(tab, R.id.tv_login));
        // This row starts no screen; the only effect is the toast checked next.
        click(tab.findViewById(R.id.ll_huiyuan));
        assertEquals("敬请期待", toast());
    }

    @Test
    public void loggedInShowsAccountAndOpensRows() {
        Store.User u = login();
        u.nickname = "小明同学";
        u.level = "3";
        View tab = mineTab();
        TextView name = tab.findViewById(R.id.tv_user_name);
        // Name and red dot arrive from an asynchronous fetch, so the test polls until both are set
        // instead of asserting at once.
        waitFor(() -> "小明同学".equals(name.getText().toString())
                && tab.findViewById(R.id.iv_hongdian).getVisibility() == View.VISIBLE);
        // With level set to "3" the tab shows this label.
        assertEquals("销售经理", ((TextView) tab.findViewById(R.id.tv_huiyuan)).getText().toString());

        assertEquals("UserInfoActivity", open(tab, R.id.iv_head));
        assertEquals("UserInfoActivity", open(tab, R.id.tv_user_name));
        assertEquals("SettingActivity", open(tab, R.id.ll_setting));
        assertEquals("MessageActivity", open(tab, R.id.rl_msg));
        assertEquals("OrderActivity", open(tab, R.id.ll_all_order));
        assertEquals("TuiShouTbiActivity", open(tab, R.id.ll_tuishou));
        assertEquals("TaoKeDingdanActivity", open(tab, R.id.ll_taoke));
        assertEquals("FavoriteListActivity", open(tab, R.id.tv_mine_favorite));
        // The pending-shipment row also opens OrderActivity, passing the tab to show in the
        // "index" extra as 3; the default 0 of getIntExtra would fail the check if the extra were
        // missing.
        click(tab.findViewById(R.id.ll_willsend));
        Intent orders = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertTrue("OrderActivity".equals(target(orders)) && orders.getIntExtra("index", 0) == 3);
    }
}
