/*
 * Drives MainActivity through Robolectric. The tests check that the home tab lists each category
 * of the server's catalogue, and that the shop tab is hidden and the order tab sends to login
 * until a user logs in. They also check that event-bus messages naming a fragment switch to that
 * tab. shown finds the visible fragment, and startedLogin drains the queue of started activities.
 * After each click or event the main looper is idled so the fragment transaction has run before
 * the check.
 */
package com.pelvino.www.jiankangtuishou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.pelvino.www.jiankangtuishou.bean.EventBusPostData;
import com.pelvino.www.jiankangtuishou.activity.LoginActivity;
import com.pelvino.www.jiankangtuishou.fragment.HomeFragment;
import com.pelvino.www.jiankangtuishou.fragment.MineFragment;
import com.pelvino.www.jiankangtuishou.fragment.OrderFragment;
import com.pelvino.www.jiankangtuishou.fragment.ShopFragment;
import com.tandong.sa.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import server.Store;

/** The app's start: MainActivity with its four tabs against the stand-in server. */
public class MainActivityTest extends AppTest {

    /**
     * Returns the first fragment that is added and not hidden, which relies on the activity hiding
     * the tabs it is not showing; null when none is added.
     */
    private static Fragment shown(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    /** Whether the activity has started the login screen since the last call. */
    private static boolean startedLogin(MainActivity activity) {
        boolean login = false;
        Intent next;
        // Reads every queued start, even after a match, so a later call only sees activities
        // started after this one.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            login |= next.getComponent() != null
                    && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        }
        return login;
    }

    @Test
    public void homeTabShowsTheServersCategories() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof HomeFragment);
        View home = shown(activity).getView();
        JSONArray categories = Store.catalogue().categories;
        // The names come from a server answer, so this waits for the second category (index 1),
        // which needs at least two categories. Then every name is checked against one snapshot of
        // the texts.
        waitFor(() -> texts(home).contains(categories.getJSONObject(1).getString("categoryName")));
        List<String> texts = texts(home);
        for (int i = 0; i < categories.size(); i++) {
            assertTrue(texts.contains(categories.getJSONObject(i).getString("categoryName")));
        }
    }

    @Test
    public void eachTabShowsItsFragmentAndTheOrderTabAsksForLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logged out: the shop tab is hidden and the order tab opens the login screen.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_shop).getVisibility());
        activity.findViewById(R.id.tab_order).performClick();
        assertTrue(startedLogin(activity));
        // Tapping the order tab while logged out leaves the home fragment showing.
        assertTrue(shown(activity) instanceof HomeFragment);
        activity.findViewById(R.id.tab_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof MineFragment);

        // Logged in as a promoter ("OLD"): the shop tab shows, and every tab opens its fragment.
        login();
        // The shop tab's visibility is checked on a newly built activity, set up after login()
        // stored the logged-in state.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.tab_shop).getVisibility());
        again.findViewById(R.id.tab_shop).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(again) instanceof ShopFragment);
        again.findViewById(R.id.tab_order).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(again) instanceof OrderFragment);
        // The order tab, tapped while logged in, started no LoginActivity; the earlier shop tap's
        // starts are drained here too.
        assertFalse(startedLogin(again));
        again.findViewById(R.id.tab_home).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shown(again) instanceof HomeFragment);
    }

    @Test
    public void screensThatNameATabOpenThatTab() {
        login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pairs of come and whatGo; tabs[i] is the fragment expected for events[i], so both arrays
        // must keep the same length and order. The same target is sent from different screens, and
        // the targets alternate so that each event is a real switch.
        String[][] events = {{"WithdrawDepositSuccessActivity", "MineFragment"}, {"ShopDetailActivity", "OrderFragment"},
                {"WithdrawDepositSuccessActivity", "ShopFragment"}, {"WithdrawDepositSuccessActivity", "OrderFragment"},
                {"SubmitOrderActivity", "MineFragment"}};
        Class<?>[] tabs = {MineFragment.class, OrderFragment.class, ShopFragment.class, OrderFragment.class, MineFragment.class};
        for (int i = 0; i < events.length; i++) {
            EventBusPostData data = new EventBusPostData();
            data.come = events[i][0];
            data.whatGo = events[i][1];
            EventBus.getDefault().post(data);
            // The tab switch an event causes runs through the main looper, so it is idled before
            // the check.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // The whatGo name is the failure message, so a failing pair is named.
            assertTrue(events[i][1], tabs[i].isInstance(shown(activity)));
        }
    }
}
