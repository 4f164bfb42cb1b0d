package com.pelvino.www.jiankangtuishou.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelvino.www.jiankangtuishou.MainActivity;
import com.pelvino.www.jiankangtuishou.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Store;

/** Job 1: what MainActivity asks the server at start: update check, share links, daily points. */
public class MainTest extends HomeBase {

    @Test
    public void dailyPointsPopupDrawsAndSharesWithConfiguredLinks() throws Exception {
        Store.User u = login();
        int before = u.points;
        MainActivity a = open(MainActivity.class);
        View popup = a.findViewById(R.id.rl_jifen);
        waitFor(() -> popup.getVisibility() == View.VISIBLE);
        assertTrue(shown(a).contains("每日抽奖，积分可抵现金"));

        popup.findViewById(R.id.iv_img).performClick();
        assertEquals(View.GONE, popup.getVisibility());
        waitFor(() -> dialog() != null && shown(dialog()).toString().contains("积分"));
        Dialog d = dialog();
        String won = shown(d).get(0).replaceAll("\\D", "");
        assertEquals("抽中" + won + "积分", shown(d).get(0));
        assertEquals(before + Integer.parseInt(won), u.points);

        d.findViewById(R.id.tv_share).performClick();
        Intent share = started(a);
        assertEquals("NeedMoneyActivity", className(share));
        assertTrue(share.getStringExtra("SHARE_2_YOU").endsWith("page/share.html"));
        assertTrue(share.getStringExtra("PROMOTION").endsWith("page/rank.html"));

        // drawn today: the next start shows no popup
        MainActivity again = open(MainActivity.class);
        waitFor(() -> shown(again).contains("精选"));
        assertEquals(View.GONE, again.findViewById(R.id.rl_jifen).getVisibility());
    }

    @Test
    public void newerVersionAsksToUpdateAndCancelLeaves() throws Exception {
        Store.catalogue().config.put("VERSION_ANDROID_INC", "2");
        try {
            MainActivity a = open(MainActivity.class);
            waitFor(() -> dialog() != null && shown(dialog()).contains("1.0"));
            dialog().findViewById(R.id.cancel).performClick();
            assertTrue(a.isFinishing());
        } finally {
            Store.catalogue().config.put("VERSION_ANDROID_INC", "1");
        }
        // the same version as installed: no dialog
        ShadowDialog.reset();
        MainActivity b = open(MainActivity.class);
        waitFor(() -> shown(b).contains("精选"));
        assertEquals(null, dialog());
    }
}
